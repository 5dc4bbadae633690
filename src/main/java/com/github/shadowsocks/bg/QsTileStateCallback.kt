/*
 * Updates the Quick Settings tile of the given TileService whenever the service reports a state.
 * Each report sets the tile's icon, state and label, then pushes the change with updateTile.
 * Traffic callbacks do nothing.
 */
package com.github.shadowsocks.bg

import aidl.ServiceCallbacks
import android.service.quicksettings.Tile
import com.arisuvpn.android.R

/**
 * Tile Callbacks
 */
class QsTileStateCallback(private val service: TileService) : ServiceCallbacks.Stub() {
    override fun stateChanged(state: Int, profileName: String?, msg: String?) {
        // Does nothing while the service has no tile object.
        val qsTile = service.qsTile ?: return
        // 2: connected, 4: stopped
        val label = when (state) {
            2 -> {
                qsTile.icon = service.secondaryLogoIcon.value
                qsTile.state = Tile.STATE_ACTIVE
                // Hides the profile name while the device is locked; a null label falls back to
                // the app name below.
                if (service.keyguardManager.value.isDeviceLocked) null else profileName
            }
            4 -> {
                qsTile.icon = service.tintedIcon.value
                qsTile.state = Tile.STATE_INACTIVE
                null
            }
            else -> {
                qsTile.icon = service.logoIcon.value
                // Any other code, or the absent state codes, shows the plain logo and marks the
                // tile unavailable.
                qsTile.state = Tile.STATE_UNAVAILABLE
                null
            }
        }
        qsTile.label = label ?: service.getString(R.string.app_name)
        qsTile.updateTile()
    }

    override fun trafficPersisted(profileId: String) = Unit
    override fun trafficUpdated(profileId: String, txRate: Long, rxRate: Long, txTotal: Long, rxTotal: Long) = Unit
}

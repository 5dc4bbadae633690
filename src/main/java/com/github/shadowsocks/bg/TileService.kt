/*
 * A Quick Settings tile that connects or disconnects and shows the current service state. While
 * the tile is listening, it is registered with the ServiceManager. State reports reach
 * onStateChanged and are passed to the shared QsTileStateCallback, which redraws the tile. A click
 * reads the last known state and calls App.app to connect or disconnect. The icons and the
 * keyguard manager are built lazily and read by that callback.
 */
package com.github.shadowsocks.bg

import aidl.ServiceCallbacks
import aidl.ServiceData
import android.app.KeyguardManager
import android.content.Context
import android.graphics.drawable.Icon
import android.os.RemoteException
import com.arisuvpn.android.R
import com.github.shadowsocks.App
import connection.ServiceManager
import preference.Preferences

class TileService : android.service.quicksettings.TileService(), ServiceManager.Callback {
    /**
     * Each of these four overrides forwards to the default in ServiceManager.Callback.
     */
    override fun serviceManager(): ServiceManager {
        return super<ServiceManager.Callback>.serviceManager()
    }

    override fun binderDied() {
        super<ServiceManager.Callback>.binderDied()
    }

    override fun onServiceConnected() {
        super<ServiceManager.Callback>.onServiceConnected()
    }

    override fun isAlive(): Boolean {
        return super<ServiceManager.Callback>.isAlive()
    }

    internal val tintedIcon = lazy { Icon.createWithResource(this, R.drawable.logo_stroke_margined).setTint(2_046_820_351) }
    internal val logoIcon = lazy { Icon.createWithResource(this, R.drawable.logo_margined) }
    internal val secondaryLogoIcon = lazy { Icon.createWithResource(this, R.drawable.logo_margined) }
    internal val keyguardManager = lazy { getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager }
    private val callback = lazy { QsTileStateCallback(this) }
    /**
     * With no data yet, or any state other than these two, the connection is left unchanged.
     */
    private fun toggle() {
        // 2: connected, 4: stopped
        when (serviceManager().currentData()?.state) {
            2 -> {
                App.app.disconnect()
            }
            4 -> {
                App.app.connect()
            }
        }
    }

    override fun callbacks(): ServiceCallbacks.Stub = callback.value
    override fun onClick() {
        // On a locked device where the lock preference forbids toggling, the toggle runs only
        // after the user unlocks.
        if (isLocked && !Preferences.Lock.canToggleLocked())
            unlockAndRun { toggle() } else toggle()
    }

    override fun onStartListening() {
        super.onStartListening()
        serviceManager().register()
    }

    @Throws(RemoteException::class)
    override fun onStateChanged(service: ServiceData) = callbacks().stateChanged(service.state, service.profileId, null)
    override fun onStopListening() {
        super.onStopListening()
        serviceManager().unregister()
    }
}

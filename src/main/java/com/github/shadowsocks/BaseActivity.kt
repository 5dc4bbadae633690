/*
 * Base activity that ties the home screens to the VPN service connection. ServiceManager reports
 * either a state number, through the AIDL stub's stateChanged, or a ServiceData. Both land in
 * onStateChanged, which stores the state and sets Global.connectionState. Subclasses supply the
 * fragment for the traffic counters and can switch off the login check, and onDestroy unregisters
 * the connection.
 */
package com.github.shadowsocks

import aidl.ServiceCallbacks
import aidl.ServiceData
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.entry.ToolbarFragment
import app.http.ToastUtils
import com.github.shadowsocks.database.Global
import com.google.gson.Gson
import connection.ServiceManager

/**
 * Shared by MainActivity and TvMainActivity: it hears the VPN service through [connection], keeps
 * its last [state] and sends a signed-out user to LoginActivity.
 */
abstract class BaseActivity : AppCompatActivity(), ServiceManager.Callback {
    /**
     * Created on first use. onDestroy touches it, so it is created then if nothing used it before.
     */
    val connection by lazy { serviceManager() }
    val gson = Gson()

    // 1 connecting, 2 connected, 3 stopping, 4 stopped; 0 until the service is heard
    var state = 0
        private set

    private val serviceCallbacks = object : ServiceCallbacks.Stub() {
        // Passes false for the last flag; this class ignores msg and the flag, and overriding
        // subclasses may use them.
        override fun stateChanged(state: Int, profileName: String?, msg: String?) = onStateChanged(state, msg, false)
        // Persisted traffic is ignored here.
        override fun trafficPersisted(profileId: String) = Unit
        override fun trafficUpdated(profileId: String, txRate: Long, rxRate: Long, txTotal: Long, rxTotal: Long) {
            // Dropped when the holder shows no ToolbarFragment.
            getActivityDelegate()?.onProfileStatsUpdated(profileId, txRate, rxRate, txTotal, rxTotal)
        }
    }

    override fun callbacks(): ServiceCallbacks.Stub = serviceCallbacks

    /**
     * ServiceData carries no message, so null is passed.
     */
    override fun onStateChanged(service: ServiceData) = onStateChanged(service.state, null, false)

    /**
     * Sets the state without publishing it to Global, unlike onStateChanged.
     */
    fun updateState(s: Int) {
        state = s
    }

    /**
     * Records the state and publishes it to Global.connectionState.
     */
    open fun onStateChanged(state: Int, msg: String?, isPlaygroundNonSelectVpnMode: Boolean) {
        updateState(state)
        Global.connectionState.value = state
    }

    /**
     * Returns true when nobody is signed in: the service is stopped, LoginActivity opened and this
     * activity finished.
     */
    open fun checkLogin(): Boolean {
        if (isLoginRequired() && !ToastUtils.isLoggedIn()) {
            // Stopped first, so the tunnel does not stay up for a signed-out user.
            App.app.disconnect()
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return true
        }
        return false
    }

    /**
     * Subclasses return false to skip the sign-in check entirely.
     */
    open fun isLoginRequired() = true

    /**
     * The fragment that receives the traffic counters, if any.
     */
    abstract fun getActivityDelegate(): ToolbarFragment?

    /**
     * Runs the newly selected profile: a connected service reloads, any other is started.
     */
    fun onProfileSelected() = if (state == 2) App.app.reloadService() else App.app.connect()

    /**
     * The same reload that onProfileSelected does when connected, but done whatever the state.
     */
    fun reloadProfiles() = App.app.reloadService()

    fun stopService() = App.app.disconnect()

    override fun onDestroy() {
        // Ends the link that subclasses open with connection.connect.
        connection.unregister()
        super.onDestroy()
    }
}

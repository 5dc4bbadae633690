/*
 * Shows the TV home screen: a list of server areas taken from the current notification, a
 * smart/global proxy mode switch and a connection indicator. onCreate binds the views, draws the
 * list from cached data, fetches the notification and area info in a main-thread coroutine,
 * reconnects to the service and restores the saved mode. Clicking an area finds a stored profile
 * for it, or fetches one through selectArea, and switches to it. Each state change redraws the
 * switch image and the list selection. NotificationReceiver is registered only between onResume
 * and onPause, and it either logs out on a 401 or replaces the notification and rechecks login.
 */
package com.github.shadowsocks

import app.settings.AppSettings
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.arisuvpn.android.R
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.model.Notification
import com.github.shadowsocks.widget.IconedRecyclerView
import app.entry.ToolbarFragment
import app.http.AndroidIdHelper
import app.http.BroadcastActions
import app.http.ToastUtils
import app.http.deleteAllProfiles
import app.http.fetchAreaInfo
import app.http.selectArea
import app.http.fetchNotification
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TvMainActivity : BaseActivity(), IconedRecyclerView.OnItemClickListener {
    private lateinit var globalModeButton: RadioButton
    private lateinit var smartModeButton: RadioButton
    private lateinit var settingsButton: ImageButton
    private lateinit var logoutButton: ImageButton
    private lateinit var switchImage: ImageView
    private lateinit var statusText: TextView
    private lateinit var serverListView: IconedRecyclerView

    /**
     * Rebuilt from scratch by refreshServerList, with item i made from Global.notification
     * areas[i]; onItemClick depends on that matching order.
     */
    private val serverItems = ArrayList<IconedRecyclerView.IconedItem>()
    /**
     * One instance is kept so that onPause can unregister the same object onResume registered.
     */
    private val notificationReceiver = NotificationReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_main_tv)

        smartModeButton = findViewById(R.id.btnSmartMode)
        globalModeButton = findViewById(R.id.btnGlobalMode)
        logoutButton = findViewById(R.id.btnLogout)
        settingsButton = findViewById(R.id.btnSetting)
        switchImage = findViewById(R.id.ivSwitch)
        statusText = findViewById(R.id.txtStatus)


        smartModeButton.setOnClickListener { onSmartModeClick(it) }

        globalModeButton.setOnClickListener { onGlobalModeClick(it) }

        logoutButton.setOnClickListener { onLogoutClick(it) }

        settingsButton.setOnClickListener { openSettings(it) }

        serverListView = findViewById(R.id.serverList)
        serverListView.setOnItemClickListener(this)

        // Draws the list at once from the cached notification, so Global.notification must already
        // hold a value, because refreshServerList dereferences it with !!.
        refreshServerList()
        // The list is rebuilt here only when area info was empty and had to be fetched; otherwise
        // the earlier draw stands.
        GlobalScope.launch(Dispatchers.Main) {
            fetchNotification()
            if (Global.areaInfo.value!!.isEmpty()) {
                fetchAreaInfo()
                refreshServerList()
            }
        }

        // Passing state 0 falls into the else branch, so the screen starts dimmed (alpha 0.2) and
        // reads "OFF" until the service reports a real state.
        onStateChanged(0, null, false)

        // Posted to the handler, so the connect call runs after onCreate has returned.
        App.app.handler.post {
            reconnectService()
        }

        // With nothing saved this reads "bypass-china" and checks the smart button; "custom-rules"
        // also shows as smart, and any other value leaves both buttons unchecked.
        val mode = ToastUtils.getPreferences().getString("PROXY_MODE", "bypass-china")

        when (mode) {
            "custom-rules",
            "bypass-china" -> {
                smartModeButton.isChecked = true
            }
            "all" -> {
                globalModeButton.isChecked = true
            }
        }
    }

    private fun openSettings(view: View) {
        val intent = Intent(this, TvSettingsActivity::class.java)
        startActivity(intent)
    }

    private fun reconnectService() {
        connection.connect()
    }

    fun getServerItems(): ArrayList<IconedRecyclerView.IconedItem> {
        return serverItems
    }

    override fun getActivityDelegate(): ToolbarFragment? {
        return null
    }

    /**
     * Returns true after disconnecting, opening login and finishing this activity; otherwise it
     * refreshes the list and returns false.
     */
    override fun checkLogin(): Boolean {
        if (isLoginRequired() && !ToastUtils.isLoggedIn()) {
            App.app.disconnect()
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            return true
        }
        refreshServerList()
        return false
    }

    private fun selectProfile(profile: Profile) {
        App.app.switchProfile(profile.id)
        onProfileSelected()
    }

    /**
     * Only "bypass-china" and "all" update the radio buttons; any other key is still saved and
     * applied, but the buttons stay as they were.
     */
    private fun setProxyMode(modeKey: String) {
        ToastUtils.getPreferences().edit().putString("PROXY_MODE", modeKey).apply()
        ToastUtils.applyRouteMode(modeKey)

        when (modeKey) {
            "bypass-china" -> {
                smartModeButton.isChecked = true
                globalModeButton.isChecked = false
            }
            "all" -> {
                smartModeButton.isChecked = false
                globalModeButton.isChecked = true
            }
        }
        serverListView.notifyDataChanged()
        // while connected, reload the service so the new mode takes effect
        if (state == 2) {
            App.app.reloadService()
        }
    }

    /**
     * Example: areas [A, B] with the current profile in B gives a selected second row when state
     * is 2, and no selected row in any other state.
     */
    private fun refreshServerList() {
        serverItems.clear()
        val allowedAreas = Global.notification.value!!.areas

        for (area in allowedAreas) {
            val currentActiveProfile = App.app.currentProfile
            val isSelected = (currentActiveProfile?.areaCode == area && state == 2)
            serverItems.add(
                IconedRecyclerView.IconedItem(
                    ToastUtils.getFlagResId(this, area),
                    "",
                    ToastUtils.formatAreaName(area),
                    "",
                    isSelected,
                    "tvMain"
                )
            )
        }
        // The adapter gets an array copy of the list, so it is set again on every rebuild rather
        // than only notified.
        serverListView.setDataSet(serverItems.toTypedArray())
        serverListView.notifyDataChanged()
    }

    private fun onSmartModeClick(view: View) {
        setProxyMode("bypass-china")
    }

    private fun onGlobalModeClick(view: View) {
        setProxyMode("all")
    }

    private fun onLogoutClick(view: View) {
        logout(this)
    }

    /**
     * updateState runs before the branches, and both the state 2 branch and the else branch call
     * refreshServerList, which reads state.
     */
    override fun onStateChanged(state: Int, msg: String?, isPlaygroundNonSelectVpnMode: Boolean) {
        val activeProfile = App.app.currentProfile
        updateState(state)
        when (state) {
            // connected
            2 -> {
                switchImage.clearAnimation()
                switchImage.alpha = 1.0f
                if (activeProfile != null) {
                    statusText.text = "ON"
                }
                refreshServerList() // Update selection based on new state/profile
            }
            // States 1 and 3 only restore full opacity; the text and the list selection keep their
            // previous values.
            1, 3 -> {
                switchImage.alpha = 1.0f
            }
            else -> {
                 switchImage.clearAnimation()
                 switchImage.alpha = 0.2f
                 statusText.text = "OFF"
                 refreshServerList()
            }
        }
        Global.connectionState.value = state

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with RESULT_OK reloads profiles; other results are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            reloadProfiles()
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregistering a receiver that is not registered throws, so the exception is logged
        // instead of crashing the pause.
        try {
            unregisterReceiver(notificationReceiver)
        } catch (e: Exception) {
            Log.d("MainActivity", e.toString())
        }
    }

    override fun onResume() {
        super.onResume()
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        registerReceiver(
            notificationReceiver,
            IntentFilter(BroadcastActions.notification),
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Clicking the selected row deselects every row, and stops the service if state is 2; clicking
     * any other row leaves only that row selected. In both cases the profile for the area is then
     * chosen.
     */
    override fun onItemClick(item: IconedRecyclerView.IconedItem, position: Int) {
        var wasSelected = false
        for (it in serverItems) {
            if (it.selected && it == serverItems[position]) { // check if item is already selected
                // re-clicking the selected area while connected stops the service
                if (state == 2) {
                    stopService()
                }
                wasSelected = true
            }
            it.selected = false // Deselect all
        }
        if (!wasSelected) { // if it was not previously selected, select this one
            serverItems[position].selected = true
        }

        serverListView.notifyDataChanged()

        // Reads the area by position, which is valid only while the list still matches the
        // notification's area order.
        val area = Global.notification.value!!.areas[position]
        ProfileManager.delExpiredProfiles()
        // A null result starts a coroutine that asks selectArea for a profile with the device id;
        // if that also returns null, nothing is switched.
        val profile = ProfileManager.getProfileByArea(area)

        if (profile != null) {
            selectProfile(profile)
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                val fetchedProfile = this@TvMainActivity.selectArea(Global.notification.value!!.areas[position], AndroidIdHelper.getAndroidId(this@TvMainActivity))
                if (fetchedProfile != null) {
                    selectProfile(fetchedProfile)
                }
            }
        }
    }

    /**
     * logout from the account
     */
    fun logout(activity: Activity?) {
        // Clears the token and opens login, but does not finish the calling activity.
        AppSettings.token = ""
        if (activity != null) {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }
    }

    /**
     * An inner class, so it can pass this activity to logout and call checkLogin.
     */
    inner class NotificationReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without errorCode reads as 0 and takes the notification branch.
            val errorCode = intent.getIntExtra("errorCode", 0)

            if(errorCode == 401) {
                app.http.logout(this@TvMainActivity)
                deleteAllProfiles()
            } else {
                // checkLogin then either sends the user to login or rebuilds the list from the new
                // notification.
                Global.notification.value = gson.fromJson(intent.getStringExtra("body"), Notification::class.java)
                ToastUtils.showSystemNotifications(this@TvMainActivity)
                checkLogin()
            }
        }
    }
}

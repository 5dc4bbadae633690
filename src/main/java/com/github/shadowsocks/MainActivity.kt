/*
 * Phone home screen. When nobody is signed in, onCreate sends the user to LoginActivity. Otherwise
 * it shows EntryFragment, loads system and area data and connects to the service. Between onResume
 * and onPause it listens for the account broadcast and reruns fetchNotification every minute. The
 * receiver either signs out on a 401 or stores the account in Global.notification. The drawer
 * built by ToolbarHelper routes item ids 1 to 5 to screens or to logout.
 */
package com.github.shadowsocks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.databinding.FragmentHolderBinding
import app.entry.ToolbarFragment
import app.http.BroadcastActions
import app.http.ToastUtils
import app.http.deleteAllProfiles
import app.http.fetchNotification
import app.http.getAbsoluteUrl
import app.http.logout
import app.viewmodel.MainViewModel
import com.arisuvpn.android.R
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.model.Notification
import com.mikepenz.materialdrawer.DrawerBuilder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Phone home screen and launcher. It hosts EntryFragment, builds the navigation drawer, polls the
 * account and handles its broadcast while in the foreground.
 */
class MainActivity : BaseActivity() {
    /**
     * Created on first use and kept by ViewModelProvider across rotation, so entryFragment and the
     * drawer items come from one instance.
     */
    val viewModel: MainViewModel by lazy { ViewModelProvider(this).get(MainViewModel::class.java) }
    /**
     * An inner class, so the drawer it builds can use this activity's viewModel and click handler.
     */
    val toolbarHelper = ToolbarHelper()
    /**
     * One receiver for the activity's whole life, so onPause unregisters the same object that
     * onResume registered.
     */
    private val notificationReceiver = NotificationReceiver()

    // Fetches the account now and again every minute while this screen is in the foreground.
    private val poll = object : Runnable {
        // The first run happens at once from onResume's post, the next one 60 s later, and so on
        // until onPause removes it.
        override fun run() {
            // Each tick launches a separate fetch and does not wait for the previous one to
            // finish.
            GlobalScope.launch { fetchNotification() }
            // Reposts itself, so only removeCallbacks in onPause ends the chain.
            App.app.handler.postDelayed(this, 60_000L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // checkLogin has already opened LoginActivity and finished this activity, so nothing else
        // is set up.
        if (checkLogin()) return
        DataBindingUtil.setContentView<FragmentHolderBinding>(this, R.layout.layout_main)
        // After recreation the fragment manager restores the fragment itself; replacing it again
        // would build a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_holder, viewModel.entryFragment).commit()
        }
        // Runs on every creation, rotation included.
        viewModel.fetchSystemDataAndAreaInfo()
        // Starts listening to the service; BaseActivity.onDestroy unregisters it.
        connection.connect()
    }

    /**
     * Starts or reloads the service depending on the last known state.
     */
    fun connect() = onProfileSelected()

    fun disconnect() = stopService()

    /**
     * Null when the holder shows a fragment that is not a ToolbarFragment.
     */
    override fun getActivityDelegate() = supportFragmentManager.findFragmentById(R.id.fragment_holder) as? ToolbarFragment

    override fun onResume() {
        super.onResume()
        // A screen that is already finishing gets no receiver and no poll; onPause copes with the
        // missing receiver.
        if (isFinishing) return
        // NOT_EXPORTED limits the broadcasts to this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(notificationReceiver, IntentFilter(BroadcastActions.notification), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(notificationReceiver, IntentFilter(BroadcastActions.notification))
        }
        // post rather than postDelayed, so the account is fetched as soon as the screen shows.
        App.app.handler.post(poll)
    }

    override fun onPause() {
        super.onPause()
        // Removes the pending repost, so polling stops in the background.
        App.app.handler.removeCallbacks(poll)
        // Not registered when onResume returned early.
        try {
            unregisterReceiver(notificationReceiver)
        } catch (e: IllegalArgumentException) {
        }
    }

    /**
     * AboutActivity answers with "request": "agreement" or "license", the page to open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // data is null when AboutActivity closes without an answer, and then nothing opens.
        val request = data?.getStringExtra("request")
        if (requestCode == REQUEST_ABOUT && resultCode == RESULT_OK && request != null) {
            // For example, "agreement" opens the agreement title at getAbsoluteUrl("/agreement");
            // any other value gets the licence title.
            startActivity(
                Intent(this, WebViewAcivity::class.java)
                    .putExtra("titleId", if (request == "agreement") R.string.agreement else R.string.license)
                    .putExtra("url", getAbsoluteUrl("/$request"))
            )
        }
    }

    private fun onDrawerItemClick(id: Long) {
        // These ids match the ones given to buildDrawerItem in ToolbarHelper.setup; any other id
        // does nothing.
        when (id) {
            1L -> startActivity(Intent(this, PersonalActivity::class.java))
            2L -> startActivity(Intent(this, PaymentsActivity::class.java))
            3L -> startActivity(Intent(this, GlobalSettingActivity::class.java))
            // REQUEST_ABOUT lets onActivityResult tell that the answer came from AboutActivity.
            4L -> startActivityForResult(Intent(this, AboutActivity::class.java), REQUEST_ABOUT)
            5L -> {
                // logout receives this activity, and finish then closes the home screen.
                logout(this)
                finish()
            }
        }
    }

    inner class ToolbarHelper {
        /**
         * Makes the toolbar the action bar and, with drawer set, attaches the navigation drawer.
         */
        fun setup(activity: AppCompatActivity, toolbar: Toolbar, drawer: Boolean) {
            activity.setSupportActionBar(toolbar)
            // Blank title, so only the toolbar's own layout shows.
            activity.supportActionBar?.title = ""
            // Screens without the drawer stop here, with just the action bar.
            if (!drawer) return
            DrawerBuilder().withActivity(activity).withToolbar(toolbar).withActionBarDrawerToggle(true)
                .addDrawerItems(
                    viewModel.buildDrawerItem(1, R.drawable.ic_account_white_24dp, R.string.account),
                    viewModel.buildDrawerItem(2, R.drawable.ic_payment_white_24dp, R.string.payments),
                    viewModel.buildDrawerItem(3, R.drawable.ic_settings_white_24dp, R.string.settings),
                    viewModel.buildDrawerItem(4, R.drawable.ic_copyright_white_24dp, R.string.about),
                    viewModel.buildDrawerItem(5, R.drawable.ic_exit_white_24dp, R.string.logout)
                )
                .withOnDrawerItemClickListener { _, _, item ->
                    onDrawerItemClick(item.identifier)
                    // False leaves the click unconsumed, so the drawer library carries on with its
                    // default handling.
                    false
                }
                .build()
        }
    }

    inner class NotificationReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // 401 signs out and deletes every stored profile; anything else carries the account.
            if (intent.getIntExtra("errorCode", 0) == 401) {
                logout(this@MainActivity)
                deleteAllProfiles()
            } else {
                // The body is the JSON of a Notification, parsed with this activity's Gson.
                Global.notification.value = gson.fromJson(intent.getStringExtra("body"), Notification::class.java)
                // An account made by SMS sign-in has no password yet; REORDER_TO_FRONT keeps one copy of the screen.
                if (!Global.notification.value!!.self.settings.initial_password_set) {
                    startActivity(Intent(this@MainActivity, CompleteInfoActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
                }
                // Runs for every account broadcast, so once a minute while the screen is shown.
                ToastUtils.showSystemNotifications(this@MainActivity)
                // Runs last, after the new account is stored; it may finish this activity.
                checkLogin()
            }
        }
    }

    private companion object {
        /**
         * Only has to differ from other request codes this activity uses; onActivityResult matches
         * on it.
         */
        const val REQUEST_ABOUT = 2
    }
}

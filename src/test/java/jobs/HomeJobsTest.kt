/*
 * Runs the home screen's jobs end to end: connecting, picking an area, proxy mode, the drawer, the
 * update and message dialogs, sign-out on a refused token and the settings switches. Each test
 * signs in, opens MainActivity with home() and waits for the account broadcast. Later broadcasts
 * are forced by poll(), which moves the main looper's clock past the one-minute poll. Service
 * state is read from BaseService.state and from the Global LiveData values the screens observe,
 * and states() records the sequence a change goes through. Taps go through tap(), which waits out
 * the app's 600 ms tap guard, and the service is stopped after every test.
 */
package jobs

import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.os.UserManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.RecyclerView
import app.http.BootProfileReceiver
import app.http.ToastUtils
import app.settings.AppSettings
import com.arisuvpn.android.R
import com.github.shadowsocks.AboutActivity
import com.github.shadowsocks.App
import com.github.shadowsocks.GlobalSettingActivity
import com.github.shadowsocks.LoginActivity
import com.github.shadowsocks.MainActivity
import com.github.shadowsocks.PaymentsActivity
import com.github.shadowsocks.PersonalActivity
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.widget.IconedRecyclerView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.AccountServer
import service.BaseService
import support.Jobs
import java.io.File
import java.time.Duration
import java.util.Date

/** The home jobs, from MainActivity as the launcher opens it, signed in on the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * This is a getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    companion object {
        // Update notices newer than any this run has shown (the app keeps the last one it showed)
        private var major = System.currentTimeMillis() / 1000
        // Each call returns a major version one above the last, counting up from the epoch seconds
        // at class load. So the result is newer than NOTICE's 6.1.0 and newer than any version
        // shown earlier in the run.
        fun newer() = (++major).toString()
        // Restored in each finally block, so later tests open on the usual notice rather than on a
        // test's own.
        const val NOTICE = "Version 6.1.0 is out: faster connects and new areas."
    }

    /** Opens the home screen and waits for its first account broadcast. */
    private fun home(): MainActivity {
        // Kept so the wait can compare by identity: a fresh broadcast counts even when its content
        // is equal.
        val before = Global.notification.value
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The area info must be filled too, before any rows or names are checked.
        Jobs.waitFor(what = "account broadcast") { Global.notification.value !== before && Global.areaInfo.value!!.isNotEmpty() }
        return a
    }

    /** A minute on: the screen polls the account again; with [wait], until its broadcast is in. */
    private fun poll(wait: Boolean = true) {
        val before = Global.notification.value
        // Sixty-one seconds of looper time pass the one-minute poll without real sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        if (wait) Jobs.waitFor(what = "account broadcast") { Global.notification.value !== before }
    }

    private fun tap(v: View) {
        Thread.sleep(650) // the app takes one tap per 600 ms on a view
        v.performClick()
    }

    private fun text(a: MainActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun connect(a: MainActivity) {
        // The service state and the status label must both agree before the test goes on.
        tap(a.findViewById(R.id.btnConnect))
        Jobs.waitFor(what = "connected") { BaseService.state == 2 && text(a, R.id.txtConnectStatus) == a.getString(R.string.vpn_connected) }
    }

    /** The service states the screen hears while [block] runs (after the current one; screens of earlier tests hear them too). */
    private fun states(block: () -> Unit): List<Int> {
        val heard = mutableListOf<Int>()
        // Only changes are recorded, so a value posted twice in a row appears once.
        val o = androidx.lifecycle.Observer<Int> { if (heard.lastOrNull() != it) heard.add(it) }
        Global.connectionState.observeForever(o)
        try { block() } finally { Global.connectionState.removeObserver(o) }
        // observeForever delivers the current value at once; dropping it leaves only the states
        // the block caused.
        return heard.drop(1)
    }

    @After
    fun stopService() = Jobs.stopService()

    private fun rows(list: RecyclerView): List<View> {
        // Waits because rows are laid out after the adapter gets data; only the children currently
        // in the list are returned.
        Jobs.waitFor(what = "rows") { list.childCount > 0 }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Collects every TextView's text in child order, hidden ones included, so index 1 of a picker
     * row is its area name.
     */
    private fun texts(v: View): List<String> = when (v) {
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    private fun popup(a: MainActivity): List<View> {
        tap(a.findViewById(R.id.server_wrap))
        // Robolectric records the most recent popup, and its list is the area picker.
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        return rows(popup.contentView.findViewById<IconedRecyclerView>(R.id.listtt).recyclerView)
    }

    /**
     * Gives the resource id the drawable was created from, to compare with the flag drawables.
     */
    private fun flag(v: ImageView) = shadowOf(v.drawable).createdFromResId

    private fun started() = shadowOf(app).nextStartedActivity

    /**
     * Matches shown dialogs by their message text; the update tests compare this count before and
     * after each poll.
     */
    fun dialogs(message: String) = ShadowDialog.getShownDialogs().filter { it.findViewById<TextView>(android.R.id.message)?.text == message }

    @Test
    fun connectAndDisconnect() {
        Jobs.signIn(paid = true)
        val a = home()
        connect(a)
        assertEquals("JP", App.app.currentProfile!!.areaCode) // fetched for the first area
        assertEquals("Japan", text(a, R.id.txtServer))
        assertEquals(R.drawable.flag_jp, flag(a.findViewById(R.id.nationalFlag)))
        tap(a.findViewById(R.id.btnConnect))
        // State 4 together with the not-connected label marks the stop.
        Jobs.waitFor(what = "not connected") { BaseService.state == 4 && text(a, R.id.txtConnectStatus) == a.getString(R.string.not_connected) }
    }

    /** Rule: expired profiles are removed before one is chosen. */
    @Test
    fun expiredProfileRemovedOnConnect() {
        Jobs.signIn(paid = true)
        val a = home()
        // A profile whose expiration lies a minute in the past, made current before connecting.
        val old = ProfileManager.createProfile(Profile().apply { areaCode = "SG"; expiration = Date(System.currentTimeMillis() - 60_000) })
        App.app.switchProfile(old.id)
        connect(a)
        // Only the JP profile fetched on connect is left, and the expired SG one is gone.
        assertEquals(listOf("JP"), ProfileManager.getAllProfiles()!!.map { it.areaCode })
    }

    @Test
    fun serverSelector() {
        val email = Jobs.signIn(paid = true)
        // a proxy area, listed last by the server, is dropped from what the screens get
        @Suppress("UNCHECKED_CAST")
        (AccountServer.account(email)!!["areas"] as MutableList<String>) += "SG-PROXY"
        val a = home()
        // The four areas remain, in the server's order.
        assertEquals(listOf("JP", "US", "SG", "CN-JP"), Global.notification.value!!.areas.toList())
        val rows = popup(a)
        // The picker lists three of the four areas.
        assertEquals(listOf("Japan", "United States", "Singapore"), rows.map { texts(it)[1] })
        assertEquals(listOf(R.drawable.flag_jp, R.drawable.flag_us, R.drawable.flag_sg), rows.map { flag(it.findViewById(R.id.icon)) })
        // Clicks the row directly, and the state wait covers the reconnect to the new area.
        rows[1].performClick()
        Jobs.waitFor(what = "connected") { BaseService.state == 2 && text(a, R.id.txtServer) == "United States" }
        assertEquals("US", App.app.currentProfile!!.areaCode)
        // In a newly opened picker, only the current area's row is activated.
        assertEquals(listOf("United States"), popup(a).filter { it.isActivated }.map { texts(it)[1] })
    }

    @Test
    fun directBootCopy() {
        Jobs.signIn(paid = true)
        val a = home()
        fun json(p: Profile?) = Gson().toJson(p)
        // Rows 1 and 2 of the picker are United States and Singapore.
        for ((row, area) in listOf(1 to "US", 2 to "SG")) {
            popup(a)[row].performClick()
            Jobs.waitFor(what = area) { BaseService.state == 2 && App.app.currentProfile?.areaCode == area }
            // After each switch, the boot copy serialises to the same JSON as the current profile.
            assertEquals(json(App.app.currentProfile), json(BootProfileReceiver.loadProfile()))
        }
        // the engine edits its copy while the device is locked; after a locked start, the unlock merges it back
        BootProfileReceiver.saveProfile(BootProfileReceiver.loadProfile()!!.apply { route = "bypass-lan"; dirty = true })
        // Marks the user as locked, then re-runs the app's onCreate as a locked start would.
        shadowOf(app.getSystemService(UserManager::class.java)).setUserUnlocked(false)
        App.app.onCreate()
        // After the boot broadcast, the current profile carries the edited copy's route.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("bypass-lan", App.app.currentProfile!!.route)
    }

    @Test
    fun proxyMode() {
        Jobs.signIn(paid = true)
        val a = home()
        // Auto mode is checked before any choice is stored.
        assertTrue(a.findViewById<RadioButton>(R.id.radioAuto).isChecked)
        connect(a)
        val heard = states {
            tap(a.findViewById(R.id.radioGlobal))
            Jobs.waitFor(what = "reloaded") { BaseService.state == 2 }
        }
        // Switching mode while connected takes the service through states 3, 4 and 1, then back to
        // 2.
        assertEquals(listOf(3, 4, 1, 2), heard)
        // The chosen mode is kept in preferences under PROXY_MODE and copied to every profile's
        // route.
        assertEquals("all", ToastUtils.getPreferences().getString("PROXY_MODE", null))
        assertEquals(listOf("all"), ProfileManager.getAllProfiles()!!.map { it.route })
        Jobs.stopService()
        // A new home screen, opened after the service stops, reads the stored mode back.
        assertTrue(home().findViewById<RadioButton>(R.id.radioGlobal).isChecked)
    }

    @Test
    fun upgradeAndDrawer() {
        Jobs.signIn(paid = true)
        val a = home()
        tap(a.findViewById(R.id.btn_update))
        // The upgrade button starts the payments screen.
        assertEquals(PaymentsActivity::class.java.name, started().component!!.className)
        val rows = rows(a.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view))
        // A drawer row is found by its label among its texts.
        fun item(s: Int) = rows.first { a.getString(s) in texts(it) }
        // Logout comes last in the list because the test then expects an empty token and a
        // finishing home screen.
        for ((s, cls) in listOf(R.string.account to PersonalActivity::class, R.string.payments to PaymentsActivity::class,
                R.string.settings to GlobalSettingActivity::class, R.string.about to AboutActivity::class, R.string.logout to LoginActivity::class)) {
            item(s).performClick()
            Jobs.settle(100)
            assertEquals(cls.java.name, started().component!!.className)
        }
        assertEquals("", AppSettings.token)
        assertTrue(a.isFinishing)
    }

    @Test
    fun accountBroadcastAndSignOut() {
        val email = Jobs.signIn(paid = false)
        val a = home()
        assertEquals(email, Global.notification.value!!.self.email)
        assertFalse(a.findViewById<View>(R.id.server_wrap).isEnabled) // no plan: no areas
        // Pays a one-month basic order on the server; the next poll brings the areas.
        AccountServer.markPaid(AccountServer.order(email, "basic", 1))
        poll()
        assertEquals(listOf("JP", "US", "SG", "CN-JP"), Global.notification.value!!.areas.toList())
        assertTrue(a.findViewById<View>(R.id.server_wrap).isEnabled && a.findViewById<View>(R.id.radioGlobal).isEnabled)
        connect(a)
        Jobs.stopService()
        // Clears the intents queued so far, so that the only one read after sign-out is
        // LoginActivity's.
        shadowOf(app).clearNextStartedActivities()
        AppSettings.token = "revoked" // a token the server does not know: 401
        // Not waited on for a broadcast; the profile store emptying is what signals the sign-out.
        poll(wait = false)
        Jobs.waitFor(what = "signed out") { ProfileManager.getAllProfiles()!!.isEmpty() }
        // Sign-out also removes the boot copy and empties the token.
        assertNull(BootProfileReceiver.loadProfile())
        assertEquals("", AppSettings.token)
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun updateAndMessage() {
        Jobs.signIn(paid = true)
        val version = newer()
        try {
            // A newer version with the second argument true and a message; home shows both the
            // update dialog and the message dialog.
            AccountServer.setSystemNotification(version, true, "Hello there")
            val a = home()
            val message = dialogs("Hello there").single() as AlertDialog
            (dialogs(a.getString(R.string.new_version_avaiable, version)).single() as AlertDialog)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            Jobs.waitFor(what = "install offered") { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
            val install = started()
            assertEquals("com.arisu.fileprovider", install.data!!.authority)
            assertEquals("application/vnd.android.package-archive", install.type)
            assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
            val file = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), install.data!!.lastPathSegment!!)
            // The downloaded file holds what the server sent for this version.
            assertEquals("Update package $version\n", file.readText())
            message.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            Jobs.settle(100)
            // The message dialog's positive button starts the payments screen.
            assertEquals(PaymentsActivity::class.java.name, started().component!!.className)
        } finally {
            AccountServer.setSystemNotification("6.1.0", true, NOTICE)
        }
    }

    /** Rule: compareVersions, seen through the update dialog (shown only for a newer version than the last). */
    @Test
    fun updateDialogOnlyForNewerVersions() {
        Jobs.signIn(paid = true)
        val base = newer()
        try {
            // Starts with $base.1 as the last version shown; opening home shows its dialog once.
            AccountServer.setSystemNotification("$base.1", false, "")
            val a = home()
            // Each case is compared against the last version shown. $base.1 again, the older
            // $base.0.5 and an empty version show nothing. $base.1.0 shows, so an extra part
            // counts as newer. $base.1.9 and $base.1.10 both show, so parts compare as numbers,
            // not as text. A second $base.1.9, now older than $base.1.10, shows nothing.
            for ((v, shows) in listOf("$base.1" to false, "$base.0.5" to false, "" to false, "$base.1.0" to true,
                    "$base.1.9" to true, "$base.1.10" to true, "$base.1.9" to false)) {
                val before = dialogs(a.getString(R.string.new_version_avaiable, v)).size
                AccountServer.setSystemNotification(v, false, "")
                poll()
                // The version is passed as the assertion message, so a failure names its case.
                assertEquals(v, if (shows) before + 1 else before, dialogs(a.getString(R.string.new_version_avaiable, v)).size)
            }
            // The opening version's dialog was shown only once across all the polls.
            assertEquals(1, dialogs(a.getString(R.string.new_version_avaiable, "$base.1")).size)
        } finally {
            AccountServer.setSystemNotification("6.1.0", true, NOTICE)
        }
    }

    @Test
    fun settings() {
        Jobs.signIn(paid = true)
        // Set before home opens, so the settings screen starts with IPv6 on.
        AppSettings.ipv6 = true
        val a = home()
        connect(a)
        rows(a.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view))
            .first { a.getString(R.string.settings) in texts(it) }.performClick()
        // The settings screen is built from the intent that the drawer row started.
        val s = Robolectric.buildActivity(GlobalSettingActivity::class.java, started()).setup().get()
        val f = s.supportFragmentManager.findFragmentById(R.id.content) as PreferenceFragmentCompat
        val udp = f.findPreference<SwitchPreference>("isUdpDns")!!
        assertFalse(udp.isChecked)
        assertTrue(f.findPreference<SwitchPreference>("isIpv6")!!.isChecked)
        val rows = rows(f.listView)
        val heard = states {
            // Turning UDP DNS on while connected reloads the service through the same four states.
            rows.first { s.getString(R.string.udp_dns) in texts(it) }.performClick()
            Jobs.waitFor(what = "reloaded") { BaseService.state == 2 }
        }
        assertEquals(listOf(3, 4, 1, 2), heard)
        assertTrue(udp.isChecked && AppSettings.udpdns && ProfileManager.getAllProfiles()!!.all { it.udpdns })
        // Turning IPv6 off reloads once more and clears it from the settings and from every
        // profile.
        rows.first { s.getString(R.string.ipv6) in texts(it) }.performClick()
        Jobs.waitFor(what = "reloaded") { BaseService.state == 2 }
        assertFalse(AppSettings.ipv6 || ProfileManager.getAllProfiles()!!.any { it.ipv6 })
    }
}

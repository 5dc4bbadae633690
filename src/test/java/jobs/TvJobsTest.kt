/*
 * Runs the TV flows: with the UI mode set to television, signing in on the login screen starts
 * TvMainActivity, whose rows list areas and start or stop the service. Each test signs in a fresh
 * account through Jobs.signIn, paid or not, and builds activities from the intents the app queues.
 * Rows, profiles and the service all update asynchronously, so results are polled with waitFor.
 * The email of the latest sign-in is kept in a field for the broadcast test. After every test the
 * service is settled and stopped so its state does not carry into the next one.
 */
package jobs

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.RecyclerView
import app.http.BroadcastActions
import app.http.ToastUtils
import app.http.fetchNotification
import app.settings.AppSettings
import com.arisuvpn.android.R
import com.github.shadowsocks.App
import com.github.shadowsocks.LoginActivity
import com.github.shadowsocks.TvGlobalSettingsActivity
import com.github.shadowsocks.TvMainActivity
import com.github.shadowsocks.TvSettingsActivity
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.database.ProfileManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AccountServer
import service.BaseService
import support.Jobs

/** The TV jobs: on a television, signing in opens TvMainActivity, which drives the VPN engine stand-in. */
@RunWith(RobolectricTestRunner::class)
class TvJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private var email = ""

    /** The VPN engine stand-in outlives the test: leave it stopped, also after a failure. */
    @After
    fun stopService() {
        // A brief settle lets pending main-thread work run before the service is stopped.
        Jobs.settle(100)
        Jobs.stopService()
    }

    private fun nextStarted(): Intent {
        var next: Intent? = null
        // Waits until a start is queued, then removes and returns it; a test fails here if none
        // ever comes.
        Jobs.waitFor(what = "a started activity") { next = shadowOf(app).nextStartedActivity; next != null }
        return next!!
    }

    /** Signs in on the TV's login screen as a user would and opens the TV home it starts. */
    private fun tvHome(paid: Boolean): TvMainActivity {
        // Television mode is set before signing in so that the login screen starts the TV home.
        shadowOf(app.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        email = Jobs.signIn(paid)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val form = login.requireViewById<ViewGroup>(R.id.content)
        // Only direct EditText children of the content group count, in layout order: the first
        // takes the address and the second the password.
        val fields = (0 until form.childCount).map { form.getChildAt(it) }.filterIsInstance<EditText>()
        fields[0].setText(email)
        fields[1].setText(Jobs.PASSWORD)
        login.requireViewById<View>(R.id.loginButton).performClick()
        // The login's queued start must be the TV home, which is then built from that same intent.
        val home = nextStarted()
        assertEquals(TvMainActivity::class.java.name, home.component!!.className)
        return Robolectric.buildActivity(TvMainActivity::class.java, home).setup().get()
    }

    private fun TvMainActivity.rows(): RecyclerView = requireViewById<RecyclerView>(R.id.recyclerView).apply {
        // Robolectric gives views no size of their own, so the list is measured and laid out at
        // 1000 by 4000 to create row views that can be clicked.
        measure(0, 0); layout(0, 0, 1000, 4000)
    }

    /**
     * Pairs the status text with the switch icon's alpha; these tests expect OFF with 0.2 and ON
     * with 1.
     */
    private fun TvMainActivity.status() = requireViewById<TextView>(R.id.txtStatus).text.toString() to requireViewById<ImageView>(R.id.ivSwitch).alpha

    @Test
    fun tvHomeConnectsChosenAreaSwitchesModeAndLogsOut() {
        val tv = tvHome(paid = true)
        // Four areas in the adapter and more than one laid-out row must exist before any row is
        // clicked.
        Jobs.waitFor(what = "one row per area") { tv.rows().adapter!!.itemCount == 4 && tv.rows().childCount > 1 }
        assertEquals("OFF" to 0.2f, tv.status())

        // a row without a stored profile fetches one for its area and connects
        tv.rows().getChildAt(0).performClick()
        Jobs.waitFor(what = "connected") { BaseService.state == 2 && tv.status() == ("ON" to 1f) }
        // The first row is the JP area, and the profile fetched for it becomes the current one.
        assertEquals("JP", App.app.currentProfile!!.areaCode)
        assertTrue(tv.rows().getChildAt(0).isActivated)

        // the connected row again stops
        tv.rows().getChildAt(0).performClick()
        Jobs.waitFor(what = "stopped") { BaseService.state == 4 && tv.status() == ("OFF" to 0.2f) }
        assertTrue(!tv.rows().getChildAt(0).isActivated)

        // a row with a stored profile uses it as stored
        ProfileManager.updateProfile(ProfileManager.getProfileByArea("JP")!!.apply { host = "stored.example" })
        tv.rows().getChildAt(0).performClick()
        Jobs.waitFor(what = "connected again") { BaseService.state == 2 && tv.state == 2 }
        assertEquals("stored.example", App.app.currentProfile!!.host)

        // the mode buttons store the mode and apply it to the profiles
        tv.requireViewById<View>(R.id.btnGlobalMode).performClick()
        // The global button stores all under PROXY_MODE and sets it as the current profile's
        // route; the smart button then sets bypass-china, and the service comes back to state 2.
        assertEquals("all", ToastUtils.getPreferences().getString("PROXY_MODE", null))
        assertEquals("all", App.app.currentProfile!!.route)
        tv.requireViewById<View>(R.id.btnSmartMode).performClick()
        assertEquals("bypass-china", App.app.currentProfile!!.route)
        Jobs.waitFor(what = "reconnected") { BaseService.state == 2 && tv.state == 2 }

        tv.requireViewById<View>(R.id.btnLogout).performClick()
        // Logout empties the token, then the login screen must be the next start.
        assertEquals("", AppSettings.token)
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun tvLauncherOpensTheTvHome() {
        shadowOf(app.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        val launch = app.packageManager.getLeanbackLaunchIntentForPackage(app.packageName)!!
        // The leanback launch intent must name the TV home as its component.
        assertEquals(TvMainActivity::class.java.name, launch.component!!.className)
        // nobody signed in: the sign-in screen
        AppSettings.token = ""
        // Built with an empty token, the TV home starts the sign-in screen; after signIn, the same
        // intent builds a home that shows its rows.
        Robolectric.buildActivity(TvMainActivity::class.java, launch).setup()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        Jobs.signIn(paid = true)
        val tv = Robolectric.buildActivity(TvMainActivity::class.java, launch).setup().get()
        Jobs.waitFor(what = "one row per area") { tv.rows().adapter!!.itemCount == 4 && tv.rows().childCount > 1 }
    }

    @Test
    fun tvSettingsOpenTheGlobalSwitches() {
        val tv = tvHome(paid = true)
        Jobs.waitFor(what = "rows") { tv.rows().adapter!!.itemCount == 4 && tv.rows().childCount > 1 }
        tv.rows().getChildAt(0).performClick()
        Jobs.waitFor(what = "connected") { tv.state == 2 }
        tv.requireViewById<View>(R.id.btnSetting).performClick()
        val settings = Robolectric.buildActivity(TvSettingsActivity::class.java, nextStarted()).setup().get()
        val list = settings.requireViewById<ListView>(R.id.list_view_tv)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // Row 0 is Settings and row 1 the version; clicking the version starts nothing, and
        // clicking Settings opens the global switches.
        assertEquals(listOf("Settings", "Version 6.0.2"), (0..1).map { list.getChildAt(it).requireViewById<TextView>(R.id.text_tv).text.toString() })
        list.performItemClick(list.getChildAt(1), 1, 1)
        assertNull(shadowOf(app).nextStartedActivity)
        list.performItemClick(list.getChildAt(0), 0, 0)
        val global = Robolectric.buildActivity(TvGlobalSettingsActivity::class.java, nextStarted()).setup().get()
        val prefs = global.supportFragmentManager.findFragmentById(R.id.fragment_holder_tv) as PreferenceFragmentCompat
        val udpDns = prefs.findPreference<SwitchPreference>("isUdpDns")!!
        // UDP DNS starts unchecked, and the IPv6 switch is present on the same screen.
        assertTrue(!udpDns.isChecked && prefs.findPreference<SwitchPreference>("isIpv6") != null)
        // the switch is stored and reaches the profiles
        udpDns.performClick()
        assertTrue(AppSettings.udpdns && App.app.currentProfile!!.udpdns)
    }

    @Test
    fun accountBroadcastAnd401ActOnTvHome() {
        val tv = tvHome(paid = false)
        // the sign-in screen and the TV home each fetch the account: both are in before the plan changes
        Jobs.waitFor(what = "both fetches") { shadowOf(app).broadcastIntents.count { it.action == BroadcastActions.notification } == 2 }
        Jobs.settle(100)
        assertEquals(email, Global.notification.value!!.self.email)
        // The unpaid account gets no rows at all.
        assertEquals(0, tv.rows().adapter!!.itemCount)
        // the account's new plan reaches the TV home through the account broadcast
        AccountServer.markPaid(AccountServer.order(email, "basic", 1))
        runBlocking { fetchNotification() }
        Jobs.waitFor(what = "rows of the new plan") { tv.rows().adapter!!.itemCount == 4 && tv.rows().childCount > 1 }
        tv.rows().getChildAt(1).performClick()
        // Clicking the second row, the US area, must store a profile for that area.
        Jobs.waitFor(what = "a stored profile") { ProfileManager.getProfileByArea("US") != null }
        // a refused token signs out and drops the stored profiles
        AppSettings.token = "expired"
        runBlocking { fetchNotification() }
        // peekNextStartedActivity leaves the intent queued; the wait ends once the login screen is
        // the next start.
        Jobs.waitFor(what = "sign-in screen") { shadowOf(app).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name }
        assertEquals("", AppSettings.token)
        assertTrue(ProfileManager.getAllProfiles()!!.isEmpty())
    }
}

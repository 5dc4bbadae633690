/*
 * Drives the account screens through their views as a user would, then checks each outcome against
 * the account server's records, the clipboard, toasts and the intents the screens start. Each job
 * signs in through Jobs, opens the home screen with home() and waits for the account broadcast. It
 * then reaches further screens by tapping texts: open() taps and builds whatever activity was
 * started, while started() only takes the intent. Every tap and every opened screen is followed by
 * a settle, so that replies reach the views before anything is checked. The service is stopped
 * after each test.
 */
package jobs

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.http.ToastUtils
import com.arisuvpn.android.R
import com.github.shadowsocks.AboutActivity
import com.github.shadowsocks.ChangePasswordActivity
import com.github.shadowsocks.CompleteInfoActivity
import com.github.shadowsocks.MainActivity
import com.github.shadowsocks.PaymentsActivity
import com.github.shadowsocks.PersonalActivity
import com.github.shadowsocks.WebViewAcivity
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.model.Notification
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.AccountServer
import support.Jobs
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The account jobs, driven as a user would from the home screen of a signed-in account:
 * the drawer, the account screen's rows, the forms, the payment cards and the about rows. The complete
 * info job starts from an SMS sign-in (SignInJobsTest).
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * This is a getter, so each use reads the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Used only to fetch the order page that a payment opens, straight from the server.
     */
    private val http = OkHttpClient()

    @After
    fun stop() = Jobs.stopService()

    @Test
    fun changePassword() {
        val email = Jobs.signIn()
        // The Account drawer row opens PersonalActivity, and its change-password row then opens
        // the form; the cast fails if another screen was started.
        val screen = open(open(home(email), R.string.account), R.string.change_password) as ChangePasswordActivity
        // Fields are found by hint, so a changed hint string makes the lookup throw
        // NoSuchElementException.
        screen.field(R.string.hint_current_password).setText(Jobs.PASSWORD)
        screen.field(R.string.hint_new_password).setText("new-secret")
        screen.field(R.string.hint_confirm_password).setText("new-secret")
        screen.tap(R.string.change_password)
        // Waits until the form finishes before the toast and the stored password are checked.
        Jobs.waitFor(what = "screen closed") { screen.isFinishing }
        assertEquals("Password changed", toast())
        assertEquals("new-secret", AccountServer.account(email)!!["password"])
    }

    @Test
    fun accountScreen() {
        val email = Jobs.signIn(paid = true)
        val screen = open(home(email), R.string.account) as PersonalActivity
        // The plan name can appear after the screen opens, so the test waits for it before reading
        // the end date.
        Jobs.waitFor(what = "plan") { screen.texts().contains(app.getString(R.string.goods_title_basic)) }
        // end_time is read as epoch milliseconds, and the screen must show it in yyyy-MM-dd form.
        val end = AccountServer.account(email)!!["end_time"] as Long
        assertTrue(screen.texts().contains(SimpleDateFormat("yyyy-MM-dd").format(Date(end))))
        screen.tap(R.string.copy_id)
        // Tapping the copy row puts the account's short_id on the clipboard as the first clip
        // item.
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(AccountServer.account(email)!!["short_id"], clip.getItemAt(0).text)
        // started() leaves these screens unopened, so one PersonalActivity can check all three
        // rows in turn.
        assertEquals(PaymentsActivity::class.java.name, started(screen, R.string.buy_service).component!!.className)
        assertEquals(ChangePasswordActivity::class.java.name, started(screen, R.string.change_password).component!!.className)
        val download = started(screen, R.string.download)
        assertEquals(Intent.ACTION_VIEW, download.action)
        // A domain ending in a slash loses it before /downloads is added, so the expected URL has
        // exactly one slash there.
        assertEquals(Global.systemData.value!!.settings!!.domain!!.trimEnd('/') + "/downloads", download.dataString)
    }

    @Test
    fun payments() {
        val email = Jobs.signIn()
        val screen = open(home(email), R.string.payments) as PaymentsActivity
        // Picks the six-month card before the payment channel; the order page below confirms that
        // both choices reached the server.
        screen.tap(R.string.six_month)
        screen.tap(R.string.wxpay)
        // The payment page is opened as a view intent only after the order reply, so the test
        // polls for it.
        Jobs.waitFor(what = "payment page") { shadowOf(app).peekNextStartedActivity() != null }
        val page = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        // The URL must end with the order id the server recorded last for this account.
        assertTrue(page.dataString!!.endsWith("/pay/" + AccountServer.lastOrder(email)))
        // the server's page of the order: the good, the months and the channel sent, still unpaid
        val order = http.newCall(Request.Builder().url(page.dataString!!).build()).execute().use { it.body!!.string() }
        assertTrue(order, order.contains("Basic, 6 months, 153.0 via stripe_wxpay. Status: unpaid"))
        // No good_type on the account means the order stays unpaid and the account is unchanged.
        assertNull(AccountServer.account(email)!!["good_type"])
    }

    @Test
    fun about() {
        val home = home(Jobs.signIn())
        // Each pair is an About row and the path the web screen loads under the server's domain.
        for ((row, page) in listOf(R.string.agreement to "agreement", R.string.license to "license")) {
            // About is opened again for every row, because tapping a row finishes it.
            val about = open(home, R.string.about) as AboutActivity
            assertEquals(app.getString(R.string.about), about.requireViewById<TextView>(R.id.toolbar_title).text.toString())
            about.tap(row)
            assertTrue(about.isFinishing)
            // Home started About for a result, so the test hands About's result back to home
            // itself; home then starts the web screen that next() opens.
            val asked = shadowOf(home).nextStartedActivityForResult
            shadowOf(home).receiveResult(asked.intent, shadowOf(about).resultCode, shadowOf(about).resultIntent)
            val web = next() as WebViewAcivity
            // The web screen shows the tapped row's label among its texts.
            assertTrue(web.texts().contains(app.getString(row)))
            assertEquals(Global.systemData.value!!.settings!!.domain!!.trimEnd('/') + "/" + page,
                shadowOf(web.requireViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        }
        // started without a page to show, the screen still closes cleanly
        Robolectric.buildActivity(WebViewAcivity::class.java).setup().destroy()
    }

    // ---- the rules the jobs rest on

    @Test
    fun badPasswordsAreFlaggedAndNothingSent() {
        val email = Jobs.signIn()
        // Built directly rather than through the drawer, since only the form's checks are under
        // test here.
        val change = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        val new = change.field(R.string.hint_new_password)
        val confirm = change.field(R.string.hint_confirm_password)
        change.field(R.string.hint_current_password).setText(Jobs.PASSWORD)
        new.setText("short")
        confirm.setText("short")
        change.tap(R.string.change_password)
        // A five-letter password is flagged on the new field only, and the confirm field keeps no
        // error.
        assertEquals(listOf(app.getString(R.string.incorrect_password), null), listOf(new.error?.toString(), confirm.error))
        new.setText("new-secret")
        confirm.setText("other-secret")
        Jobs.settle(600) // the button ignores a second tap within 600 ms
        change.tap(R.string.change_password)
        // A valid new password with a different confirmation moves the error to the confirm field
        // and clears the new field's error.
        assertEquals(listOf(null, app.getString(R.string.dismatch_passwords)), listOf(new.error, confirm.error?.toString()))
        // The complete-info form also flags "short", with the same incorrect-password message.
        val complete = Robolectric.buildActivity(CompleteInfoActivity::class.java).setup().get()
        val password = complete.field(R.string.hint_password)
        password.setText("short")
        complete.tap(R.string.submit)
        assertEquals(app.getString(R.string.incorrect_password), password.error?.toString())
        Jobs.settle()
        // nothing reached the server: no answer shown, screens open, password as it was
        assertEquals(0, ShadowToast.shownToastCount())
        assertFalse(change.isFinishing || complete.isFinishing)
        assertEquals(Jobs.PASSWORD, AccountServer.account(email)!!["password"])
    }

    @Test
    fun paymentCards() {
        val screen = open(home(Jobs.signIn()), R.string.payments)
        val list = screen.requireViewById<RecyclerView>(R.id.paymentRecyclerView)
        fun cards() = (0 until list.childCount).map { list.getChildAt(it) }
        fun View.text(id: Int) = requireViewById<TextView>(id).text.toString()
        // The selected card is the one whose PricePerMonth view has the largest text size. In this
        // list that view holds the months' total, and TotalPrice holds the monthly figure.
        fun selected() = cards().maxBy { it.requireViewById<TextView>(R.id.PricePerMonth).textSize }.text(R.id.PaymentCardName)
        // the server's rows [months, percent] 1/100, 3/90, 6/85 and 12/75 make cards, 24/70 none;
        // each shows the months' total and the monthly price from the basic good's 3000
        assertEquals(4, list.adapter!!.itemCount)
        // Worked through from 30.0 for one month at 100 percent: 3 months at 90 percent is 81.0,
        // or 27.0 a month. 6 months at 85 percent is 153.0 and 25.5. 12 months at 75 percent is
        // 270.0 and 22.5.
        assertEquals(
            listOf(
                listOf("1 month", "￥30.0", "30.0￥/month"), listOf("3 months", "￥81.0", "27.0￥/month"),
                listOf("6 months", "￥153.0", "25.5￥/month"), listOf("12 months", "￥270.0", "22.5￥/month")
            ),
            cards().map { c -> listOf(R.id.PaymentCardName, R.id.PricePerMonth, R.id.TotalPrice).map { c.text(it) } })
        // With no tap yet, the three-month card is the selected one.
        assertEquals("3 months", selected())
        screen.tap(R.string.twelve_month)
        assertEquals("12 months", selected())
        // re-created by the system (rotation, process death), the screen gets its plan page and prices back
        val again = Robolectric.buildActivity(PaymentsActivity::class.java).setup().recreate().get()
        Jobs.settle(300)
        val card = again.requireViewById<RecyclerView>(R.id.paymentRecyclerView).getChildAt(0)
        // The first card shows the one-month total again, so the prices came back with the page.
        assertEquals("￥30.0", card.text(R.id.PricePerMonth))
    }

    @Test
    fun paymentRefusalShowsItsMessage() {
        val email = Jobs.signIn()
        // opened before the account has come back (a fresh start): no good to pay for yet
        Global.notification.value = Notification()
        val screen = Robolectric.buildActivity(PaymentsActivity::class.java).setup().get()
        screen.tap(R.string.alipay)
        Jobs.waitFor(what = "refusal") { toast() == "Unknown plan" }
        // Neither a view intent nor a server order follows the refusal.
        assertEquals(listOf(null, null), listOf(shadowOf(app).nextStartedActivity, AccountServer.lastOrder(email)))
    }

    @Test
    fun endTimeFormatting() {
        val now = System.currentTimeMillis()
        val later = Date(now + 3 * 86_400_000L)
        // Date(0) and a moment 30 seconds ahead both read Expired; only the date three days on is
        // shown as a date.
        assertEquals(
            listOf("Expired", "Expired", SimpleDateFormat("yyyy-MM-dd").format(later)),
            listOf(Date(0), Date(now + 30_000), later).map { ToastUtils.formatEndDate(app, it) })
        // an account without a plan: its screen asks for one and shows it expired
        val screen = open(home(Jobs.signIn()), R.string.account)
        assertTrue(screen.texts().containsAll(listOf(app.getString(R.string.choose_package), "Expired")))
    }

    // ---- steps

    /** The home screen of the signed-in account, once it holds the account and the server's domain. */
    private fun home(email: String): MainActivity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The broadcast must carry this account, by email or mobile, and the system data must
        // carry its domain, before any drawer or URL check can run.
        Jobs.waitFor(what = "account on the home screen") {
            Global.notification.value!!.self.let { it.email == email || it.mobile == email } &&
                Global.systemData.value?.settings?.domain != null
        }
        // an account that has a password is never asked to complete its info
        assertNull(shadowOf(app).peekNextStartedActivity())
        return home
    }

    /** Taps the row or button showing [text] and opens the screen it starts. */
    private fun open(from: Activity, text: Int): Activity {
        // Home's rows sit in its drawer, so the drawer is opened first, as a user would.
        if (from is MainActivity) from.openDrawer()
        from.tap(text)
        return next()
    }

    /**
     * Takes the latest started intent, builds its activity with that intent and gives it 300 ms to
     * load; when nothing was started, the !! on its component fails the test.
     */
    private fun next(): Activity {
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(cls, intent).setup().get().also { Jobs.settle(300) }
    }

    /** Taps [text] and returns the intent it started, leaving it unopened. */
    private fun started(from: Activity, text: Int): Intent {
        from.tap(text)
        // Taking the intent removes it from the queue, so the next call sees the following one.
        return shadowOf(app).nextStartedActivity
    }

    private fun MainActivity.openDrawer() =
        views(window.decorView).filterIsInstance<DrawerLayout>().first().openDrawer(GravityCompat.START)

    /**
     * A lazy depth-first walk in which a view comes before its children, in child order.
     */
    private fun views(v: View): Sequence<View> = sequence {
        yield(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(views(v.getChildAt(i)))
    }

    /**
     * Hidden views' texts count too.
     */
    private fun Activity.texts() = views(window.decorView).filterIsInstance<TextView>().map { it.text.toString() }.toList()

    private fun Activity.field(hint: Int) =
        views(window.decorView).filterIsInstance<EditText>().first { it.hint == getString(hint) }

    /** Clicks the view that takes a tap on the text [text] (itself or a row around it), as a finger would. */
    private fun Activity.tap(text: Int) {
        // A matching text with no clickable view above it is skipped; if no text leads to a
        // clickable view, first() throws and the test fails.
        views(window.decorView).filter { it is TextView && it.text.toString() == getString(text) }
            .mapNotNull { v -> generateSequence(v) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() } }
            .first().performClick()
        // The 300 ms settle lets the tap's background reply reach the screen.
        Jobs.settle(300)
    }

    @Suppress("DEPRECATION")
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastText)?.text?.toString()
}

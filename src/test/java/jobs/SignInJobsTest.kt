/*
 * Drives the sign-in, sign-up, SMS sign-in, password reset and complete-info screens under
 * Robolectric against a local account server. The tests check which screen each one starts, what
 * toast it shows and what the server stores. Helpers walk the view tree to find fields in display
 * order and buttons by label, then type into fields by position. Because the screens call the
 * server off the main thread, results are polled with waitFor. Most tests start the server and
 * empty AppSettings.token before building an activity. They then read starts queued on the
 * application shadow; each read removes the intent, so the order of reads inside a test matters.
 */
package jobs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.data.Resource
import app.http.DomainResolver
import app.http.BroadcastActions
import app.http.PasswordChecker
import app.http.UnauthorizedException
import app.http.Validator
import app.http.getAbsoluteUrlAsync
import app.http.requestGetDefault
import app.settings.AppSettings
import app.viewmodel.LoginViewModel
import com.androidnetworking.error.ANError
import com.arisuvpn.android.R
import com.github.shadowsocks.CompleteInfoActivity
import com.github.shadowsocks.FindPasswordActivity
import com.github.shadowsocks.LoginActivity
import com.github.shadowsocks.MainActivity
import com.github.shadowsocks.SignupActivity
import com.github.shadowsocks.SmsLoginActivity
import com.github.shadowsocks.database.Global
import com.hbb20.CountryCodePicker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.AccountServer
import support.Jobs
import support.Jobs.PASSWORD
import support.Jobs.settle
import support.Jobs.waitFor
import java.time.Duration

/** The four sign-in jobs, run through their screens against the account server stand-in, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Depth-first with each parent before its children, so the list follows layout order; type()
     * and the destructured fields below rely on that order.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** The screen's text fields, in the order it shows them. */
    private fun Activity.fields() = views(window.decorView).filterIsInstance<EditText>()

    /**
     * zip stops at the shorter list: fewer texts than fields leaves the later fields as they were,
     * and extra texts are ignored.
     */
    private fun Activity.type(vararg texts: String) = fields().zip(texts).forEach { (f, t) -> f.setText(t) }

    /**
     * Compares each button's visible text with the string resource; first throws when no button
     * carries that label.
     */
    private fun Activity.button(label: Int) =
        views(window.decorView).filterIsInstance<Button>().first { it.text.toString() == getString(label) }

    private fun Activity.click(label: Int) = button(label).performClick()

    /**
     * Each call removes and returns the next queued start or null, so a null afterwards means
     * nothing else was started.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Reads the text from the toastText view inside the latest custom toast; null when no toast
     * was shown or it has no such view.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastText)?.text?.toString()

    /**
     * Appends up to six digits taken from the clock, e.g. 77009 then 123456, so each test uses a
     * number the server has not seen.
     */
    private fun newMobile() = "77009" + System.nanoTime() % 1_000_000

    /**
     * Polls until any start is queued, then requires it to be cls; an unrelated start that arrives
     * first fails the assertion instead of being skipped.
     */
    private fun waitForScreen(cls: Class<*>): Intent {
        var intent: Intent? = null
        waitFor(what = cls.simpleName) { started()?.also { intent = it } != null }
        assertEquals(cls.name, intent!!.component?.className)
        return intent!!
    }

    /** Opens the SMS sign-in screen, nobody signed in, and has it send [mobile] a code: the screen and that code. */
    private fun smsCode(mobile: String): Pair<SmsLoginActivity, String> {
        AccountServer.start()
        AppSettings.token = ""
        val sms = Robolectric.buildActivity(SmsLoginActivity::class.java).setup().get()
        sms.findViewById<CountryCodePicker>(R.id.country_code_picker).setCountryForPhoneCode(44)
        sms.type(mobile)
        val send = sms.button(R.string.send)
        send.performClick()
        // The label reaching 300s shows the send call came back and the countdown began, so the
        // server already holds a code when codeFor is read below.
        waitFor(what = "countdown") { send.text.toString() == "300s" }
        return sms to AccountServer.codeFor(mobile)!!
    }

    @Test
    fun signIn() {
        AccountServer.start()
        val email = Jobs.newEmail()
        AccountServer.signUp(email, PASSWORD)
        AppSettings.token = ""
        // the launcher sends a user nobody signed in to the sign-in screen
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The start the launcher queued becomes this activity's intent, so the sign-in screen is
        // built from what the launcher sent.
        val login = Robolectric.buildActivity(LoginActivity::class.java, waitForScreen(LoginActivity::class.java)).setup().get()
        // Each link must start its own screen; started() removes each intent, so every iteration
        // reads only the start its click made.
        for ((label, screen) in listOf(R.string.signup to SignupActivity::class.java,
                R.string.sms_login to SmsLoginActivity::class.java, R.string.find_password to FindPasswordActivity::class.java)) {
            login.click(label)
            assertEquals(screen.name, started()!!.component?.className)
        }
        login.click(R.string.customer_service)
        assertEquals(Intent.ACTION_VIEW, started()!!.action)

        // A wrong password first: the server's message must reach a toast, and after half a second
        // no screen may have opened.
        login.type(email, "wrong-password")
        login.click(R.string.login)
        waitFor(what = "server message") { toast() == "Wrong account or password" }
        settle(500)
        assertNull(started())

        login.type(email, PASSWORD)
        login.click(R.string.login)
        waitForScreen(MainActivity::class.java)
        assertNotEquals("", AppSettings.token)
    }

    @Test
    fun failedSignInSaysWhyAndEndsItsProgress() {
        val email = Jobs.signIn()
        AppSettings.token = ""
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = screen.get()
        // True only while the latest dialog is showing; also false when no dialog has been shown
        // at all.
        fun progress() = ShadowDialog.getLatestDialog()?.isShowing == true
        // the refusal comes while the screen is in the background: back in front, it ends the progress dialog
        login.type(email, "wrong-password")
        login.click(R.string.login)
        waitFor(what = "progress dialog") { progress() }
        // The screen is stopped before the refusal arrives, so the ERROR resource is set while no
        // observer is active; resuming must then deliver it and dismiss the dialog.
        screen.pause().stop()
        val model = ViewModelProvider(login)[LoginViewModel::class.java]
        waitFor(what = "refusal") { model.resource.value?.status == Resource.Status.ERROR }
        screen.start().resume()
        assertFalse(progress())
        // the server out of reach: a network failure is shown, and nothing opens
        settle(700)
        // The resolver keeps its host in a private static field; pointing it at a local port with
        // no listener makes the next request fail on the network. The finally restores the real
        // host so later tests still reach the server.
        val host = DomainResolver::class.java.getDeclaredField("cachedServerHost").apply { isAccessible = true }
        val cached = host.get(null)
        host.set(null, "https://127.0.0.1:9/")
        try {
            login.click(R.string.login)
            waitFor(what = "network failure") { toast() == login.getString(R.string.network_failure) }
        } finally {
            host.set(null, cached)
        }
        settle(500)
        assertNull(started())
    }

    @Test
    fun signUp() {
        AccountServer.start()
        AppSettings.token = ""
        val email = Jobs.newEmail()
        val signup = Robolectric.buildActivity(SignupActivity::class.java).setup().get()
        // Fields in display order: address, password, confirmation, referrer code; the server must
        // store the last as referrer_short_id.
        signup.type(email, PASSWORD, PASSWORD, "REF123")
        signup.click(R.string.signup)
        waitForScreen(MainActivity::class.java)
        assertEquals("REF123", AccountServer.account(email)!!["referrer_short_id"])
        assertNotEquals("", AppSettings.token)
    }

    @Test
    fun smsSignIn() {
        val mobile = newMobile()
        val (sms, code) = smsCode(mobile)

        // Chooses a code sure to differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        sms.type(mobile, if (code == "000000") "111111" else "000000")
        sms.findViewById<Button>(R.id.nextButton).performClick()
        waitFor(what = "server message") { toast() == "Wrong or expired code" }
        assertNull(started())

        settle(700) // the sign-in button ignores a second tap within 600 ms
        sms.type(mobile, code)
        sms.findViewById<Button>(R.id.nextButton).performClick()
        waitForScreen(MainActivity::class.java)
        assertNotEquals("", AppSettings.token)
        // The right code also marks the mobile as verified on the stored account.
        assertTrue(AccountServer.account(mobile)!!["mobile_verified"] as Boolean)
    }

    @Test
    fun completeInfo() {
        // a mobile that signs in by SMS for the first time gets an account without a password
        val mobile = newMobile()
        val (sms, code) = smsCode(mobile)
        sms.type(mobile, code)
        sms.findViewById<Button>(R.id.nextButton).performClick()
        // The home screen is built from the start that the SMS screen queued after the code was
        // accepted.
        val home = Robolectric.buildActivity(MainActivity::class.java, waitForScreen(MainActivity::class.java)).setup()
        // the home screen, on receiving that account, opens the complete info screen itself; as on a device,
        // that pauses the home screen, and a start that a later fetch queued before the pause is not heard there
        val opened = waitForScreen(CompleteInfoActivity::class.java)
        home.pause()
        // Drops any start queued by another fetch, so the final null check sees only what happens
        // after the home screen resumes.
        shadowOf(app).clearNextStartedActivities()
        val complete = Robolectric.buildActivity(CompleteInfoActivity::class.java, opened).setup().get()
        complete.type("first-secret", "FRIEND")
        complete.click(R.string.submit)
        waitFor(what = "screen closed") { complete.isFinishing }
        val account = AccountServer.account(mobile)!!
        // With no area chosen, the screen submits the first entry of area_values.
        assertEquals(listOf("first-secret", "FRIEND", app.resources.getStringArray(R.array.area_values)[0]),
            listOf(account["password"], account["referrer_short_id"], account["area"]))
        // back on the home screen the account is fetched again, now with its password, and nothing opens
        home.resume()
        // The fetched account now reports its initial password as set; with that flag the final
        // check expects no new screen.
        waitFor(what = "refreshed account") { Global.notification.value!!.self.settings.initial_password_set }
        settle(500)
        assertNull(started())
    }

    @Test
    fun resetPassword() {
        val email = Jobs.signIn()
        val find = Robolectric.buildActivity(FindPasswordActivity::class.java).setup().get()
        find.type(email)
        find.click(R.string.send)
        // The reset code is issued asynchronously, so the test waits until the server holds one
        // for this address.
        waitFor(what = "code sent") { AccountServer.codeFor(email) != null }
        find.type(email, AccountServer.codeFor(email)!!, "newpass1", "newpass1")
        find.click(R.string.find_password)
        waitFor(what = "screen closed") { find.isFinishing }
        // The server's signUp is tried with each password on the existing address; only the new
        // password gives a result, showing the reset replaced the old one.
        assertNotNull(AccountServer.signUp(email, "newpass1"))
        assertNull(AccountServer.signUp(email, PASSWORD))
    }

    @Test
    fun addressAndPasswordChecks() {
        // The same strings go through both patterns: an 11-digit number is a mobile but not an
        // email, and dashes or letters break a mobile.
        for (ok in listOf("a.b+c@example.com", "x@mail.example.org")) assertTrue(ok, Validator.email().matches(ok))
        for (bad in listOf("a@b", "plain", "a b@example.com", "13800138000")) assertFalse(bad, Validator.email().matches(bad))
        for (ok in listOf("13800138000", "+447700900123")) assertTrue(ok, Validator.mobile().matches(ok))
        for (bad in listOf("1234", "138-0013-8000", "abc12345")) assertFalse(bad, Validator.mobile().matches(bad))
        // The pattern and the checker must agree on every case; the examples place the length
        // limit between 5 and 6 characters and allow spaces.
        for ((password, ok) in listOf("secret" to true, "long enough password" to true, "12345" to false, "" to false)) {
            assertEquals(password, ok, Validator.password().matches(password))
            assertEquals(password, ok, PasswordChecker.instance().isValid(password))
        }

        // sign-up flags a bad address and a short password each on its own field, and sends nothing
        AccountServer.start()
        val signup = Robolectric.buildActivity(SignupActivity::class.java).setup().get()
        // Destructuring takes the first two fields, address and password.
        val (address, password) = signup.fields()
        signup.type("not-an-address", PASSWORD, PASSWORD)
        signup.click(R.string.signup)
        // Only the field that fails its check gets an error; the other stays null.
        assertEquals(signup.getString(R.string.incorrect_email_or_mobile), address.error)
        assertNull(password.error)
        val email = Jobs.newEmail()
        signup.type(email, "12345", "12345")
        signup.click(R.string.signup)
        assertNull(address.error)
        assertEquals(signup.getString(R.string.incorrect_password), password.error)
        settle(500)
        // Neither rejected form created an account on the server.
        assertNull(AccountServer.account("not-an-address"))
        assertNull(AccountServer.account(email))

        // the reset screen flags a short new password and two that differ, and sends nothing
        val find = Robolectric.buildActivity(FindPasswordActivity::class.java).setup().get()
        // Four fields: address, code, new password and confirmation; only the last two are checked
        // here.
        val (_, _, newPassword, confirm) = find.fields()
        val toasts = ShadowToast.shownToastCount()
        find.type(email, "123456", "12345", "12345")
        find.click(R.string.find_password)
        assertEquals(find.getString(R.string.incorrect_password), newPassword.error)
        find.type(email, "123456", "newpass1", "newpass2")
        find.click(R.string.find_password)
        assertNull(newPassword.error)
        assertEquals(find.getString(R.string.dismatch_passwords), confirm.error)
        settle(500)
        // An unchanged toast count and an open screen show that neither bad form got past the
        // checks on the device.
        assertEquals(toasts, ShadowToast.shownToastCount())
        assertFalse(find.isFinishing)
    }

    @Test
    fun unauthorizedAnswer() {
        // a 401 clears the stored token, tells the screens (error 401) and carries the server's message
        AccountServer.start()
        AppSettings.token = "revoked"
        val e = assertThrows(ANError::class.java) {
            // runBlocking waits for the request on the IO dispatcher, so the ANError it throws
            // reaches assertThrows.
            runBlocking(Dispatchers.IO) { requestGetDefault(getAbsoluteUrlAsync("r").await()) }
        }
        // The 401 reaches callers as an ANError whose cause is an UnauthorizedException carrying
        // the server's message.
        assertEquals("Please sign in first", (e.cause as UnauthorizedException).message)
        assertEquals("", AppSettings.token)
        // Takes the last notification broadcast; 0 is the default for a missing extra, so a
        // broadcast without errorCode fails the check.
        val told = shadowOf(app).broadcastIntents.last { it.action == BroadcastActions.notification }
        assertEquals(401, told.getIntExtra("errorCode", 0))
    }

    @Test
    fun countdownLabel() {
        // each code screen's send button counts the five minutes down by the second, then offers to send again
        val email = Jobs.signIn()
        val sms = Robolectric.buildActivity(SmsLoginActivity::class.java).setup().get()
        sms.type(newMobile())
        val find = Robolectric.buildActivity(FindPasswordActivity::class.java).setup().get()
        find.type(email)
        val buttons = listOf(sms.button(R.string.send), find.button(R.string.send))
        for (b in buttons) {
            b.performClick()
            waitFor(what = "countdown") { b.text.toString() == "300s" }
        }
        // Robolectric's paused main looper moves on only when idled; one second takes both buttons
        // from 300s to 299s together.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("299s", "299s"), buttons.map { it.text.toString() })
        // Another 300 seconds passes the end of the countdown, so both labels return to the send
        // string.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300))
        assertEquals(List(2) { sms.getString(R.string.send) }, buttons.map { it.text.toString() })
    }
}

package support

import android.os.Looper
import app.settings.AppSettings
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import server.AccountServer
import service.BaseService

/**
 * Steps the job tests share: the account server stand-in, an account signed in as the app stores it,
 * and running the main looper while work the app hands to other threads comes back.
 */
object Jobs {
    const val PASSWORD = "secret1"

    /** A new address each call, so tests never share an account on the server. */
    fun newEmail() = "user${System.nanoTime()}@example.com"

    /**
     * Makes an account on the server and stores its token where the app keeps it. With [paid], the
     * test itself marks an order paid on the stand-in (the billing step no screen can take), which
     * gives the account the basic plan and its areas.
     */
    fun signIn(paid: Boolean = false, email: String = newEmail()): String {
        AccountServer.start()
        // The !! fails the test at once with a NullPointerException when signUp returns null.
        AppSettings.token = AccountServer.signUp(email, PASSWORD)!!
        if (paid) AccountServer.markPaid(AccountServer.order(email, "basic", 1))
        return email
    }

    /** Runs the main looper until [done] holds, failing after [ms]. */
    fun waitFor(ms: Long = 15_000, what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // fail throws, so the loop ends here. done is checked before the clock, so a condition
            // that first holds on the pass just after the deadline still passes.
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Runs the main looper for a while, for work that should not happen. */
    fun settle(ms: Long = 1_500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The VPN engine stand-in is one object for the whole run: each test leaves it stopped. */
    fun stopService() {
        BaseService.stop()
        waitFor(what = "service stopped") { BaseService.state == 4 }
    }
}

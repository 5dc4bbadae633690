/*
 * Launches the app's launcher activity under Robolectric and follows each activity it starts until
 * none is left or five hops have been made. It then prints the texts the final screen shows and
 * saves a PNG of that screen. The account server must be running before the first activity is
 * built. Each screen is given time to settle so that its off-thread work has landed before the
 * next intent is read.
 */
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.AccountServer
import java.io.File

/**
 * The start: launches the manifest's launcher activity under Robolectric as Android would (the App
 * is created first), follows the activities it starts, then prints the visible texts of the screen
 * it ends on and draws that screen to target/start.png. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        // the account server stand-in (stubs/server); started here, once Robolectric has set up its TLS provider
        AccountServer.start()
        val app = RuntimeEnvironment.getApplication()
        // The !! fails the test at once if the manifest declares no launcher activity.
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity
        var hops = 0
        do {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Activity>
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            settle()
            // Reading nextStartedActivity removes it from the queue. A null means the screen
            // started nothing and ends the walk; an intent without a component, or the fifth hop,
            // ends it too.
            intent = shadowOf(app).nextStartedActivity ?: break
        } while (intent.component != null && ++hops < 5)

        val root = activity.window.decorView
        println("Screen: ${activity.javaClass.name}")
        texts(root).forEach { println("  $it") }
        val png = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(png))
        File("target/start.png").outputStream().use { png.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Drawn to target/start.png")
    }

    /** Runs the main looper while work handed to other threads (Dispatchers.IO) comes back. */
    private fun settle() = repeat(30) {
        // Thirty rounds of idling with 100 ms sleeps give background work about three seconds to
        // post back.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(100)
    }

    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        // Each shown TextView gives at most one line: its trimmed text, or its hint when the text
        // is blank.
        v is TextView -> listOf(v.text, v.hint).map { it?.toString().orEmpty().trim() }.filter { it.isNotBlank() }.take(1)
        else -> emptyList()
    }
}

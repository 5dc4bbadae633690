/*
 * Exercises small library pieces on their own: HTTP/2 settings merging and defaults, the push
 * observer that discards pushed data, the stream reset exception, the shared random source, and
 * the icon list preference. The preference picks its summary and icon from the chosen value. Each
 * test builds its own objects. Nothing passes between tests except the application context that
 * the preference needs under Robolectric.
 */
package jobs

import android.graphics.drawable.ColorDrawable
import com.github.shadowsocks.App
import com.github.shadowsocks.preference.IconListPreference
import http2.PushObserver
import http2.Settings
import http2.StreamResetException
import okhttp3.internal.http2.ErrorCode
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import random.RandomSource
import java.io.IOException

/** The library pieces the app holds, called as their callers call them. */
@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {
    @Test
    fun settingsAreSetAndMerged() {
        // Two ids are set here; the merge below replaces MAX_CONCURRENT_STREAMS (50 becomes 8) and
        // adds MAX_FRAME_SIZE, so the set ends holding three ids.
        val mine = Settings().set(Settings.INITIAL_WINDOW_SIZE, 1000).set(Settings.MAX_CONCURRENT_STREAMS, 50)
        mine.merge(Settings().set(Settings.MAX_CONCURRENT_STREAMS, 8).set(Settings.MAX_FRAME_SIZE, 32768))
        assertEquals(3, mine.size())
        assertEquals(1000, mine.getInitialWindowSize())
        assertEquals(8, mine.getMaxConcurrentStreams())
        // The argument is only a fallback for an unset id, so the merged 32768 wins over 16384
        // here.
        assertEquals(32768, mine.getMaxFrameSize(16384))
    }

    @Test
    fun settingsDefaultsAndIdsOutOfRange() {
        // Id -1 and id COUNT both lie outside the table, so both sets are expected to be dropped
        // and size stays 0.
        val none = Settings().set(-1, 5).set(Settings.COUNT, 5)
        assertEquals(0, none.size())
        // With nothing set, each getter gives its own default: -1 for the header table size, 65535
        // for the window, Int.MAX_VALUE for streams, and the caller's fallback for the frame size.
        assertEquals(-1, none.getHeaderTableSize())
        assertEquals(65535, none.getInitialWindowSize())
        assertEquals(Int.MAX_VALUE, none.getMaxConcurrentStreams())
        assertEquals(16384, none.getMaxFrameSize(16384))
        // 0 is a value once set; setting an id again counts it once
        val zero = Settings().set(1, 0).set(1, 0)
        assertEquals(1, zero.size())
        assertEquals(0, zero.getHeaderTableSize())
    }

    @Test
    fun pushedDataIsSkippedAndResetsAreIOExceptions() {
        val source = Buffer().writeUtf8("pushed-next")
        // The observer is told 6 bytes of the 11-byte source belong to the push; it must consume
        // exactly "pushed" and leave "-next" for whoever reads on.
        assertTrue(PushObserver.NONE.onData(3, source, 6, false))
        assertEquals("-next", source.readUtf8())
        assertTrue(PushObserver.NONE.onRequest(3, emptyList()) && PushObserver.NONE.onHeaders(3, emptyList(), true))
        // Held as a plain IOException to show that callers catching IOException get a reset, while
        // the error code stays reachable on the subclass.
        val reset: IOException = StreamResetException(ErrorCode.CANCEL)
        assertEquals("stream was reset: CANCEL", reset.message)
        assertSame(ErrorCode.CANCEL, (reset as StreamResetException).errorCode)
    }

    @Test
    fun defaultRandomSourceGivesValuesOnEveryThread() {
        val values = HashSet<Int>()
        // Both threads draw at once, each under the set's lock because HashSet is not thread-safe;
        // of 40 draws over 30 must differ, which fails if a thread gets a broken or repeating
        // sequence.
        val other = Thread { repeat(20) { synchronized(values) { values += RandomSource.nextInt() } } }
        other.start()
        repeat(20) { synchronized(values) { values += RandomSource.nextInt() } }
        other.join()
        assertTrue(values.size > 30)
    }

    /**
     * Two routes with distinct icons, plus a format used for values outside entryValues; the
     * context is the running application.
     */
    private fun routes() = IconListPreference(App.app, null).apply {
        entries = arrayOf("All", "Bypass LAN")
        entryValues = arrayOf("all", "bypass-lan")
        iconDrawables = arrayOf(ColorDrawable(1), ColorDrawable(2))
        summaryFormat = "Custom: %s"
    }

    @Test
    fun chosenRouteShowsItsEntryAndIcon() {
        val pref = routes()
        // With no listener set, callChangeListener returns true and the preference takes the
        // value: the summary comes from the matching entry and the icon from the same index, 1.
        assertTrue(pref.callChangeListener("bypass-lan"))
        assertEquals("bypass-lan", pref.value)
        assertEquals("Bypass LAN", pref.summary)
        assertSame(pref.iconDrawables!![1], pref.icon)
    }

    @Test
    fun routeOutsideTheEntriesAndARejectedChange() {
        val pref = routes()
        // A value missing from entryValues fills summaryFormat with the raw value and leaves no
        // icon.
        pref.callChangeListener("10.0.0.0/8")
        assertEquals("Custom: 10.0.0.0/8", pref.summary)
        assertNull(pref.icon)
        // the screen's own listener decides; a refused value changes nothing
        var asked: Any? = null
        // The listener refuses only "all" but still receives it, so asked is set even though the
        // value is not taken.
        pref.setOnPreferenceChangeListener { _, v -> asked = v; v != "all" }
        assertFalse(pref.callChangeListener("all"))
        assertEquals("all", asked)
        assertEquals("10.0.0.0/8", pref.value)
        assertTrue(pref.callChangeListener("bypass-lan"))
        assertEquals("Bypass LAN", pref.summary)
    }
}

/*
 * Starts the parts that Android calls directly: the quick settings tile, the launcher shortcut
 * activity, the application's boot-time profile handling, and the resolver that picks the server
 * host. The tile and shortcut tests select a stored profile through the app and drive the
 * component. They then poll BaseService.state and the tile's state until each expected value
 * arrives. The resolver tests send HTTPS for chosen hosts through a proxy that nothing listens on,
 * so only the other hosts can answer. They also clear the resolver's private cached host first, so
 * a host cached by earlier tests cannot decide the result.
 */
package jobs

import android.app.Activity
import android.app.KeyguardManager
import android.content.Intent
import android.os.Looper
import android.os.UserManager
import android.service.quicksettings.Tile
import app.http.BootProfileReceiver
import app.http.DomainResolver
import app.http.ensureClient
import com.arisuvpn.android.R
import com.github.shadowsocks.App
import com.github.shadowsocks.QuickToggleShortcut
import com.github.shadowsocks.bg.TileService
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.AccountServer
import service.BaseService
import support.Jobs

/** The entry points Android or a caller starts: the quick settings tile, the launcher shortcut, the direct-boot copy, the server host. */
@RunWith(RobolectricTestRunner::class)
class SystemJobsTest {
    private val app get() = App.app

    /** A stored profile, selected as the app selects one. */
    private fun selectProfile(name: String) = ProfileManager.createProfile(Profile().apply { this.name = name }).also { app.switchProfile(it.id) }

    @Test
    fun tileConnectsAndDisconnects() {
        selectProfile("Tokyo 1")
        val tile = Robolectric.buildService(TileService::class.java).create().get()
        tile.onStartListening()
        // The short settle lets the tile's first update land before its state is read.
        Jobs.settle(200)
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)
        tile.onClick()
        Jobs.waitFor { tile.qsTile.state == Tile.STATE_ACTIVE }
        assertEquals("Tokyo 1", tile.qsTile.label)
        tile.onClick()
        // The second click stops the service; state 4 and the inactive tile are awaited together
        // because they update separately.
        Jobs.waitFor { BaseService.state == 4 && tile.qsTile.state == Tile.STATE_INACTIVE }
        tile.onStopListening()
    }

    @Test
    fun tileFollowsTheStateAndTheLock() {
        selectProfile("Osaka 2")
        val tile = Robolectric.buildService(TileService::class.java).create().get()
        tile.onStartListening()
        Jobs.settle(200)
        // stopped: the tinted icon and the app's name
        assertEquals(R.drawable.logo_stroke_margined, tile.qsTile.icon.resId)
        assertEquals(app.getString(R.string.app_name), tile.qsTile.label)
        // locked: the click waits for the unlock, the passing states are unavailable, the name stays hidden
        shadowOf(tile).setLocked(true)
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceLocked(true)
        tile.onClick()
        // After the click the tile reports unlocked; running one main-looper task then shows
        // STATE_UNAVAILABLE before the state reaches ACTIVE.
        assertFalse(tile.isLocked)
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertEquals(Tile.STATE_UNAVAILABLE, tile.qsTile.state)
        Jobs.waitFor { tile.qsTile.state == Tile.STATE_ACTIVE }
        assertEquals(R.drawable.logo_margined, tile.qsTile.icon.resId)
        // While the device is locked the label stays the app's name and not the profile's name.
        assertEquals(app.getString(R.string.app_name), tile.qsTile.label)
        // no longer listening: the tile keeps what it showed
        tile.onStopListening()
        // The tile no longer listens, so stopping the service must leave it showing ACTIVE.
        Jobs.stopService()
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)
    }

    @Test
    fun shortcutIsCreatedAndToggles() {
        selectProfile("Seoul 1")
        // Launched with ACTION_CREATE_SHORTCUT, the activity returns a shortcut as its result and
        // does not toggle anything.
        val create = Robolectric.buildActivity(QuickToggleShortcut::class.java, Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get()
        assertEquals(Activity.RESULT_OK, shadowOf(create).resultCode)
        val result = shadowOf(create).resultIntent
        assertEquals(app.getString(R.string.quick_toggle), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))
        @Suppress("DEPRECATION") val shortcut = result.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)!!
        assertEquals(QuickToggleShortcut::class.java.name, shortcut.component!!.className)
        assertTrue(create.isFinishing)
        // Each launch from the shortcut's own intent flips the service, first to state 2 and then
        // to 4, and the activity finishes both times.
        for (expected in listOf(2, 4)) {
            val toggle = Robolectric.buildActivity(QuickToggleShortcut::class.java, shortcut).setup().get()
            Jobs.waitFor(what = "state $expected") { BaseService.state == expected }
            assertTrue(toggle.isFinishing)
        }
    }

    @Test
    fun onlyALockedStartWaitsForBootAndACleanCopyIsRefreshed() {
        val stored = selectProfile("Rome")
        // The boot copy keeps the stored id but has another name, so the check below can tell
        // whether the copy was refreshed.
        BootProfileReceiver.saveProfile(Profile().apply { id = stored.id; name = "Rome edited" })
        fun listening() = shadowOf(app).registeredReceivers.any { it.broadcastReceiver === BootProfileReceiver }
        // With the user unlocked, onCreate registers no boot receiver.
        app.onCreate() // a start after the unlock has no boot to wait for
        assertFalse(listening())
        // With the user reported locked, onCreate registers BootProfileReceiver; the boot
        // broadcast reaches it when the main looper idles.
        shadowOf(app.getSystemService(UserManager::class.java)).setUserUnlocked(false)
        app.onCreate()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        // a copy the engine did not mark dirty is refreshed from the profiles; the receiver unregisters
        assertEquals(listOf("Rome", "Rome"), listOf(ProfileManager.getProfile(stored.id)!!.name, BootProfileReceiver.loadProfile()!!.name))
        assertFalse(listening())
    }

    /** Sends the pings for [hosts] to a proxy that nothing listens on, so those domains don't answer. */
    private fun <T> unreachable(vararg hosts: String, block: () -> T): T {
        // Hosts left out of the argument bypass the proxy through nonProxyHosts, joined as a|b;
        // when every host is blocked the list is the word none, so no host bypasses.
        val others = listOf("nimbus-primary.example", "nimbus-mirror.example") - hosts.toSet()
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", "9")
        System.setProperty("http.nonProxyHosts", others.joinToString("|").ifEmpty { "none" })
        // Pooled connections from before the change would skip the proxy, so the pool is emptied
        // on the way in and on the way out.
        ensureClient().connectionPool.evictAll()
        try {
            return block()
        } finally {
            listOf("https.proxyHost", "https.proxyPort", "http.nonProxyHosts").forEach { System.clearProperty(it) }
            ensureClient().connectionPool.evictAll()
        }
    }

    /** The host is kept for the whole run; each case here starts without one. */
    private fun resolve(): String {
        // Setting the static field to null makes the call below ping the domains again.
        DomainResolver::class.java.getDeclaredField("cachedServerHost").apply { isAccessible = true }.set(null, null)
        return runBlocking { DomainResolver.getServerHost() }
    }

    @Test
    fun serverHostIsTheDomainAnsweringPong() {
        AccountServer.start()
        // With the primary blocked the mirror wins, and with the mirror blocked the primary wins.
        assertEquals("https://nimbus-mirror.example/", unreachable("nimbus-primary.example") { resolve() })
        assertEquals("https://nimbus-primary.example/", unreachable("nimbus-mirror.example") { resolve() })
        // cached: asked again while no domain answers, the same host comes back
        assertEquals("https://nimbus-primary.example/", unreachable("nimbus-primary.example", "nimbus-mirror.example") {
            runBlocking { DomainResolver.getServerHost() }
        })
    }

    @Test
    fun serverHostFailsWhenNoDomainAnswers() {
        AccountServer.start()
        val start = System.currentTimeMillis()
        unreachable("nimbus-primary.example", "nimbus-mirror.example") {
            try {
                resolve()
                fail("a host without an answer")
            } catch (e: Exception) {
                assertEquals("Failed to ping nimbus", e.message)
            }
        }
        // The failed lookup must take at least 10 seconds, so the pings wait that long before
        // giving up.
        assertTrue(System.currentTimeMillis() - start >= 10_000)
        // nothing was cached: the next call pings again
        assertTrue(runBlocking { DomainResolver.getServerHost() }.startsWith("https://nimbus-"))
    }
}

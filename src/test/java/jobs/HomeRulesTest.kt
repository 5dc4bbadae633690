/*
 * Checks the home rules directly on ToastUtils and ProfileManager, without screens. The rules are
 * how a route mode is applied to stored profiles, how area codes become names and flags, and how a
 * selected server config becomes a profile. The last two tests start the account server and load
 * the area info first, since the names come from it.
 */
package jobs

import app.http.ToastUtils
import app.http.fetchAreaInfo
import app.settings.AppSettings
import com.arisuvpn.android.R
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.model.NotificationConfig
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.AccountServer

/** The rules the home jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class HomeRulesTest {
    @Test
    fun routeModeOfChineseAreas() {
        // Pairs of area code and country code, stored in this order.
        for ((area, country) in listOf("CN-JP" to "CN", "CN-TPE" to "CN", "JP" to "JP")) {
            ProfileManager.createProfile(Profile().apply { areaCode = area; countryCode = country })
        }
        ToastUtils.applyRouteMode("bypass-china")
        // With bypass-china, CN-JP gets china-lit while CN-TPE and JP keep the requested mode;
        // with all, every profile gets all.
        assertEquals(listOf("china-lit", "bypass-china", "bypass-china"), ProfileManager.getAllProfiles()!!.map { it.route })
        ToastUtils.applyRouteMode("all")
        assertEquals(listOf("all", "all", "all"), ProfileManager.getAllProfiles()!!.map { it.route })
    }

    @Test
    fun areaNamesAndFlags() {
        AccountServer.start()
        runBlocking { fetchAreaInfo() }
        val names = listOf("JP", "CN-JP", "XX", "CN-XX").map { ToastUtils.formatAreaName(it) }
        // Known codes map to names, and CN-JP reads as China ✈ Japan. Unknown codes, with or
        // without the prefix, come back unchanged.
        assertEquals(listOf("Japan", "China ✈ Japan", "XX", "CN-XX"), names)
        val app = RuntimeEnvironment.getApplication()
        // CN-JP takes Japan's flag, and an unknown code gets 0.
        assertEquals(listOf(R.drawable.flag_jp, R.drawable.flag_jp, 0), listOf("JP", "CN-JP", "XX").map { ToastUtils.getFlagResId(app, it) })
    }

    /** users/select's config updates the stored profile of its area, or makes a new one. */
    @Test
    fun prepareProfileUpdatesOrCreates() {
        AccountServer.start()
        runBlocking { fetchAreaInfo() }
        // Set first, so the test can see that a new profile takes it.
        AppSettings.udpdns = true
        fun config(area: String, host: String) = Gson().fromJson(
            """{"ss": {"host": "$host", "remotePort": 8388, "areaCode": "$area", "countryCode": "$area"}, "expiration": "2099-01-01T00:00:00Z"}""",
            NotificationConfig::class.java)
        val jp = ToastUtils.prepareProfile(config("JP", "a.example"), "JP")!!
        assertEquals(listOf("Japan", "a.example", "true"), listOf(jp.name, jp.host, jp.udpdns.toString()))
        // The same area again updates the existing profile: same id, new host.
        val again = ToastUtils.prepareProfile(config("JP", "b.example"), "JP")!!
        assertEquals(listOf(jp.id, "b.example"), listOf(again.id, again.host))
        val us = ToastUtils.prepareProfile(config("US", "c.example"), "US")!!
        // A new area adds a second profile, and the JP profile keeps its updated host.
        assertEquals(listOf(jp.id to "b.example", us.id to "c.example"), ProfileManager.getAllProfiles()!!.map { it.id to it.host })
        assertEquals("United States", us.name)
    }
}

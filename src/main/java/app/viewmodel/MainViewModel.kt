/*
 * Holds state for the main screen: an entry fragment, menu items, proxy and VPN mode numbers, a
 * loading flag and a last-update time. It also provides the actions that build drawer entries,
 * start background fetches of system and area data, and switch the proxy route mode. setProxyMode
 * reads vpnMode, so that field must be current before the call for the service reload to happen.
 */
package app.viewmodel

import android.graphics.Color
import android.os.Handler
import com.arisuvpn.android.R
import com.github.shadowsocks.App
import com.mikepenz.materialdrawer.holder.BadgeStyle
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import app.entry.EntryFragment
import app.http.ToastUtils
import app.http.fetchAreaInfo
import app.http.fetchSystemData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class MainViewModel() : BaseViewModel() {
    val entryFragment: EntryFragment = EntryFragment()
    var menuItems: MutableList<Pair<String,String>> = ArrayList()
        private set
    var proxyType = 0
    var vpnMode = 0
    var loading = false
    var lastUpdate : Long = 0

    companion object {
        /**
         * One Handler is shared by all instances and is created when the companion is first
         * initialised. The no-argument constructor binds it to that thread's Looper.
         */
        private val handler = Handler()
        fun getHandler():Handler{ return handler }
    }

    fun buildDrawerItem(id : Long, icon: Int, title: Int,name : String? = null): PrimaryDrawerItem {
        // Every item gets the same white text, dark blue selection colour and rounded badge style.
        // Only the identifier, icon and title differ between items.
        return PrimaryDrawerItem().withIcon(icon).withName(title).withTextColorRes(R.color.white).withSelectedTextColorRes(R.color.white).withSelectedColorRes(R.color.dark_blue_600).withIdentifier(id).withSelectable(true).withBadgeStyle(BadgeStyle().withColor(Color.parseColor("#3DBCDA")).withCorners(100).withPaddingTopBottomDp(-1))
    }

    fun fetchSystemDataAndAreaInfo() {
        // The coroutine runs on the main dispatcher and neither Deferred is awaited, so this call
        // returns at once and the fetch results are discarded here.
        GlobalScope.launch(Dispatchers.Main) {
            // both requests run concurrently
            async {
                fetchSystemData()
            }
            async {
                fetchAreaInfo()
            }
        }
    }

    fun setProxyMode(mode: String) {
        // The mode is written to preferences and also passed to ToastUtils.applyRouteMode.
        ToastUtils.getPreferences().edit().putString("PROXY_MODE", mode).apply()
        ToastUtils.applyRouteMode(mode)
        // The service is reloaded only when vpnMode is 2. For any other value the mode is saved
        // and applied without a reload.
        if (vpnMode == 2)  App.app.reloadService()
    }
}

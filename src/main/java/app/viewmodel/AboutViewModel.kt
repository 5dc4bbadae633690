/*
 * Builds the about screen's two rows from string resources every time getItems runs.
 */
package app.viewmodel

import com.arisuvpn.android.R
import com.github.shadowsocks.App
import com.github.shadowsocks.widget.IconedRecyclerView

/**
 * The about screen's rows, in the order AboutActivity maps positions: 0 the agreement, 1 the licence.
 */
class AboutViewModel : BaseViewModel() {
    fun getItems(): Array<IconedRecyclerView.IconedItem> {
        // App.app is set in App.onCreate, so this must run after the application has been created.
        val application = App.app
        return arrayOf(
            IconedRecyclerView.IconedItem(null, "", application.getString(R.string.agreement), "", true, "about"),
            IconedRecyclerView.IconedItem(null, "", application.getString(R.string.license), "", true, "about")
        )
    }
}

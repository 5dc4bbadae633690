/*
 * Shows SettingsFragment in R.id.content under a toolbar that gets its title from a separate
 * TextView and uses a back arrow that closes the activity. All setup runs once in onCreate, and
 * the activity keeps no other state.
 */
package com.github.shadowsocks

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.entry.SettingsFragment
import app.http.ToastUtils
import com.arisuvpn.android.R

class GlobalSettingActivity : AppCompatActivity() {
    private lateinit var titleView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_global_settings)

        // replace swaps out whatever the container holds, so a recreated activity ends up with a
        // freshly created fragment.
        getSupportFragmentManager().beginTransaction().replace(
            R.id.content,
            SettingsFragment()
        ).commit()

        setTheme(R.style.GlobalSetting)

        titleView = findViewById(R.id.toolbar_title)

        var toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar's own title is blanked so that only titleView's text shows.
        toolbar.setTitle("")

        setSupportActionBar(toolbar)

        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
            getSupportActionBar()!!.setHomeAsUpIndicator(R.drawable.menu_back_arrow)
        }

        // Top padding equal to the status bar height pushes the toolbar content below it.
        toolbar.setPadding(0, ToastUtils.getStatusBarHeight(this), 0, 0)
        titleView.setText(R.string.settings)
        toolbar.setNavigationOnClickListener(View.OnClickListener { view: View? -> this.onNavigationClick(view) })
    }

    /**
     * Up navigation finishes directly instead of going through back handling.
     */
    private fun onNavigationClick(view: View?) {
        finish()
    }
}

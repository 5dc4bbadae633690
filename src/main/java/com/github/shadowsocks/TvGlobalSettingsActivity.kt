/*
 * Settings screen for TV that hosts SettingsFragment in fragment_holder_tv under a toolbar with an
 * up arrow.
 */
package com.github.shadowsocks

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.arisuvpn.android.R
import app.entry.SettingsFragment

class TvGlobalSettingsActivity : AppCompatActivity() {
    override fun onSupportNavigateUp(): Boolean {
        // Makes the toolbar's up arrow act like the back key, and reports the event as handled.
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_global_settings_tv)
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_holder_tv, SettingsFragment())
                .commit()
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.settings)
    }
}

/*
 * An activity with no layout that either hands the launcher a toggle shortcut or, when launched
 * from that shortcut, binds to the service and flips its connection. Once bound, the state
 * callback connects or disconnects and closes the activity. onDestroy releases the binding.
 */
package com.github.shadowsocks

import android.app.Activity
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.arisuvpn.android.R
import entry.ServiceBinder
import service.BaseService

class QuickToggleShortcut : Activity(), ServiceBinder.Callback {
    override
    fun onStateChanged(service: BaseService) {
        when (service.state) {
            // State 2 leads to disconnect and state 4 to connect; any other state changes nothing,
            // but the activity still finishes.
            2 -> App.app.disconnect()
            4 -> App.app.connect()
            else -> { }
        }

        finish()
    }


    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent.action == Intent.ACTION_CREATE_SHORTCUT) {
            // The id "toggle" is the same one reported as used below.
            val shortcut = ShortcutInfoCompat.Builder(this, "toggle")
                .setIntent(Intent(this, QuickToggleShortcut::class.java).setAction(Intent.ACTION_MAIN))
                .setIcon(IconCompat.createWithResource(this, R.drawable.logo_stroke_margined))
                .setShortLabel(getString(R.string.quick_toggle))
                .build()
            setResult(RESULT_OK, ShortcutManagerCompat.createShortcutResultIntent(this, shortcut))
            finish()
        } else {
            getBinder().connect()

            // reportShortcutUsed exists only from API 25 (N_MR1) onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                getSystemService(ShortcutManager::class.java).reportShortcutUsed("toggle")
            }
        }
    }

    override
    fun onDestroy() {
        getBinder().disconnect()
        super.onDestroy()
    }
}

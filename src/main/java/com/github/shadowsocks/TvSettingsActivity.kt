/*
 * Shows the TV settings menu: two rows, each built by pairing an icon and a text from parallel
 * arrays and rendered by a SimpleAdapter. Only the first row does something when clicked, which is
 * opening the global settings screen; the second row only shows version text.
 */
package com.github.shadowsocks

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.SimpleAdapter
import androidx.appcompat.app.AppCompatActivity
import com.arisuvpn.android.R

class TvSettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_settings_tv)

        val settingItems = ArrayList<Map<String, Any>>()
        val icons = intArrayOf(R.drawable.ic_settings_white_24dp,
            R.drawable.ic_copyright_white_24dp)
        val texts =
            arrayOf(getString(R.string.settings), getString(R.string.version) + " 6.0.2")
        // The range 0..1 matches the two entries in each array; a new row needs both arrays and
        // this range extended together.
        for (i in 0..1) {
            val item: MutableMap<String, Any> = LinkedHashMap()
            item["icon"] = icons[i]
            item["text"] = texts[i]
            settingItems.add(item)
        }

        // The keys "icon" and "text" bind, by position, to the views icon_tv and text_tv in each
        // row.
        val adapter = SimpleAdapter(
            this,
            settingItems,
            R.layout.layout_settings_item_tv,
            arrayOf("icon", "text"),
            intArrayOf(R.id.icon_tv, R.id.text_tv)
        )

        val listView = findViewById<ListView>(R.id.list_view_tv)
        listView.adapter = adapter
        listView.setOnItemClickListener { parent, view, position, id ->
            onSettingsItemClick(parent, view, position, id)
        }
    }

    private fun onSettingsItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Position 1, the version row, matches no case, so clicking it does nothing.
        when (position) {
            0 -> {
                val settingIntent = Intent(this, TvGlobalSettingsActivity::class.java)
                startActivity(settingIntent)
            }
        }
    }
}

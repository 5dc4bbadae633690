/*
 * Builds the global settings screen on top of SettingsStore and wires two switches, UDP DNS and
 * IPv6. Each toggle saves the value, passes it to ToastUtils and reloads the running service.
 */
package app.entry

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.http.ToastUtils
import app.settings.SettingsStore
import com.arisuvpn.android.R
import com.github.shadowsocks.App

class SettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val dataStore = SettingsStore.preferenceStore()
        // The data store and defaults are set before the XML is inflated, so the inflated
        // preferences read and write through SettingsStore.
        preferenceManager.preferenceDataStore = dataStore
        SettingsStore.initDefaults()
        addPreferencesFromResource(R.xml.pref_global)

        findPreference<SwitchPreference>("isUdpDns")!!.apply {
            onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { c, v ->
                    onUdpDnsChanged(c, v)
                }
            isChecked = SettingsStore.isUdpDns()
        }

        findPreference<SwitchPreference>("isIpv6")!!.apply {
            onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { c, v -> onIpv6Changed(c, v) }
            isChecked = SettingsStore.isIpv6()
        }
    }

    private fun onUdpDnsChanged(preference: Preference, newValue: Any?): Boolean {
        // Returning true lets the switch keep its new state. The cast relies on the
        // SwitchPreference delivering a Boolean.
        val enabled = newValue as Boolean
        SettingsStore.setUdpDns(enabled)
        ToastUtils.setUdpdnsForAll(enabled)
        // The service is reloaded after the value is saved, so it restarts with the new setting.
        App.app.reloadService()
        return true
    }

    private fun onIpv6Changed(preference: Preference, newValue: Any?): Boolean {
        val enabled = newValue as Boolean
        SettingsStore.setIpv6(enabled)
        ToastUtils.setIpv6ForAll(enabled)
        App.app.reloadService()
        return true
    }
}

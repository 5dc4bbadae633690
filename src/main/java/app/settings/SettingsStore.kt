/*
 * Joins the settings screen to the same preferences that AppSettings uses. preferenceStore backs
 * the switches by key, initDefaults fills in missing keys, and the getters and setters forward to
 * AppSettings.
 */
package app.settings

import androidx.core.content.edit
import androidx.preference.PreferenceDataStore
import app.http.ToastUtils.getPreferences

/** The settings screen's switches, over the values AppSettings keeps. */
object SettingsStore {
    /**
     * Each call returns a new, stateless store. Only the boolean methods are overridden, and they
     * read and write straight through to the preferences.
     */
    fun preferenceStore(): PreferenceDataStore = object : PreferenceDataStore() {
        override fun getBoolean(key: String?, defValue: Boolean) = getPreferences().getBoolean(key, defValue)

        override fun putBoolean(key: String?, value: Boolean) = getPreferences().edit { putBoolean(key, value) }
    }

    /** Writes false for each switch that has no stored value yet. */
    fun initDefaults() {
        val preferences = getPreferences()
        preferences.edit {
            // The contains check keeps a value the user already chose; all missing keys go in one
            // edit.
            for (key in arrayOf(AppSettings.UDP_DNS, AppSettings.IPV6)) if (!preferences.contains(key)) putBoolean(key, false)
        }
    }

    fun isUdpDns() = AppSettings.udpdns

    fun setUdpDns(enabled: Boolean) {
        AppSettings.udpdns = enabled
    }

    fun isIpv6() = AppSettings.ipv6

    fun setIpv6(enabled: Boolean) {
        AppSettings.ipv6 = enabled
    }
}

/*
 * Reads and writes three values in the preferences from ToolbarUtils-style getPreferences. Each
 * getter reads the stored value again on every access, and each setter writes through a core-ktx
 * edit.
 */
package app.settings

import androidx.core.content.edit
import app.http.ToastUtils.getPreferences

/**
 * Values kept in the app's preferences: the one stored sign-in token and the UDP DNS and IPv6
 * switches (under the keys of the settings screen's switches, which SettingsStore writes).
 */
object AppSettings {
    const val TOKEN = "TOKEN"
    const val UDP_DNS = "isUdpDns"
    const val IPV6 = "isIpv6"

    /**
     * Empty when no token is stored; a new value replaces the old one.
     */
    var token: String
        get() = getPreferences().getString(TOKEN, "") ?: ""
        set(value) = getPreferences().edit { putString(TOKEN, value) }

    /**
     * Both switches read false until something stores them.
     */
    var udpdns: Boolean
        get() = getPreferences().getBoolean(UDP_DNS, false)
        set(value) = getPreferences().edit { putBoolean(UDP_DNS, value) }

    var ipv6: Boolean
        get() = getPreferences().getBoolean(IPV6, false)
        set(value) = getPreferences().edit { putBoolean(IPV6, value) }
}

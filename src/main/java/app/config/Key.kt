/*
 * Keeps no cached copy: every read of token queries the preferences from getPreferences again, and
 * every assignment, null included, writes through an edit block.
 */
package app.config

import androidx.core.content.edit
import app.http.ToastUtils.getPreferences

/**
 * The signed-in account as UserBuilder builds it (its mobile), under the key the SMS screen saves
 * the number to. The sign-in token itself stays in AppSettings.token.
 */
object Key {
    var token: String?
        get() = getPreferences().getString("MOBILE", null)
        set(value) = getPreferences().edit { putString("MOBILE", value) }
}

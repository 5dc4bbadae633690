/*
 * Shows a list preference whose icon and summary follow the selected value, and lets a caller's
 * change listener veto a new value. The constructor puts a wrapper in the base class's listener
 * slot, and the overridden setter stores the caller's listener for that wrapper to consult. When a
 * change is accepted, the wrapper stores the value and refreshes the summary and, if drawables are
 * set, the icon. The icon is also set once when the initial value is restored.
 */
package com.github.shadowsocks.preference

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.preference.ListPreference
import androidx.preference.Preference

class IconListPreference(context: Context, attrs: AttributeSet?) : ListPreference(context, attrs) {
    var summaryFormat: String? = null
    /**
     * Holds the caller's listener, which handlePreferenceChange consults; the base class's own
     * listener slot always holds that wrapper instead.
     */
    private var onPreferenceChangeListener: Preference.OnPreferenceChangeListener? = null

    var iconNames: Array<String>? = null
        private set
    /**
     * Drawables are matched to entries by position, so index i should belong to entryValues[i].
     */
    var iconDrawables: Array<Drawable>? = null

    init {
        // This calls super directly, because the override below would only store the wrapper as
        // the caller's listener and never install it.
        super.setOnPreferenceChangeListener { preference, newValue -> handlePreferenceChange(this, preference, newValue) }
    }

    override fun setOnPreferenceChangeListener(listener: Preference.OnPreferenceChangeListener?) { onPreferenceChangeListener = listener }

    fun updateSummary() {
        summaryFormat?.let { summary = if (getSelectedIndex() < 0) String.format(it, value) else "%s" }
    }

    /**
     * getOrNull turns an index of -1 (a value that is not in entryValues) or an index past the end
     * of the array into a null icon.
     */
    fun getCurrentIcon(): Drawable? = iconDrawables?.getOrNull(getSelectedIndex())

    fun getSelectedIndex(): Int {
        // For example, entryValues ["a", "b", "c"] with value "b" gives 1, and a value that is not
        // listed gives -1.
        return entryValues.indexOf(value)
    }

    fun updateIcon() {
        icon = getCurrentIcon()
    }

    override fun onSetInitialValue(restorePersistedValue: Boolean, defaultValue: Any?) {
        // The icon is refreshed after super restores the value, so that it matches the persisted
        // selection.
        super.onSetInitialValue(restorePersistedValue, defaultValue)
        updateIcon()
    }

    companion object {
        private fun handlePreferenceChange(pref: IconListPreference, preference: Preference, newValue: Any): Boolean {
            // A null listener makes the comparison null != false, which is true, so the change is
            // accepted when no caller listener exists.
            if (pref.onPreferenceChangeListener?.onPreferenceChange(preference, newValue) != false) {
                pref.value = newValue.toString()
                pref.updateSummary()
                if (pref.iconDrawables != null) pref.updateIcon()
                return true
            }
            return false
        }
    }
}

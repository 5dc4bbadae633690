/*
 * Logs each posted string at debug level under the Nimbus tag.
 */
package logging

import android.util.Log

/** Writes each posted event to the Android log. */
class LogBus {
    fun post(event: String) {
        Log.d("Nimbus", event)
    }

    companion object {
        val instance = LogBus()
    }
}

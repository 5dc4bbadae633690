/*
 * Writes a JSON string to the debug log under the Nimbus tag.
 */
package app.log

import android.util.Log

object Logs {
    fun logJson(json: String) {
        Log.d("Nimbus", json)
    }
}

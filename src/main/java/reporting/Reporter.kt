/*
 * Only logs: send writes at info level, printing null as "null", and reportError writes at error
 * level with the stack trace.
 */
package reporting

import android.util.Log

/** The app's crash and analytics hook. No such service is used here, so reports go to the Android log. */
object Reporter {
    fun send(message: String?) {
        Log.i("Reporter", message.toString())
    }

    fun reportError(e: Throwable) {
        Log.e("Reporter", e.message, e)
    }
}

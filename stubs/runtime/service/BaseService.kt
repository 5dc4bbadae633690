// Stand-in for the VPN engine's tunnel service: it runs in the app's process, opens no tunnel and
// only walks the states the app shows (1 connecting, 2 connected, 3 stopping, 4 stopped).
package service

import aidl.ServiceData
import android.os.Handler
import android.os.Looper
import com.github.shadowsocks.App
import com.github.shadowsocks.database.Profile
import connection.ServiceManager

/**
 * Each change posts its notice and the next step to the main looper, so that step runs only if no
 * other call changed the state first.
 */
object BaseService {
    var state = 4
        private set
    private var profile: Profile? = null
    internal val handler = Handler(Looper.getMainLooper())
    internal val callbacks = LinkedHashSet<ServiceManager.Callback>()

    val data get() = ServiceData(state, profile?.id?.toString())

    /**
     * Every registered callback hears the change, on the main thread and in order.
     */
    private fun change(newState: Int, msg: String? = null) {
        state = newState
        val name = profile?.name
        handler.post { for (c in callbacks.toList()) c.callbacks().stateChanged(newState, name, msg) }
    }

    /**
     * Starts a stopped service with the selected profile; without one it stays stopped.
     */
    fun start() {
        if (state != 4) return
        profile = App.app.currentProfile ?: return
        change(1)
        handler.post { if (state == 1) change(2) }
    }

    fun stop() {
        if (state != 1 && state != 2) return
        change(3)
        handler.post { if (state == 3) change(4) }
    }

    /**
     * A connected service stops and starts again with the selected profile; otherwise nothing
     * changes.
     */
    fun reload() {
        if (state != 2) return
        stop()
        handler.post { start() }
    }
}

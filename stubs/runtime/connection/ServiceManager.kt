// Stand-in for the VPN engine's service connection: it registers a callback with the in-process
// service stand-in (service.BaseService), which then calls it back on every state change.
package connection

import aidl.ServiceCallbacks
import aidl.ServiceData
import service.BaseService

/**
 * Keeps the callback in BaseService's set; register posts it the current data once, if it is still
 * registered then.
 */
class ServiceManager(private val callback: Callback) {
    interface Callback {
        fun serviceManager() = ServiceManager(this)
        fun binderDied() {}
        fun onServiceConnected() {}
        fun isAlive() = true
        fun callbacks(): ServiceCallbacks.Stub

        /**
         * The service's current data, given once when the callback registers.
         */
        fun onStateChanged(service: ServiceData)
    }

    fun currentData(): ServiceData? = BaseService.data

    fun register() {
        BaseService.callbacks.add(callback)
        BaseService.handler.post { if (callback in BaseService.callbacks) callback.onStateChanged(BaseService.data) }
    }

    fun unregister() {
        BaseService.callbacks.remove(callback)
    }

    fun connect() {
        register()
        callback.onServiceConnected()
    }
}

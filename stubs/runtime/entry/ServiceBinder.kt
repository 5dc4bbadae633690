// Stand-in for the VPN engine's binder: connecting hands the in-process service stand-in
// (service.BaseService) to the callback once, on the main thread, unless it disconnects first.
package entry

import service.BaseService

/**
 * Posts BaseService to the callback once, unless disconnect runs first.
 */
class ServiceBinder(private val callback: Callback) {
    interface Callback {
        fun onStateChanged(service: BaseService)
        fun getBinder() = ServiceBinder(this)
    }

    fun connect() {
        bound.add(callback)
        BaseService.handler.post { if (callback in bound) callback.onStateChanged(BaseService) }
    }

    fun disconnect() {
        bound.remove(callback)
    }

    private companion object {
        val bound = HashSet<Callback>()
    }
}

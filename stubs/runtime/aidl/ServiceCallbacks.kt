// Stand-in for the VPN engine's callback interface: the service calls these on the main thread.
package aidl

interface ServiceCallbacks {
    fun stateChanged(state: Int, profileName: String?, msg: String?)
    fun trafficPersisted(profileId: String)
    fun trafficUpdated(profileId: String, txRate: Long, rxRate: Long, txTotal: Long, rxTotal: Long)

    abstract class Stub : ServiceCallbacks
}

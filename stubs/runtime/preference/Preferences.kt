// Stand-in for the VPN engine's preferences: it keeps no setting, so a locked device always asks
// the user to unlock before the service is toggled.
package preference

/**
 * Every check answers false.
 */
object Preferences {
    object Lock {
        fun canToggleLocked() = false
    }
}

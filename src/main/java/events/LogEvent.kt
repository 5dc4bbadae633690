/*
 * Builder holding one message; build returns it, or an empty string if unset.
 */
package events

/** Builds the line LogBus writes. */
class LogEvent {
    private var message = ""

    fun message(msg: String) = apply { message = msg }

    fun build() = message
}

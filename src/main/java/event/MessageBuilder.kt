/*
 * Builder holding one message; build returns it, or null if unset.
 */
package event

/** Builds the message Reporter sends. */
class MessageBuilder {
    private var message: String? = null

    fun setMessage(msg: String?) = apply { message = msg }

    fun build() = message
}

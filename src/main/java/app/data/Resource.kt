/*
 * Carries a screen result as an immutable pair of status and text. The private constructor means
 * values come only from the companion factories, and handle turns each value into exactly one
 * Callback call.
 */
package app.data

/**
 * One result a view model posts to its screen: a status and the message that goes with it.
 * handle hands it to the matching Callback method.
 */
class Resource private constructor(val status: Status, val message: String) {
    enum class Status { LOADING, SUCCESS, ERROR, FAILURE, MESSAGE, COMPLETE }

    interface Callback {
        fun onLoading()
        fun onSuccess(msg: String)
        fun onError(msg: String)
        fun onFailure(msg: String)
        /** The request has ended; msg is the tag it was started with. */
        fun onComplete(msg: String)
    }

    /** A server message (MESSAGE) is shown like a failure. */
    fun handle(callback: Callback) {
        when (status) {
            Status.LOADING -> callback.onLoading()
            Status.SUCCESS -> callback.onSuccess(message)
            Status.ERROR -> callback.onError(message)
            Status.FAILURE, Status.MESSAGE -> callback.onFailure(message)
            Status.COMPLETE -> callback.onComplete(message)
        }
    }

    companion object {
        /**
         * LOADING carries an empty message, and handle never passes it on, since onLoading takes
         * none.
         */
        fun loading() = Resource(Status.LOADING, "")
        fun success(msg: String) = Resource(Status.SUCCESS, msg)
        fun error(msg: String) = Resource(Status.ERROR, msg)
        fun failure(msg: String) = Resource(Status.FAILURE, msg)
        fun message(msg: String) = Resource(Status.MESSAGE, msg)
        /**
         * The tag travels in the message field, which is what onComplete receives.
         */
        fun complete(tag: String) = Resource(Status.COMPLETE, tag)
    }
}

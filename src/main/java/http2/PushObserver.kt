package http2

import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Header
import okio.BufferedSource

/**
 * Observes a pushed stream.
 */
interface PushObserver {

    /** Called with the request headers of a pushed stream. */
    fun onRequest(streamId: Int, requestHeaders: List<Header>): Boolean

    /** Called with the response headers of a pushed stream. */
    fun onHeaders(streamId: Int, responseHeaders: List<Header>, last: Boolean): Boolean

    /** Called with a chunk of data of a pushed stream. */
    fun onData(streamId: Int, source: BufferedSource, byteCount: Int, last: Boolean): Boolean

    /** Called when a pushed stream is reset. */
    fun onReset(streamId: Int, errorCode: ErrorCode)

    /**
     * NONE is one stateless instance, so every caller can share it.
     */
    companion object {
        /** Skips pushed data and returns true from every callback. */
        @JvmField
        val NONE: PushObserver = NoOpPushObserver()

        private class NoOpPushObserver : PushObserver {
            override fun onRequest(streamId: Int, requestHeaders: List<Header>): Boolean {
                return true
            }

            override fun onHeaders(streamId: Int, responseHeaders: List<Header>, last: Boolean): Boolean {
                return true
            }

            // Exactly byteCount bytes must be consumed from source, or the next read would start
            // inside this chunk. skip does this without buffering the data.
            override fun onData(streamId: Int, source: BufferedSource, byteCount: Int, last: Boolean): Boolean {
                source.skip(byteCount.toLong())
                return true
            }

            override fun onReset(streamId: Int, errorCode: ErrorCode) {}
        }
    }
}

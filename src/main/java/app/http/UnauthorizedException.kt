package app.http

import java.io.IOException

/**
 * Thrown by AuthInterceptor on a 401, with the response body as message. It is an IOException, so
 * the call fails with it and it becomes the cause of the request's ANError.
 */
class UnauthorizedException(message: String?) : IOException(message)

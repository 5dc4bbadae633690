/*
 * Checks every HTTP response for login state. A 401 clears the stored token, broadcasts the error
 * code and aborts the call with an exception, while any Authorization header on other responses
 * replaces the stored token.
 */
package app.http

import android.content.Intent

import app.settings.AppSettings

import app.http.ToastUtils.logError
import com.github.shadowsocks.App

import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.code == 401) {

            logError("E401 ${request.method} ${request.url}")

            // The stored token is no longer valid
            AppSettings.token = ""
            val responseIntent = Intent(BroadcastActions.notification)
            responseIntent.putExtra("errorCode", 401)
            App.app.sendBroadcast(responseIntent)

            // Throwing means the caller never receives the 401 response; the body text travels in
            // the exception instead.
            throw UnauthorizedException(response.body?.string())
        }
        val header = response.header("Authorization")
        if (header != null) {
            AppSettings.token = header.replace("Bearer ", "")
        }
        return response
    }
}

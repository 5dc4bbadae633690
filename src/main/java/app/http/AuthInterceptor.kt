package app.http

import android.content.Intent

import app.settings.AppSettings

import com.github.shadowsocks.App

import u6.f0_2
import u6.y_2

class AuthInterceptor : y_2 {
    override fun a(chain: y_2.a_2): f0_2 {
        val request = chain.b()
        val response = chain.a(request)
        if (response.n() == 401) {

            logError("E401 ${request.h()} ${request.j()}")

            // The stored token is no longer valid
            AppSettings.token = ""
            val responseIntent = Intent(BroadcastActions.authError)
            responseIntent.putExtra("errorCode", 401)
            App.instance.sendBroadcast(responseIntent)

            throw UnauthorizedException(response.a()?.w())
        }
        val header = response.D("Authorization")
        if (header != null) {
            AppSettings.token = header.replace("Bearer ", "")
        }
        return response
    }
}

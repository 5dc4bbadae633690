/*
 * Drives a phone-number login screen. The view binds to the mobile and code LiveData.
 * requestSmsCode asks the server to text a login code and runs a resend countdown in sendText.
 * loginWithCode posts the number and code to sign in. Both run on the main dispatcher, await the
 * endpoint URL, then POST JSON, and report outcomes through the resource LiveData inherited from
 * BaseViewModel.
 */
package app.viewmodel

import android.annotation.SuppressLint
import android.os.CountDownTimer
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import app.settings.AppSettings
import app.config.Key
import app.data.Resource
import app.http.*
import com.androidnetworking.error.ANError
import app.user.UserBuilder
import com.arisuvpn.android.R
import com.github.shadowsocks.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class SmsLoginViewModel : BaseViewModel() {
    val mobile = MutableLiveData<String>()

    val code = MutableLiveData<String>()

    val title = App.app.getString(R.string.login_or_signup)

    val sendText = MutableLiveData<String>()

    init {
        sendText.value = App.app.getString(R.string.send)
    }

    /**
     * Kept so a repeated request can cancel the running countdown first; otherwise two timers
     * would both write sendText.
     */
    var timer: CountDownTimer? = null

    fun requestSmsCode(countryCode: String) {
        // The number is saved before the request, so it is stored even when sending fails.
        ToastUtils.getPreferences().edit { putString("MOBILE", mobile.value) }
        val params = JSONObject().also {
            it.put("mobile", mobile.value)
            it.put("country_code", countryCode)
        }
        GlobalScope.launch(Dispatchers.Main) {
            // A null result ends the coroutine without starting a timer or posting to resource.
            val ret = withLifecycleProgress(resource) {
                postJson(
                    getAbsoluteUrlAsync("users/send_mobile_login_code").await().logAndReturn(tag = "Url"),
                    params.logAndReturn(tag = "params")
                )
            } ?: return@launch
            if (ret.getBoolean("ok")) {
                // Resend countdown: five minutes, ticking every second
                timer?.cancel()
                // 5*60*1000+100 = 300100 ms, so the first tick still shows 300s if a few
                // milliseconds pass before it fires.
                timer = object : CountDownTimer(5  * 60 * 1000 + 100, 1000) {
                    @SuppressLint("SetTextI18n")
                    override fun onTick(millisUntilFinished: Long) {
                        // Whole seconds left, e.g. 42700 ms shows "42s".
                        sendText.value = "${millisUntilFinished / 1000}s"
                    }

                    override fun onFinish() {
                        sendText.value = App.app.getString(R.string.send)
                    }
                }.start()
            } else {
                MainThreadLiveData.setValueOnMain(resource, Resource.error(ret.getString("message")))
            }
        }
    }

    fun loginWithCode() {
        val params = JSONObject().also {
            it.put("mobile", mobile.value)
            it.put("code", code.value)
        }
        // The stored token is cleared before signing in, whatever the outcome.
        AppSettings.token = ""

        GlobalScope.launch(Dispatchers.Main) {
            try {
                val ret = withLifecycleProgressQuiet(resource, true) {
                    postJson(
                        getAbsoluteUrlAsync("users/sign_in").await().logAndReturn(tag = "Url"),
                        params.logAndReturn(tag = "params")
                    )
                } ?: return@launch
                // Success here means the reply has no "message" key, unlike the "ok" flag checked
                // in requestSmsCode.
                if (!ret.has("message")) {
                    Key.token = UserBuilder().setMobile(mobile.value).build()
                    MainThreadLiveData.setValueOnMain(resource, Resource.success(""))
                    onLoggedIn()
                } else {
                    val message = ret.optString("message")
                    MainThreadLiveData.setValueOnMain(resource, Resource.message(message))
                }
            } catch (e: ANError) {
                (e.cause as? UnauthorizedException)?.also {
                    // An UnauthorizedException cause gives a message state with its text (empty if
                    // null); any other ANError gives the generic network-failure error.
                    MainThreadLiveData.setValueOnMain(resource, Resource.message(it.message ?: ""))
                } ?: App.app.getString(R.string.network_failure).also {
                    MainThreadLiveData.setValueOnMain(resource, Resource.error(it))
                }
            }
        }
    }
}

/*
 * Holds the sign-up form fields as LiveData. On signup() it saves the email-or-mobile and referral
 * code to preferences, builds a JSON body nested under "user", and posts it to the "users"
 * endpoint. The request runs in a coroutine on the main dispatcher inside withLifecycleProgress,
 * which receives the resource LiveData from BaseViewModel. The outcome is written back to that
 * same resource as success or error, carrying the server's message.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import app.data.Resource
import app.http.AndroidIdHelper
import app.http.MainThreadLiveData
import app.http.ToastUtils
import app.http.awaitDismiss
import app.http.getAbsoluteUrlAsync
import app.http.logAndReturn
import app.http.postJson
import app.http.withLifecycleProgress
import app.log.Logs
import com.arisuvpn.android.R
import com.github.shadowsocks.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SignupViewModel : BaseViewModel() {
    var signupLabel: String = ""
    val email = MutableLiveData<String>()
    val password = MutableLiveData<String>()
    val passwordConfirm = MutableLiveData<String>()
    val referralCode = MutableLiveData<String>()


    init {
        val application = App.app
        signupLabel = application.getString(R.string.signup)
    }

    fun signup() {
        // The email and referral code are stored before the request is sent, so they remain saved
        // even when sign-up fails.
        val preferences = ToastUtils.getPreferences().edit()
        preferences.putString("EMAIL_OR_MOBILE", email.value)
        preferences.putString("REFERRAL_CODE", referralCode.value)
        preferences.apply()
        val user = JSONObject()
        val params = JSONObject()
        user.put("email_or_mobile", email.value)
        user.put("password", password.value)
        user.put("password_confirmation", passwordConfirm.value)
        user.put("referrer_short_id", referralCode.value)
        user.put("device_id", AndroidIdHelper.getAndroidId(App.app))
        params.put("user", user)
        Logs.logJson("")
        GlobalScope.launch(Dispatchers.Main) {
            val response = withLifecycleProgress(resource) {
                val url = getAbsoluteUrlAsync("users").await().logAndReturn("Url")
                val json = params.logAndReturn("params")
                postJson(url, json)
            }
            (response ?: return@launch).apply {
                // getBoolean needs an "ok" key in the response, while optString lets the message
                // be absent. awaitDismiss runs only after the success has been published.
                if (getBoolean("ok")) {
                    MainThreadLiveData.setValueOnMain(resource, Resource.success(optString("message")))
                    awaitDismiss()
                } else withContext(Dispatchers.Main) { MainThreadLiveData.setValueOnMain(resource, Resource.error(optString("message"))) }
            }
        }
    }

}

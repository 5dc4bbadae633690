package app.viewmodel

import androidx.lifecycle.s_2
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
    val email = s_2<String>()
    val password = s_2<String>()
    val passwordConfirm = s_2<String>()
    val referralCode = s_2<String>()


    init {
        val application = App.app
        signupLabel = application.getString(R.string.signup)
    }

    fun signup() {
        // Email and referral code are saved before the request is sent, so they remain stored even
        // if signup fails. The password is never written here.
        val preferences = ToastUtils.sharedPreferences().edit()
        preferences.putString("EMAIL_OR_MOBILE", email.e())
        preferences.putString("REFERRAL_CODE", referralCode.e())
        preferences.apply()
        val user = JSONObject()
        val params = JSONObject()
        user.put("email_or_mobile", email.e())
        user.put("password", password.e())
        user.put("password_confirmation", passwordConfirm.e())
        user.put("referrer_short_id", referralCode.e())
        user.put("device_id", AndroidIdHelper.getAndroidId(App.app))
        params.put("user", user)
        Logs.logJson("")
        // Launched on GlobalScope, so the request outlives this view model.
        GlobalScope.launch(Dispatchers.Main) {
            val future = withLifecycleProgress(resourceLiveData()) {
                val url = getAbsoluteUrlAsync("users").await().logAndReturn("Url")
                val json = params.logAndReturn("params")
                postJson(url, json)
            }
            (future ?: return@launch).apply {
                // getBoolean throws if the response has no "ok" field. optString returns an empty
                // message when "message" is absent.
                if (getBoolean("ok")) {
                    MainThreadLiveData.setValueOnMain(resourceLiveData(), Resource.success(optString("message")))
                    // Only the success path waits on awaitDismiss.
                    awaitDismiss()
                } else withContext(Dispatchers.Main) { MainThreadLiveData.setValueOnMain(resourceLiveData(), Resource.error(optString("message"))) }
            }
        }
    }

}

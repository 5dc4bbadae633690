package app.viewmodel

import androidx.lifecycle.MutableLiveData
import auth.TokenStore
import com.arisuvpn.android.R
import com.github.shadowsocks.App
import data.Resource
import event.MessageBuilder
import http.ApiException
import app.http.MainThreadLiveData
import app.http.ToastUtils
import http.getAbsoluteUrlAsync
import http.logAndReturn
import http.postJson
import http.withLifecycleProgressQuiet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import network.RequestException
import org.json.JSONObject
import reporting.Reporter

class LoginViewModel : BaseViewModel() {
    private var loginTitle = App.app.getString(R.string.email_login)

    val emailOrMobile : MutableLiveData<String> = MutableLiveData()
    val password : MutableLiveData<String> = MutableLiveData()

    /**
     * Stores the typed email or mobile even when sign-in later fails. A null value removes the
     * preference key, and it also leaves the key out of the JSON body.
     */
    fun lgLogin() {
        val editor = ToastUtils.preferences().edit()
        editor.putString("EMAIL_OR_MOBILE", emailOrMobile.value)
        editor.apply()

        val params = JSONObject()
        params.put("email_or_mobile", emailOrMobile.value)
        params.put("password", password.value)
        // Drops any earlier token before signing in; nothing restores it if the request fails.
        TokenStore.token = ""
        GlobalScope.launch(Dispatchers.IO) {
            try {
                withLifecycleProgressQuiet(resultLiveData, true) {
                    val url = getAbsoluteUrlAsync("users/sign_in").await().logAndReturn("Url")
                    postJson(url,params.logAndReturn("params"))
                }
                // Reached only if the block returned without throwing. The report below is sent
                // only after a successful sign-in.
                MainThreadLiveData.post(resultLiveData, Resource.success(""))
                Reporter.send(MessageBuilder().setMessage(emailOrMobile.value).build())
            } catch (e: RequestException) {
                // Only an ApiException cause carries a server message; any other cause falls back
                // to the generic network-failure text.
                if (e.cause is ApiException)
                    MainThreadLiveData.post(resultLiveData, Resource.error((e.cause as ApiException).message.orEmpty()))
                else
                    MainThreadLiveData.post(resultLiveData, Resource.success(App.app.getString(R.string.network_failure)))
            }
        }
    }
}

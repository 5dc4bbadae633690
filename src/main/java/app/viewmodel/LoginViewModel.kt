/*
 * Signs a user in. login() saves the entered email or mobile in preferences, empties the stored
 * token, and posts the credentials as JSON to the users/sign_in endpoint from an IO coroutine.
 * Both MutableLiveData fields are read when login() is called, so the view must fill them first.
 * The outcome goes to the inherited resource LiveData on the main thread: an empty success once
 * the request returns, or an error built from the caught ANError.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import app.settings.AppSettings
import com.arisuvpn.android.R
import com.github.shadowsocks.App
import app.data.Resource
import event.MessageBuilder
import app.http.UnauthorizedException
import app.http.MainThreadLiveData
import app.http.ToastUtils
import app.http.getAbsoluteUrlAsync
import app.http.logAndReturn
import app.http.postJson
import app.http.withLifecycleProgressQuiet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.androidnetworking.error.ANError
import org.json.JSONObject
import reporting.Reporter

class LoginViewModel : BaseViewModel() {
    private var loginTitle = App.app.getString(R.string.email_login)

    val emailOrMobile : MutableLiveData<String> = MutableLiveData()
    val password : MutableLiveData<String> = MutableLiveData()

    fun login() {
        val editor = ToastUtils.getPreferences().edit()
        editor.putString("EMAIL_OR_MOBILE", emailOrMobile.value)
        editor.apply()

        val params = JSONObject()
        params.put("email_or_mobile", emailOrMobile.value)
        params.put("password", password.value)
        // The token is emptied before the coroutine starts, so it is already empty while the
        // sign-in request is in flight.
        AppSettings.token = ""
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // The inherited resource and true are passed to the progress wrapper. Its return
                // value is not kept, so the response body is never read here.
                withLifecycleProgressQuiet(resource, true) {
                    val url = getAbsoluteUrlAsync("users/sign_in").await().logAndReturn("Url")
                    postJson(url,params.logAndReturn("params"))
                }
                // This line is reached only if the wrapped request finished without throwing. The
                // success carries an empty string, not any server data.
                MainThreadLiveData.setValueOnMain(resource, Resource.success(""))
                // The report carries the current emailOrMobile value, read again at this point
                // rather than the one captured in params.
                Reporter.send(MessageBuilder().setMessage(emailOrMobile.value).build())
            } catch (e: ANError) {
                // Only an UnauthorizedException cause carries a server message; any other cause
                // falls back to the generic network-failure text.
                if (e.cause is UnauthorizedException)
                    MainThreadLiveData.setValueOnMain(resource, Resource.error((e.cause as UnauthorizedException).message.orEmpty()))
                else
                    MainThreadLiveData.setValueOnMain(resource, Resource.error(App.app.getString(R.string.network_failure)))
            }
        }
    }
}

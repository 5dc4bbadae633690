/*
 * Sends the three password fields to users/password and posts the outcome to resource.
 * changePassword reads the bound fields' current values and runs the request on an IO coroutine
 * inside withLifecycleProgress. It then posts success or error, carrying the server's message,
 * through MainThreadLiveData.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import app.data.Resource
import app.http.MainThreadLiveData
import app.http.getAbsoluteUrlAsync
import app.http.logAndReturn
import app.http.putJson
import app.http.withLifecycleProgress
import com.arisuvpn.android.R
import com.github.shadowsocks.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Changes the signed-in account's password. The three fields are two-way bound; password is the new
 * password, which the screen checks before sending.
 */
class ChangePasswordViewModel : BaseViewModel() {
    val title = App.app.getString(R.string.change_password)
    val currentPassword = MutableLiveData<String>()
    val newPassword = MutableLiveData<String>()
    val confirmPassword = MutableLiveData<String>()
    /**
     * The same LiveData object as newPassword, not a copy, so the screen's check sees exactly what
     * is sent.
     */
    val password = newPassword

    fun changePassword() {
        // The fields are read once here, so edits made after this point are not sent.
        val params = JSONObject()
        params.put("current_password", currentPassword.value)
        params.put("password", newPassword.value)
        params.put("password_confirmation", confirmPassword.value)

        // GlobalScope keeps the request running past this view model, and a late result still
        // lands on resource.
        GlobalScope.launch(Dispatchers.IO) {
            // A null from withLifecycleProgress ends the coroutine, and nothing more is posted.
            val json = withLifecycleProgress(resource) {
                putJson(getAbsoluteUrlAsync("users/password").await().logAndReturn("Url"), params.logAndReturn("params"))
            } ?: return@launch
            // The server's message is shown either way; the defaults cover a reply without one.
            if (json.getBoolean("ok")) {
                val message = json.optString("message", App.app.getString(R.string.change_password_success))
                // Posted through MainThreadLiveData because this code runs on an IO thread.
                MainThreadLiveData.setValueOnMain(resource, Resource.success(message))
            } else {
                val message = json.optString("message", App.app.getString(R.string.change_password_fail))
                MainThreadLiveData.setValueOnMain(resource, Resource.error(message))
            }
        }
    }
}

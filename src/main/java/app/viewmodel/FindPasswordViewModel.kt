/*
 * Drives a reset-password-by-code screen. sendCode asks the server to send a code to the entered
 * email or mobile and, on success, starts a countdown that writes the remaining seconds into
 * sendButtonText. findPassword submits that code with the new password and its confirmation. Both
 * requests run in GlobalScope coroutines inside withLifecycleProgress and post results to the
 * inherited resource, and any thrown exception becomes unknown_error. sendCode runs on Main
 * because the timer is created and started there and its callbacks set LiveData values directly.
 */
package app.viewmodel

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import app.http.MainThreadLiveData
import app.http.getAbsoluteUrlAsync
import app.http.logAndReturn
import app.http.postForm
import app.http.postJson
import app.http.withLifecycleProgress
import app.data.Resource
import com.arisuvpn.android.R
import com.github.shadowsocks.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class FindPasswordViewModel : BaseViewModel() {
    val title = App.app.getString(R.string.find_password)
    val code = MutableLiveData<String>()
    val email = MutableLiveData<String>()
    val password = MutableLiveData<String>()
    val passwordConfirm = MutableLiveData<String>()
    val sendButtonText = MutableLiveData<String>()
    /**
     * Kept so a later send can cancel the running countdown before starting another.
     */
    var timer: CountDownTimer? = null

    init {
        sendButtonText.value = App.app.getString(R.string.send)
    }

    fun findPassword() {
        val body = JSONObject()
        body.put("email_or_mobile", email.value)
        body.put("password", password.value)
        body.put("password_confirmation", passwordConfirm.value)
        body.put("code", code.value)
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val json = withLifecycleProgress(resource) {
                    postJson(getAbsoluteUrlAsync("users/reset_password_by_code").await().logAndReturn("Url"), body.logAndReturn("params"))
                } ?: return@launch
                // The server message is posted as a failure first; when ok is true it is then
                // replaced by a success with an empty message.
                MainThreadLiveData.setValueOnMain(resource, Resource.failure(json.getString("message")))
                if (json.getBoolean("ok")) MainThreadLiveData.setValueOnMain(resource, Resource.success(""))
            } catch (e: Throwable) {
                MainThreadLiveData.setValueOnMain(resource, Resource.error(App.app.getString(R.string.unknown_error)))
            }
        }
    }

    fun sendCode() {

        // A null email is sent as an empty string.
        val body = mapOf("email_or_mobile" to (email.value ?: ""))
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val json = withLifecycleProgress(this@FindPasswordViewModel.resource) {
                    postForm(getAbsoluteUrlAsync("users/send_find_password_code").await().logAndReturn("Url"), body.logAndReturn("params"))
                } ?: return@launch
                if (json.getBoolean("ok")) {
                    // Cancelling first keeps two timers from writing into sendButtonText at once.
                    timer?.cancel()
                    // 300_100 ms ticks every second, so the first tick shows "300s" and the button
                    // returns to the send text after about five minutes.
                    timer = SendCodeTimer(this@FindPasswordViewModel, 300_100).start()
                } else {
                    MainThreadLiveData.setValueOnMain(resource, Resource.failure(json.getString("message")))
                }
            } catch (e: Throwable) {
                MainThreadLiveData.setValueOnMain(resource, Resource.error(App.app.getString(R.string.unknown_error)))
            }
        }
    }

    private class SendCodeTimer(val viewModel: FindPasswordViewModel, millisInFuture: Long) : CountDownTimer(millisInFuture, 1000L) {
        override fun onFinish() {
            viewModel.sendButtonText.value = App.app.getString(R.string.send)
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division, so 299_950 ms left shows "299s".
            viewModel.sendButtonText.value = "${millisUntilFinished / 1000}s"
        }
    }
}

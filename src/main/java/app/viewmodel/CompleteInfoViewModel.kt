/*
 * Sends the referral code and a fixed area setting to the server, and changes the password using
 * the value bound in password. Each method builds its JSON body on the calling thread, then runs
 * the request in a GlobalScope IO coroutine inside a progress wrapper that can return null, which
 * ends the coroutine. Results are posted to the inherited resource on the main thread. After a
 * successful password change, saveInfo is called, so its own request and result follow the
 * password result.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import app.http.MainThreadLiveData
import app.http.ToastUtils
import app.http.getAbsoluteUrlAsync
import app.http.logAndReturn
import app.http.postJson
import app.http.putJson
import app.http.fetchNotification
import app.http.withLifecycleProgress
import app.http.withLifecycleProgressTagged
import app.data.Resource
import com.arisuvpn.android.R
import com.github.shadowsocks.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class CompleteInfoViewModel : BaseViewModel() {
    companion object {
        /**
         * Tag passed only with saveInfo's progress; changePassword's progress carries none.
         */
        const val TAG = "TAG_FINISHED"
    }
    val password = MutableLiveData<String>()
    val completeInfo = App.app.getString(R.string.complete_info)
    val referralCode = MutableLiveData<String>()
    private var areaIndex=0
    /**
     * Read once, at construction, from index areaIndex of area_values; areaIndex is 0 then, so the
     * first entry is used.
     */
    private val area =App.app.resources.getStringArray(R.array.area_values)[areaIndex]

    fun saveInfo() {
        val code=referralCode.value
        // The code is stored before the request, so it is kept even if the request fails.
        val edit = ToastUtils.getPreferences().edit()
        edit.putString("REFERRAL_CODE",code)
        edit.apply()
        val params = JSONObject()
        val data =JSONObject()
        val settings =JSONObject()
        settings.put("area",area)
        data.put("settings",settings)

        // Resulting body: {"referrer_short_id": code, "data": {"settings": {"area": area}}}; with
        // org.json, putting a null code leaves that key out.
        params.put("referrer_short_id",code)

        params.put("data",data)
        GlobalScope.launch(Dispatchers.IO) {
            val json =
                withLifecycleProgressTagged(this@CompleteInfoViewModel.resource, TAG) {
                    postJson(getAbsoluteUrlAsync("users/update_self").await().logAndReturn("Url"), params.logAndReturn("params"))
                } ?: return@launch
            if (json.optBoolean("ok")) {
                fetchNotification()
                MainThreadLiveData.setValueOnMain(resource, Resource.success(App.app.resources.getString(R.string.save_success)))

            } else {
                // A reply without "ok" counts as a failure, and one without "message" shows unknown_error.
                MainThreadLiveData.setValueOnMain(resource, Resource.error(json.optString("message", App.app.getString(R.string.unknown_error))))
            }
        }
    }

    fun changePassword() {
        val params = JSONObject()
        params.put("current_password", password.value)
        params.put("password", password.value)
        params.put("password_confirmation", password.value)

        GlobalScope.launch(Dispatchers.IO) {
            val json = withLifecycleProgress(this@CompleteInfoViewModel.resource) {
                putJson(getAbsoluteUrlAsync("users/password").await().logAndReturn("Url"), params.logAndReturn("params"))
            } ?: return@launch
            if (json.getBoolean("ok")) {
                // A server message, when present, replaces the local success text.
                val message = json.optString("message", App.app.getString(R.string.change_password_success))
                MainThreadLiveData.setValueOnMain(resource, Resource.success(message))
                // Runs after success is posted and then posts its own result to the same resource.
                saveInfo()
            } else {
                val message = json.optString("message", App.app.getString(R.string.change_password_fail))
                MainThreadLiveData.setValueOnMain(resource, Resource.error(message))
            }
        }
    }
}

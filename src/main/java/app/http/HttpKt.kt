/*
 * Wraps HTTP calls for the app: coroutine helpers show progress while a block runs on the IO
 * dispatcher, through LiveData Resource states or a dialog, and turn network errors into an error
 * state or a toast. Absolute URLs come from DomainResolver under its mutex or from the stored
 * system settings. The GET, POST and PUT helpers add shared device parameters and a bearer token
 * taken from AppSettings. Fetch functions load notifications, system data, area info and
 * selected-area profiles, and store the results in Global or broadcast them.
 */
package app.http

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.arisuvpn.android.R
import com.github.shadowsocks.App
import com.github.shadowsocks.LoginActivity
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.model.NotificationConfig
import com.github.shadowsocks.model.SystemData
import com.google.gson.GsonBuilder
import events.LogEvent
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.LogBus
import okhttp3.OkHttpClient
import org.json.JSONObject
import app.data.Resource
import app.settings.AppSettings

/**
 * Uses the fixed tag "TAG", so observers cannot tell calls made through this helper apart by their
 * complete state.
 */
suspend fun <T> MutableLiveData<Resource>.withLifecycleProgress(block: suspend () -> T): T? =
    withLifecycleProgressTagged(this, "TAG", block)

suspend fun <T> withLifecycleProgressTagged(
    live: MutableLiveData<Resource>,
    tag: String,
    block: suspend () -> T
): T? {
    return withProcessBar(
        live,
        tag,
        quiet = false,
        block = block
    )
}

suspend fun <T> withLifecycleProgressQuiet(
    live: MutableLiveData<Resource>,
    quiet: Boolean,
    block: suspend () -> T
): T? {
    return withProcessBar(
        live,
        "TAG",
        quiet,
        block = block
    )
}

/**
 * Posts loading, runs the block on IO, then posts complete(tag) in finally. On a non-quiet
 * ANError, observers see error and then complete, and null is returned. When quiet, the ANError is
 * rethrown after logging. Other exceptions propagate, but complete is still posted.
 */
suspend fun <T> withProcessBar(
    live: MutableLiveData<Resource>,
    tag: String,
    quiet: Boolean,
    block: suspend () -> T
): T? {
    withContext(Dispatchers.Main) {
        MainThreadLiveData.setValueOnMain(live, Resource.loading())
    }

    try {
        return withContext(Dispatchers.IO) {
            block()
        }
    } catch (e: ANError) {
        ToastUtils.logError("withProcessBar error: ${e.message}")
        if (quiet) {
            throw e
        }
        withContext(Dispatchers.Main) {
            MainThreadLiveData.setValueOnMain(live, Resource.error(App.app.getString(R.string.network_failure)))
        }

        return null
    } finally {
        withContext(Dispatchers.Main) {
            try {
                MainThreadLiveData.setValueOnMain(live, Resource.complete(tag))
            } catch (ignored: Exception) {
            }
        }
    }
}

/**
 * The dialog is created and shown on Main before the block runs, and dismissed in finally even
 * when the block throws. The AtomicReference carries it across the context switches.
 */
suspend fun <T> Activity.withProcessBar(quiet: Boolean, block: suspend () -> T): T? {
    val dialog = AtomicReference<Dialog>()
    withContext(Dispatchers.Main) {
        dialog.set(createProgressDialog(this@withProcessBar))
        dialog.get().show()
    }

    try {
        return withContext(Dispatchers.IO) {
            block()
        }
    } catch (e: ANError) {
        ToastUtils.logError("withProcessBar error: ${e.message}")
        if (quiet) {
            throw e
        }
        withContext(Dispatchers.Main) {
            ToastUtils.showToast(this@withProcessBar, getString(R.string.network_failure), 0)
        }

        return null
    } finally {
        withContext(Dispatchers.Main) {
            try {
                // Dismiss failures are swallowed so they cannot replace the block's result or
                // exception.
                dialog.get().dismiss()
            } catch (ignored: Exception) {
            }
        }
    }
}

suspend fun <T> Activity.withProcessBar(block: suspend () -> T): T? {
    return withProcessBar(false, block)
}

/**
 * Logs "name:result" and hands the value back unchanged, so it can wrap an argument inline, e.g.
 * "Url:" followed by the resolved URL.
 */
fun <T> logAndReturn(result: T, name: String): T {
    logMessage("$name:$result")
    return result
}

fun createProgressDialog(context: Context): Dialog {
    val dialog = Dialog(context)
    dialog.setContentView(R.layout.my_progressbar)
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    return dialog
}

fun logMessage(msg: String) {
    LogBus.instance.post(LogEvent().message(msg).build())
}

/**
 * Reads the host while holding DomainResolver.mutex and appends relativeUrl exactly as given, with
 * no separator added. Callers await the result before building a request.
 */
fun getAbsoluteUrlAsync(relativeUrl: String): Deferred<String> = GlobalScope.async {
    DomainResolver.mutex.withLock {
        "${DomainResolver.getServerHost()}$relativeUrl"
    }
}

fun getAbsoluteUrl(path: String): String {
    // The fallback host is used when systemData, its settings or the domain is null.
    val domain = Global.systemData.value?.settings?.domain
    // Trailing slashes are trimmed, so a domain ending in "//" plus "/x" gives a single slash
    // before "x".
    return "${domain?.trimEnd('/') ?: "https://service.example"}$path"
}

suspend fun requestGetDefault(url: String) = requestGetWithParams(url, emptyMap())

/**
 * The locale is read again on each call, so a change to the default Locale reaches the next
 * request.
 */
fun getCommonParams() = mapOf("DEVICE_TYPE" to "ANDROID", "VERSION" to "6.0.2", "locale" to Locale.getDefault().language)

/**
 * The token is read on each call, so a change to AppSettings.token affects every later request.
 */
fun getAuthHeaders() = mapOf("Authorization" to "Bearer ${AppSettings.token}")

/**
 * Adds the common params to the caller's JSONObject, so that object is changed. The request runs
 * synchronously inside suspendCoroutine and blocks the current thread, which is why callers switch
 * to Dispatchers.IO first.
 */
suspend fun postJson(url: String, body: JSONObject): JSONObject = suspendCoroutine { continuation ->
    getCommonParams().forEach { body.put(it.key, it.value) }
    val response = AndroidNetworking.post(url)
        .addHeaders(getAuthHeaders())
        .addJSONObjectBody(body)
        .build()
        .executeForJSONObject()
    if (response.isSuccess) {
        continuation.resume(response.result as JSONObject)
    } else {
        continuation.resumeWithException(response.error)
    }
}

/**
 * Same flow as postJson, but uses the PUT method.
 */
suspend fun putJson(url: String, body: JSONObject): JSONObject = suspendCoroutine { continuation ->
    getCommonParams().forEach { body.put(it.key, it.value) }
    val response = AndroidNetworking.put(url)
        .addHeaders(getAuthHeaders())
        .addJSONObjectBody(body)
        .build()
        .executeForJSONObject()
    if (response.isSuccess) {
        continuation.resume(response.result as JSONObject)
    } else {
        continuation.resumeWithException(response.error)
    }
}

/**
 * Flattens the map into a JSON body, then goes through postJson, so the common params and auth
 * header are added there.
 */
suspend fun postForm(url: String, params: Map<String, String>): JSONObject {
    val body = JSONObject()
    params.forEach { body.put(it.key, it.value) }
    return postJson(url, body)
}

suspend fun requestGetWithParams(
    url: String,
    params: Map<String, String>
): JSONObject = suspendCoroutine { continuation ->
    val mergedParams = getCommonParams() + params
    // For example, {"area":"jp"} gives DEVICE_TYPE=ANDROID&VERSION=6.0.2&locale=<lang>&area=jp,
    // appended after "?".
    val queryString = mergedParams.map { "${it.key}=${it.value}" }.joinToString(separator = "&")

    val response = AndroidNetworking.get("$url?$queryString")
        .addHeaders(getAuthHeaders())
        .build()
        .executeForJSONObject()
    if (response.isSuccess) {
        continuation.resume(response.result as JSONObject)
    } else {
        continuation.resumeWithException(response.error)
    }
}

/**
 * Only ANError is caught here. A missing "ok" or "areas" key throws a JSONException to the caller.
 */
suspend fun fetchNotification() {
    try {
        val response = withContext(Dispatchers.IO) {
            requestGetDefault(logAndReturn(getAbsoluteUrlAsync("r").await(), "Url"))
        }

        val ok = response.getBoolean("ok")
        ToastUtils.logInfo("fetch notification OK: $ok")
        if (!ok) {
            return
        }
        val areas = response.getJSONArray("areas")
        val size = areas.length()
        if (size > 0) {
            // Walk backwards so a removal doesn't shift the entries still to be checked
            for (i in size - 1 downTo 0) {
                val area = areas[i].toString()
                // Matches on the string form of each entry, so any area whose JSON contains PROXY
                // anywhere is dropped.
                if (area.contains("PROXY")) {
                    areas.remove(i)
                }
            }
        }

        val notificationIntent = Intent(BroadcastActions.notification)

        // Receivers get the whole response as one string, including the filtered areas array.
        notificationIntent.putExtra("body", response.toString())

        App.app.sendBroadcast(notificationIntent)
    } catch (e: ANError) {
        ToastUtils.logError("fetch notification failed ${e.message}")
    }
}

fun createHttpClient(): OkHttpClient {
    return OkHttpClient.Builder()
        .addInterceptor(AuthInterceptor())
        .build()
}

suspend fun fetchSystemData() {
    try {
        val nodeInfo = withContext(Dispatchers.IO) {
            requestGetDefault(logAndReturn(getAbsoluteUrlAsync("system_data").await(), "Url"))
        }

        // Gson maps the raw response object onto SystemData, and Global.systemData is replaced
        // only if parsing succeeds.
        val system = GsonBuilder().create().fromJson(nodeInfo.toString(), SystemData::class.java)
        Global.systemData.value = system
    } catch (e: ANError) {
        ToastUtils.logError("fetchSystemData failed ${e.message}")
    }
}

fun deleteAllProfiles() {
    ProfileManager.delAllProfile()
}

suspend fun fetchAreaInfo() {
    try {
        val nodeInfo = withContext(Dispatchers.IO) {
            requestGetDefault(logAndReturn(getAbsoluteUrlAsync("area_info").await(), "Url"))
        }

        // The Gson target type is the runtime class of the current areaInfo value, so areaInfo
        // must already be non-null. Otherwise the !! throws, and this handler does not catch that.
        val map = GsonBuilder().create().fromJson(nodeInfo.getJSONObject("data").toString(), Global.areaInfo.value!!.javaClass)
        Global.areaInfo.value = map
    } catch (e: ANError) {
        ToastUtils.logError("fetchAreaInfo failed ${e.message}")
    }
}

/**
 * Network errors are handled by the non-quiet withProcessBar, which shows its own toast and
 * returns null. This catch only sees failures thrown by selectArea itself, such as a server
 * message, and shows them as a toast.
 */
suspend fun Activity.selectArea(area: String, type: String): Profile? {
    try {
        return withProcessBar {
            app.http.selectArea(area, type)
        }
    } catch (e: Exception) {
        ToastUtils.showToast(this, e.message ?: "select area: unknown error", 0)
    }
    return null
}

@Throws(Exception::class)
suspend fun selectArea(area: String, type: String): Profile {
    try {
        val content = withContext(Dispatchers.IO) {
            val url = logAndReturn(getAbsoluteUrlAsync("users/select").await(), "Url")
            val params = logAndReturn(
                mapOf(
                    "area" to area,
                    "type" to type
                ),
                "Params"
            )
            requestGetWithParams(url, params)
        }

        if (content.getBoolean("ok")) {
            val config = GsonBuilder().create().fromJson(content.getJSONObject("config").toString(), NotificationConfig::class.java)
            return ToastUtils.prepareProfile(config, area) ?: throw RuntimeException("select area: empty config")
        }
        if (content.optString("message") != "") {
            throw RuntimeException(content.optString("message"))
        } else {
            throw RuntimeException("select area: unknown error")
        }
    } catch (e: ANError) {
        // Logs the full ANError details before rethrowing, so the caller still decides how to
        // report it.
        ToastUtils.logError("selectArea error: ${e.errorBody} ${e.errorCode} ${e.errorDetail} ${e.message}")
        throw e
    }
}

fun logout(activity: Activity?) {
    // Since getAuthHeaders reads the token on each call, every later request sends an empty bearer
    // value until a new token is set. With a null activity, only the token is cleared.
    AppSettings.token = ""
    activity?.startActivity(Intent(activity, LoginActivity::class.java))
}

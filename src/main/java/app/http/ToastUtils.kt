/*
 * Gathers app-wide helpers: turning server-sent connection configs into stored profiles, pushing
 * route, IPv6 and UDP DNS settings to every stored profile, showing toasts and dialogs, checking
 * for and installing APK updates, and formatting dates, area names and flags. The profile and area
 * helpers read shared state from Global, AppSettings and the default preferences. Global.areaInfo
 * and Global.notification must hold values before formatAreaName, getFlagResId or
 * showSystemNotifications run. The update check keeps appVersion in this object, so a given newer
 * version prompts only once per process.
 */
package app.http

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider

import app.settings.AppSettings

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.DownloadListener
import com.arisuvpn.android.R
import com.github.shadowsocks.App
import com.github.shadowsocks.MainActivity
import com.github.shadowsocks.PaymentsActivity
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.model.NotificationConfig

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import kotlin.math.max

object ToastUtils {
var lastCheckTime = Date(0)
/**
 * Starts at the built-in version and is raised to each announced version once prompted, so
 * compareVersions only reports something newer than the last prompt.
 */
private var appVersion: String? = "6.0.2"

/**
 * Turns a server config into a saved profile; the proxy entry wins over the ss entry. If a profile
 * with the same area code, or failing that the same id, exists, it is updated in place; otherwise
 * the incoming one is filled in and created. Returns null only when the config carries neither
 * entry.
 */
fun prepareProfile(config: NotificationConfig, area: String?): Profile? {
    val profileModel = config.proxy ?: config.ss
    profileModel?.protocolType = if (config.proxy != null) ProtocolType.proxyProtocol else ProtocolType.ssProtocol
    var profile: Profile? = profileModel
    if (profile != null) {
        // A null area code is looked up as "NONE" before falling back to the id lookup.
        val storedProfile = ProfileManager.getProfileByArea(profile.areaCode ?: "NONE") ?: ProfileManager.getProfile(profile.id)
        // Defaults to bypass-china when the preference was never set; it is reapplied to every
        // profile after either branch.
        val routeMode = getPreferences().getString("PROXY_MODE", "bypass-china")
        if (storedProfile != null) {
            area?.let {
                storedProfile.areaCode = it
            }
            // Only connection fields are copied, so the stored name, udpdns and ipv6 settings are
            // kept.
            storedProfile.host = profile.host
            storedProfile.remotePort = profile.remotePort
            storedProfile.password = profile.password
            storedProfile.method = profile.method
            storedProfile.expiration = config.expiration
            storedProfile.token = profile.token
            storedProfile.countryCode = profile.countryCode
            storedProfile.sn = profile.sn
            storedProfile.protocolType = profile.protocolType
            ProfileManager.updateProfile(storedProfile)
            applyRouteMode(routeMode!!)
            profile = storedProfile
        } else {
            area?.let {
                profile.areaCode = it
            }
            profile.expiration = config.expiration
            // A new profile takes its IPv6 and UDP DNS flags from the current app settings and its
            // display name from its area code.
            profile.udpdns = AppSettings.udpdns
            profile.ipv6 = AppSettings.ipv6
            profile.name = formatAreaName(profile.areaCode ?: "")
            ProfileManager.createProfile(profile)
            applyRouteMode(routeMode!!)
        }
    }
    return profile
}


/**
 * Writes the route mode onto every stored profile and saves each one; nothing happens when
 * ProfileManager returns no list.
 */
fun applyRouteMode(routeMode: String) {
    val allProfiles = ProfileManager.getAllProfiles()
    if (allProfiles == null) {
        return
    }
    for (p in allProfiles) {
        var newRouteMode = routeMode
        // Chinese servers outside TPE use the reduced China route when bypassing China
        if (p.countryCode == "CN" && routeMode == "bypass-china") {
            // Example: with bypass-china, a CN profile with area code "SHA" gets china-lit, while
            // one whose code contains "TPE", or that has no area code, keeps bypass-china.
            if (p.areaCode != null && !p.areaCode!!.contains("TPE")) {
                newRouteMode = "china-lit"
            }
        }
        p.route = newRouteMode
        ProfileManager.updateProfile(p)
    }
}

/**
 * Saves each profile separately after setting the flag; a null profile list is a no-op.
 */
fun setIpv6ForAll(enabled: Boolean) {
    val allProfiles = ProfileManager.getAllProfiles()
    if (allProfiles == null) {
        return
    }
    for (p in allProfiles) {
        p.ipv6 = enabled
        ProfileManager.updateProfile(p)
    }
}

/**
 * Same per-profile update as setIpv6ForAll, applied to the UDP DNS flag.
 */
fun setUdpdnsForAll(enabled: Boolean) {
    val allProfiles = ProfileManager.getAllProfiles()
    if (allProfiles == null) {
        return
    }
    for (p in allProfiles) {
        p.udpdns = enabled
        ProfileManager.updateProfile(p)
    }
}

/**
 * The positive button runs confirmFunc, and cancel only dismisses. A null message leaves the
 * dialog with just a title and icon.
 */
fun showConfirmDialog(context: Context, title: String, message: String?, confirmFunc: () -> Unit) {
    val builder = AlertDialog.Builder(context)
    builder.setTitle(title).setIcon(R.drawable.logo_margined).setPositiveButton(
        R.string.confirm
    ) { _, _ -> confirmFunc() }.setNegativeButton(
        R.string.cancel
    ) { dialog, _ -> dialog.dismiss() }

    if (message != null) builder.setMessage(message)
    builder.show()
}

/**
 * Shows a custom short toast in the screen center; an imageId of 0 hides the icon instead of
 * setting it.
 */
fun showToast(context: Context, str: String, imageId: Int) {
    val inflater = LayoutInflater.from(context)
    val view = inflater.inflate(R.layout.layout_toast, null)
    val textView = view.findViewById<TextView>(R.id.toastText)
    val imageView = view.findViewById<ImageView>(R.id.toastIcon)
    textView.text = str
    if (imageId != 0) imageView.setImageResource(imageId) else imageView.visibility = View.GONE

    val toast = Toast(context)
    toast.view = view
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.duration = Toast.LENGTH_SHORT
    toast.show()
}

fun showToastRes(context: Context, strRes: Int, imageId: Int = 0) {
    showToast(context, context.getString(strRes), imageId)
}

/**
 * Takes a string resource and places the toast near the top, offset by a tenth of the display
 * height, e.g. 192 px on a 1920 px-tall screen.
 */
fun showTopToast(context: Context, strRes: Int, imageId: Int) {
    val inflater = LayoutInflater.from(context)
    val view = inflater.inflate(R.layout.view_normal_dialog, null)
    val textView = view.findViewById<TextView>(R.id.toasText2)
    val imageView = view.findViewById<ImageView>(R.id.toastIcon2)
    textView.text = context.getString(strRes)
    if (imageId != 0) imageView.setImageResource(imageId) else imageView.visibility = View.GONE

    val toast = Toast(context)
    val size = Point()

    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    wm.defaultDisplay.getSize(size)

    toast.view = view
    toast.setGravity(Gravity.TOP, 0, size.y / 10)
    toast.duration = Toast.LENGTH_SHORT
    toast.show()
}

// Compares dotted version strings part by part; an empty version sorts first
private fun compareVersions(version1: String?, version2: String?): Int {
    // Both empty compare equal; otherwise parts are parsed as integers only at the first position
    // where they differ.
    if (TextUtils.isEmpty(version1) && TextUtils.isEmpty(version2)) {
        return 0
    }
    if (TextUtils.isEmpty(version1)) {
        return -1
    }
    if (TextUtils.isEmpty(version2)) {
        return 1
    }

    val v1 = version1!!.split(".")
    val v2 = version2!!.split(".")

    var i = 0
    // Skips the common prefix of identical parts; e.g. "6.0.10" vs "6.0.9" stops at index 2 and
    // compares 10 with 9, giving 1.
    while (i < v1.size && i < v2.size && v1[i] == v2[i]) {
        i++
    }

    if (i < v1.size && i < v2.size) {
        val diff = Integer.valueOf(v1[i]).compareTo(Integer.valueOf(v2[i]))
        return Integer.signum(diff)
    }

    // When one list is a prefix of the other, the longer version is greater: "6.0" vs "6.0.1"
    // gives -1.
    return Integer.signum(v1.size - v2.size)
}

/**
 * Prompts for an update when the announced version is newer than appVersion, then separately shows
 * the announcement message when show is set, so both dialogs can appear in one call. Confirming
 * the update downloads the APK only if a download link is given.
 */
fun showSystemNotifications(activity: Activity) {
    val systemNotification = Global.notification.value!!.systemNotification
    if (compareVersions(systemNotification.version, appVersion) > 0) {
        appVersion = systemNotification.version
        showConfirmDialog(activity, activity.getString(R.string.version_update), activity.getString(R.string.new_version_avaiable, systemNotification.version)) {
            if (!TextUtils.isEmpty(systemNotification.download_link)) {
                downloadApk(activity, systemNotification.download_link!!, systemNotification.version!!)
            }
        }
    }
    if (systemNotification.show) {
        if (!TextUtils.isEmpty(systemNotification.message)) {
            showConfirmDialog(activity, activity.getString(R.string.new_message), systemNotification.message!!) {
                // The link is only checked to be a web URL; confirming opens PaymentsActivity, and
                // only from MainActivity, rather than the link itself.
                if (!TextUtils.isEmpty(systemNotification.link) && Patterns.WEB_URL.matcher(systemNotification.link).matches()) {
                    if (activity is MainActivity) {
                        activity.startActivity(Intent(activity, PaymentsActivity::class.java))
                    }
                }
            }
        }
    }
}

fun showMessageDialog(context: Context, title: String, msg: String) {
    val builder = AlertDialog.Builder(context)
    builder.setTitle(title)
    builder.setMessage(msg)
    builder.setPositiveButton("OK", null)
    builder.create().show()
}

/**
 * Downloads the APK into the app's external Downloads folder behind a progress dialog, then opens
 * the installer view on the file when finished. The timestamp in the name keeps repeated downloads
 * from colliding.
 */
fun downloadApk(context: Context, url: String, version: String) {
    val destFolder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
    val filename = "Nimbus-" + version + "-" + System.currentTimeMillis() + ".apk"
    // The version text comes from the notification, and a version holding path separators or ".."
    // would place the file outside destFolder, so such names are refused before any download
    // starts.
    if (!isInsideFolder(destFolder, File(destFolder, filename))) {
        logError("Invalid download file name $filename")
        return
    }

    val progressDialog = ProgressDialog(context)
    progressDialog.setMessage(context.getString(R.string.downloading))
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
    progressDialog.max = 100
    progressDialog.show()

    logInfo("Downloading $url")

    AndroidNetworking.download(url, destFolder.absolutePath, filename)
        .setTag("Nimbus-$version")
        .setPriority(Priority.HIGH)
        .build()
        .setDownloadProgressListener { progress, total -> updateProgress(progressDialog, progress, total) }
        .startDownload(object : DownloadListener {
            override fun onDownloadComplete() {
                try {
                    progressDialog.dismiss()
                } catch (e: Exception) {
                }

                // NEW_TASK is required because a plain Context, not only an Activity, may start
                // this installer view.
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(buildFileUri(context, this, File(destFolder, filename).absolutePath), "application/vnd.android.package-archive")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }

            override fun onError(error: ANError?) {}
        })
}

/**
 * Compares canonical paths, so "..", symlinks and nested names are resolved before requiring the
 * file's direct parent to be the folder itself.
 */
private fun isInsideFolder(folder: File, file: File): Boolean {
    val folderPath = folder.canonicalPath
    val parentPath = file.canonicalFile.parentFile?.canonicalPath ?: return false
    return parentPath == folderPath
}

/**
 * Converts bytes to a 0–100 value, e.g. 512 of 2048 gives 25. A zero total throws
 * ArithmeticException, which the catch swallows along with any dialog error, leaving the bar
 * unchanged.
 */
private fun updateProgress(progressDialog: ProgressDialog, progress: Long, total: Long) {
    val scaled = progress * 100
    try {
        progressDialog.progress = (scaled / total).toInt()
    } catch (e: Exception) {
    }
}

private fun buildFileUri(context: Context, intent: Intent, filePath: String): Uri {
    val fileUri: Uri
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        fileUri = FileProvider.getUriForFile(context, "com.arisu.fileprovider", File(filePath))
    } else {
        fileUri = Uri.fromFile(File(filePath))
    }
    return fileUri
}

/**
 * Integer division makes any width at least equal to the height count as landscape: 1080/1920
 * gives 0, 1920/1080 gives 1.
 */
fun isLandscape(context: Context): Boolean {
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(display)
    return display.widthPixels / display.heightPixels >= 1
}

fun logInfo(msg: String) {
    Log.i("Nimbus", msg)
}

fun logError(msg: String) {
    Log.e("Nimbus", msg)
}

fun destroyWebView(webView: WebView) {
    (webView.parent as ViewGroup).removeView(webView)
    webView.destroy()
    webView.stopLoading()
    webView.settings.javaScriptEnabled = false
    webView.clearHistory()
    webView.clearView()
    webView.removeAllViews()
    webView.destroy()
}

/**
 * CLEAR_TASK only takes effect together with NEW_TASK; the pair empties the current task so the
 * target activity becomes its root.
 */
fun <T> newClearTaskIntent(context: Context, clazz: Class<T>): Intent {
    val intent = Intent(context, clazz)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return intent
}

/**
 * Turns false once AuthInterceptor clears the token after a 401.
 */
fun isLoggedIn() = !TextUtils.isEmpty(AppSettings.token)

fun getPreferences(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(App.app)

/**
 * Remaining time is clamped at zero, so a time less than a minute away, or already past, shows the
 * endDate string instead of a date; e.g. 30 s left gives 0 minutes.
 */
fun formatExpireDate(context: Context, time: Date): String {
    val seconds = max((time.time - System.currentTimeMillis()) / 1000, 0L)
    val minutes = seconds / 60
    return if (minutes > 0) SimpleDateFormat("yyyy/MM/dd").format(time) else context.getString(
        R.string.endDate
    )
}

/**
 * Same rule as formatExpireDate, with dashes in the date.
 */
fun formatEndDate(context: Context, time: Date): String {
    val seconds = max((time.time - System.currentTimeMillis()) / 1000, 0L)
    val minutes = seconds / 60
    return if (minutes > 0) SimpleDateFormat("yyyy-MM-dd").format(time) else context.getString(
        R.string.endDate
    )
}

/**
 * A two-part code such as "X-Y" renders as "<name> ✈ <name>" only if both parts are known, using
 * element 0 of each areaInfo entry. Any other part count uses just the first part. Unknown codes
 * fall back to the raw areaCode.
 */
fun formatAreaName(areaCode: String): String {
    val codes = areaCode.split("-")
    val areaInfo = Global.areaInfo.value!!
    var areaName = areaCode
    if (codes.size == 2) {
        if (areaInfo[codes[0]] != null && areaInfo[codes[1]] != null) {
            areaName = "${areaInfo[codes[0]]!![0]} ✈ ${areaInfo[codes[1]]!![0]}"
        }
    } else {
        if (areaInfo[codes[0]] != null) {
            areaName = "${areaInfo[codes[0]]!![0]}"
        }
    }
    return areaName
}

/**
 * For a two-part code the second part picks the flag, and element 1 of its areaInfo entry,
 * lowercased, names the drawable flag_<value>. Returns 0 when the code is unknown or no such
 * drawable exists.
 */
fun getFlagResId(context: Context, areaCode: String): Int {
    val codes = areaCode.split("-")
    val flagAreaCode = if (codes.size == 2) codes[1] else codes[0]
    val areaInfo = Global.areaInfo.value!!
    val info = areaInfo[flagAreaCode]
    return if (info == null) {
        0
    } else {
        context.resources.getIdentifier("flag_" + info[1].lowercase(), "drawable", context.packageName)
    }
}

/**
 * Only in landscape, sets equal left and right padding to ratio times the screen width, e.g. 0.1
 * on a 2000 px-wide display gives 200 px. Portrait leaves the padding untouched.
 */
fun applyPaddingRatio(activity: Activity, view: View?, ratio: Float) {
    if (isLandscape(activity)) {
        val display = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(display)
        val padding = (display.widthPixels * ratio).toInt()
        view?.setPadding(padding, 0, padding, 0)
    }
}

/**
 * Reads the platform's status_bar_height dimension; returns 0 when the resource can't be found.
 */
fun getStatusBarHeight(context: Context): Int {
    val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
}
/**
 * Does nothing when no view has focus, since the window token comes from the focused view.
 */
fun hideKeyboard(activity: Activity) {
    activity.currentFocus?.let {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(it.windowToken, 0)
    }
}
}

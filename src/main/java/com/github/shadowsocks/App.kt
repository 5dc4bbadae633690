/*
 * The application object, which other code reaches through App.app. onCreate sets app and routes
 * AndroidNetworking through createHttpClient. When the app starts before the first unlock, it also
 * registers BootProfileReceiver. The profile methods read and write profileId in the default
 * preferences, and connect, disconnect and reloadService forward to BaseService.
 */
package com.github.shadowsocks

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.UserManager
import androidx.preference.PreferenceManager
import app.http.BootProfileReceiver
import app.http.createHttpClient
import com.androidnetworking.AndroidNetworking
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import service.BaseService

/**
 * The application. It keeps the selected profile id in the default preferences and drives the VPN
 * service through [controller].
 */
class App : Application() {
    companion object {
        /**
         * Set in onCreate; reading it earlier throws, because the lateinit has no value yet.
         */
        lateinit var app: App
    }

    /**
     * Posts to the main thread, and MainActivity schedules its minute poll on it.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Storage that is readable before the user unlocks the device (the app's own storage below
     * Android 7).
     */
    val deviceStorage: Context by lazy {
        // Built on first use, then kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) createDeviceProtectedStorageContext() else this
    }

    private val controller = BaseService

    /**
     * The selected profile id; 0 when none is selected.
     */
    val profileId get() = PreferenceManager.getDefaultSharedPreferences(this).getLong("profileId", 0)

    /**
     * Null when profileId is 0 or nothing is stored under it. ProfileManager starts ids at 1, so 0
     * always gives null.
     */
    val currentProfile: Profile? get() = ProfileManager.getProfile(profileId)

    /**
     * Selects the profile and mirrors it for direct boot.
     */
    fun switchProfile(id: Long) {
        // apply writes to disk in the background, but the preferences return the new id at once,
        // so a following profileId read sees it.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("profileId", id).apply()
        BootProfileReceiver.saveProfile()
    }

    fun connect() = controller.start()

    fun disconnect() = controller.stop()

    /**
     * Restarts a connected service so it picks up the selected profile and its settings.
     */
    fun reloadService() = controller.reload()

    override fun onCreate() {
        super.onCreate()
        // Assigned before anything else, because the calls below and every later screen reach the
        // app through it.
        app = this
        // Every request goes through this client, so AuthInterceptor sees each answer.
        AndroidNetworking.initialize(this, createHttpClient())
        // Started before the first unlock (direct boot): that unlock's BOOT_COMPLETED syncs the profile copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !getSystemService(UserManager::class.java).isUserUnlocked) {
            // isUserUnlocked is false here only when the app started in direct boot.
            BootProfileReceiver.register()
        }
    }
}

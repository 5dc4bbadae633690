/*
 * Keeps a serialized copy of the current profile in no-backup device storage and reconciles it
 * with ProfileManager after boot. saveProfile writes the active profile, or deletes the file when
 * there is none, and loadProfile reads it back. On ACTION_BOOT_COMPLETED, syncProfile runs and the
 * receiver unregisters itself.
 */
package app.http

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.github.shadowsocks.App
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

@TargetApi(Build.VERSION_CODES.N)
object BootProfileReceiver : BroadcastReceiver() {
    private val bootProfileFile = App.app.deviceStorage.noBackupFilesDir.resolve("directBootProfile")

    private var registered = false

    fun deleteProfile() {
        bootProfileFile.delete()
    }
    fun syncProfile() {
        // A dirty stored copy is written to ProfileManager first, so saveProfile then re-reads a
        // profile that includes those edits.
        loadProfile()?.also { if (it.dirty) ProfileManager.updateProfile(it) }
        saveProfile()
    }
    /**
     * Yields null when the file is missing or cannot be read (IOException).
     */
    fun loadProfile() = try {
        ObjectInputStream(bootProfileFile.inputStream()).use { it.readObject() as Profile }
    } catch (e: IOException) { null }
    fun register() {
        // The flag keeps a second call from registering the same receiver twice.
        if (registered) return
        App.app.registerReceiver(this, IntentFilter(Intent.ACTION_BOOT_COMPLETED))
        registered = true
    }
    fun saveProfile(profile: Profile? = ProfileManager.getProfile(App.app.profileId)) {
        if (profile == null) deleteProfile() else ObjectOutputStream(bootProfileFile.outputStream()).use { it.writeObject(profile) }
    }

    override fun onReceive(context: Context, intent: Intent) {
        syncProfile()
        App.app.unregisterReceiver(this)
        // Resetting the flag lets register() attach the receiver again later.
        registered = false
    }
}

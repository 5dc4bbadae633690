/*
 * Stores profiles as Gson JSON strings in a private "profiles" preference file, each under its id
 * as a string key, beside one nextId counter. createProfile takes the counter, raises it and saves
 * the profile. The readers parse every entry except the counter and sort them by id. Deletes
 * remove all their keys in one edit.
 */
package com.github.shadowsocks.database

import android.content.Context
import app.http.BootProfileReceiver
import com.github.shadowsocks.App
import com.google.gson.Gson
import java.util.Date

/**
 * Keeps each profile as JSON in the app's "profiles" preferences, under its id. Ids count up from
 * 1 and are not reused.
 */
object ProfileManager {
    /**
     * Lives in the same file as the profiles, so every listing must filter it out.
     */
    private const val NEXT_ID = "nextId"
    private val gson = Gson()
    /**
     * Looked up on each use; the platform hands back the same preferences object for a given name.
     */
    private val store get() = App.app.getSharedPreferences("profiles", Context.MODE_PRIVATE)

    /**
     * Synchronized so that two creates cannot read the same nextId.
     */
    @Synchronized
    fun createProfile(profile: Profile): Profile {
        // The first create on an empty store gets id 1 and sets nextId to 2; deletes never lower
        // it.
        profile.id = store.getLong(NEXT_ID, 1)
        // apply finishes on disk later, but the in-memory value is already updated for the next
        // reader.
        store.edit().putLong(NEXT_ID, profile.id + 1).apply()
        updateProfile(profile)
        return profile
    }

    /**
     * Uses the same key each time, so saving twice replaces the entry instead of duplicating it.
     */
    fun updateProfile(profile: Profile) = store.edit().putString(profile.id.toString(), gson.toJson(profile)).apply()

    /**
     * Null when no entry has that id, including 0.
     */
    fun getProfile(id: Long): Profile? = store.getString(id.toString(), null)?.let { gson.fromJson(it, Profile::class.java) }

    /**
     * Every stored profile, oldest first.
     */
    fun getAllProfiles(): List<Profile>? =
        store.all.filterKeys { it != NEXT_ID }.values.map { gson.fromJson(it as String, Profile::class.java) }.sortedBy { it.id }

    /**
     * When several profiles share an area, the one with the lowest id wins.
     */
    fun getProfileByArea(area: String) = getAllProfiles()?.firstOrNull { it.areaCode == area }

    fun getFirstProfile() = getAllProfiles()?.firstOrNull()

    /**
     * Deletes every profile and the direct-boot copy of the selected one.
     */
    fun delAllProfile() {
        delete(getAllProfiles()!!)
        BootProfileReceiver.deleteProfile()
    }

    /**
     * Profiles with no expiration are never deleted; one that expired a moment ago is.
     */
    fun delExpiredProfiles() = delete(getAllProfiles()!!.filter { it.expiration?.before(Date()) == true })

    /**
     * One edit covers all removals.
     */
    private fun delete(profiles: List<Profile>) = store.edit().apply { profiles.forEach { remove(it.id.toString()) } }.apply()
}

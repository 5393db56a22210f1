/*
 * Stores and reads the session's string values in the default SharedPreferences. apply updates
 * memory at once and writes to disk in the background.
 */
package com.fendato.kolkatapolice.SharedPrefernce

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The session's values, kept in the app's SharedPreferences.
 */
class TinyDB(context: Context) {
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * A missing key gives an empty string, never null.
     */
    fun getString(key: String): String = preferences.getString(key, "") ?: ""

    fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun clear() {
        preferences.edit().clear().apply()
    }
}

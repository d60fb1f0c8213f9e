/*
 * Wraps one SharedPreferences file opened in private mode, and each getInstance call makes a new
 * wrapper. Writes go through apply, which updates memory at once and saves to disk in the
 * background.
 */
package com.norvirex.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one named preferences file.
 */
public class PreferenceUtil {

    private final SharedPreferences preferences;

    private PreferenceUtil(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PreferenceUtil getInstance(Context context, String name) {
        return new PreferenceUtil(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        // Gives null when the key is missing.
        return preferences.getString(key, null);
    }
}

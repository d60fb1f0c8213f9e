package com.norvirex.android.util;

/**
 * Names of the app's preferences and their keys.
 */
public final class AppConstants {

    public static final String PREF_NAME = "norvirex_prefs";
    /** The signed-in user as JSON (model.User); absent for a guest. */
    public static final String KEY_USER = "user";
    public static final String KEY_IS_APP_RATED = "is_app_rated";
    public static final String KEY_RATE_LATER_TIME = "rate_later_time";
    public static final String KEY_SHOW_RATE_US = "show_rate_us";

    private AppConstants() {
    }
}

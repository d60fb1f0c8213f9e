package com.norvirex.norvirex;

import android.app.Activity;

/**
 * Setup that screens share when they start: records the screen view.
 */
public final class ActivityInitializer {

    private ActivityInitializer() {
    }

    public static void initialize(Activity activity) {
        AnalyticsHelper.getInstance(activity).logEvent("Screen_" + activity.getClass().getSimpleName());
    }
}

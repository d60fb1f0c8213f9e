package com.norvirex.norvirex;

import android.content.Context;

import com.orhanobut.logger.Logger;

/**
 * Records the app's analytics events. The analytics service is not part of this app here, so the
 * events go to the log.
 */
public class AnalyticsHelper {

    private static AnalyticsHelper instance;

    public static synchronized AnalyticsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsHelper();
        }
        return instance;
    }

    public void logEvent(String name) {
        Logger.d("event " + name);
    }

    public void logEvent(String name, String key1, String value1, String key2, String value2) {
        Logger.d("event " + name + " {" + key1 + "=" + value1 + ", " + key2 + "=" + value2 + "}");
    }
}

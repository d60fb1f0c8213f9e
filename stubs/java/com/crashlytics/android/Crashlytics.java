// Stand-in for the Crashlytics kit, which cannot be had: the crash-reporting service is not rebuilt.
package com.crashlytics.android;

public class Crashlytics {
}

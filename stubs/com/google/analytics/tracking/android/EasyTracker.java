package com.google.analytics.tracking.android;

import android.app.Activity;

/**
 * Stand-in for the analytics tracker. There is no analytics service here, so activity starts and
 * stops are recorded nowhere.
 */
public final class EasyTracker {
    private static final EasyTracker INSTANCE = new EasyTracker();

    private EasyTracker() {
    }

    public static EasyTracker getInstance() {
        return INSTANCE;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}

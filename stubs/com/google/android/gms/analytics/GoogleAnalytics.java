/*
 * Stand-in for Google Play services' analytics GoogleAnalytics (see Tracker; own code): makes
 * trackers; activity start/stop reports are only counted.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private int activeActivities;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    public void reportActivityStart(Activity activity) {
        activeActivities++;
    }

    public void reportActivityStop(Activity activity) {
        activeActivities--;
    }
}

/*
 * Stand-in for Google Analytics v3's GoogleAnalytics (never on a registry; own code): hands out
 * trackers by tracking id; the default tracker is the first one asked for.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Map<String, Tracker> trackers = new HashMap<>();
    private Tracker defaultTracker;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public synchronized Tracker getTracker(String trackingId) {
        Tracker t = trackers.get(trackingId);
        if (t == null) {
            t = new Tracker();
            t.set("&tid", trackingId);
            trackers.put(trackingId, t);
            if (defaultTracker == null) defaultTracker = t;
        }
        return t;
    }

    public Tracker getDefaultTracker() {
        return defaultTracker;
    }
}

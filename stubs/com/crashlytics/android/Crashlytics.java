/*
 * Stand-in for Fabric's Crashlytics (com.crashlytics.android, not served by any registry; own
 * code): start() makes uncaught exceptions also go to Android's log under "Crashlytics" before
 * the previous handler runs; nothing is sent anywhere.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public final class Crashlytics {
    private static boolean started;

    private Crashlytics() {
    }

    public static synchronized void start(Context context) {
        if (started) return;
        started = true;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e("Crashlytics", "Uncaught exception in " + thread.getName(), e);
            if (previous != null) previous.uncaughtException(thread, e);
        });
    }
}

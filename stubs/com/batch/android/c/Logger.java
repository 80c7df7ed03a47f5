/*
 * Stand-in for the Batch SDK's internal Logger (com.batch.android.c, not served by any registry;
 * own code): writes to Android's log under the tag "Batch".
 */
package com.batch.android.c;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void error(String message) {
        Log.e("Batch", message);
    }

    public static void error(String message, Throwable t) {
        Log.e("Batch", message, t);
    }

    public static void debug(boolean internal, String message) {
        Log.d("Batch", message);
    }
}

/*
 * Stand-in for the Cast Companion Library (CCL 1, never published) LogUtils (own code): log tags
 * and error logging to Android's log.
 */
package com.google.sample.castcompanionlibrary.utils;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static String makeLogTag(Class<?> cls) {
        String name = "ccl_" + cls.getSimpleName();
        return name.length() > 23 ? name.substring(0, 23) : name;
    }

    public static void LOGE(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}

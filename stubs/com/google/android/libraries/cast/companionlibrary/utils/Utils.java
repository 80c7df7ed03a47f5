/*
 * Stand-in for the Cast Companion Library (CCL 2, not served by any registry) Utils (own code):
 * dp to pixels.
 */
package com.google.android.libraries.cast.companionlibrary.utils;

import android.content.Context;

public final class Utils {
    private Utils() {
    }

    public static int convertDpToPixel(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

package com.galtetro.app.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.UserPreferences;

/**
 * Screen tracking and small view helpers of the older screens; each does its work through
 * {@link AppUtils}, where the current code keeps the same helpers.
 */
public final class AnalyticsUtil {

    private AnalyticsUtil() {
    }

    /** Reports the screen as shown under name. */
    public static void trackScreen(Activity activity, String name) {
        AppUtils.trackScreenView(activity, name);
    }

    /** Reports the screen shown by trackScreen as left. */
    public static void endScreen(Activity activity) {
        AppUtils.trackActivityStop(activity);
    }

    public static void untrackScreen(Activity activity) {
        AppUtils.trackActivityStop(activity);
    }

    public static void trackEvent(Context context, Analytics category, int actionId) {
        AppUtils.trackAnalyticsEvent(context, category, actionId);
    }

    /** Marks the user as premium in the stored user preferences. */
    public static void setPremiumUser(Context context) {
        new UserPreferences(context).setPremium(true);
    }

    /** The user's stored image as a URL to load, or null when there is none. */
    public static String getImageUrl(String image) {
        return TextUtils.isEmpty(image) ? null : image;
    }

    public static boolean isConnected(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }

    /** Focuses view and opens the soft keyboard for it. */
    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) return;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) return;
        AppUtils.hideKeyboardForView(context, view);
    }

    public static int dpToPx(Context context, float dp) {
        return AppUtils.dpToPx(context, dp);
    }

    /** A publication time (seconds) as the app writes it: today, yesterday, or how long ago. */
    public static String formatDate(long timestamp, Context context) {
        return AppUtils.getNewReadableDate(timestamp, context);
    }

    public static void shareText(Context context, String text) {
        AppUtils.shareText(context, text);
    }
}

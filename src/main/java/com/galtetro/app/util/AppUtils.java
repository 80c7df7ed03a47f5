/*
 * Static helpers used across the app for relative dates and durations, share intents, Google
 * Analytics hits, network and storage checks, HTTP redirect resolution for audio and download
 * URLs, and an emailed bug report. Every analytics method builds its hit through
 * buildScreenViewBuilder or buildEventBuilder, which add the stored device id as custom dimension
 * 1 when it is positive, and sends it through the application's tracker. The redirect methods open
 * HttpURLConnections with automatic redirects turned off and follow Location headers themselves
 * for up to ten hops, sending the agent string from buildUserAgent, which embeds getTimestampHash.
 * The shared mutable state is a static hint Toast and a weak map of replaced titles keyed by
 * activity, so setToolbarTitle must run before resetToolbarTitle can restore anything.
 */
package com.galtetro.app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.ViewGroup;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import app.session2.SessionManager;
import app.session2.SessionManagerImpl;
import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.content.ContentProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.R;
import com.galtetro.app.dynamiccontent.presentation.model.ShareActionVo;
import com.galtetro.app.model.Analytics;
import com.galtetro.app.model.AppPreferences;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.RateAudioEvent;
import com.galtetro.app.model.RedirectionResult;
import com.galtetro.app.model.RedirectionStatus;
import com.galtetro.app.ui.MainActivity;
import com.galtetro.core.user.UserPreferences;

import app.storage2.StorageConfig;
import logging.Logger;
import app.ext.ToastExtKt;
import rx.Observable;
import rx.Subscriber;
import app.playback.session.SimpleSession;
import app.listing.DatabaseChange;
import crash.CrashReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import rx.schedulers.Schedulers;

/**
 * All members are static and no instance state exists apart from the hint toast and the
 * replaced-title map near the end.
 */
public class AppUtils {
    /**
     * publishedAt is in epoch seconds. Whole days come from elapsed hours, then one day is added
     * when the leftover hours reach past the current hour of the day, which means the time crosses
     * midnight. For example, at 10:00 something published 15 hours ago gives 0 whole days and a
     * leftover of 15, which is more than 10, so the result is yesterday. Future timestamps give a
     * negative count and also show as today.
     */
    public static String formatRelativeDay(long publishedAt, Context context) {
        long secondsAgo = (System.currentTimeMillis() / 1000) - publishedAt;
        long hoursAgo = secondsAgo / 60 / 60;
        int daysAgo = (int) (hoursAgo / 24);

        Calendar cal = Calendar.getInstance();

        // Magia para saber si es ayer o antes.

        int isYesterday = cal.get(Calendar.HOUR_OF_DAY) < (int) hoursAgo - daysAgo * 24 ? 1 : 0;
        daysAgo += isYesterday;

        if (daysAgo <= 0) return context.getResources().getString(R.string.today);
        if (daysAgo == 1) return context.getResources().getString(R.string.yesterday_uppercase);

        String string;

        // The unit is chosen on the corrected day count. Months are counted as 31 days and years
        // as 365 days, so 100 days gives 100/31 = 3 with the month unit, and 800 days gives
        // 800/365 = 2 with the year unit.
        if (daysAgo < 31) {
            string = context.getResources().getString(R.string.date_day_unit);
        } else if (daysAgo < 365) {
            string = context.getResources().getString(R.string.date_month_unit);
            daysAgo = daysAgo / 31;
        } else {
            string = context.getResources().getString(R.string.date_year_unit);
            daysAgo = daysAgo / 365;
        }

        // The number and unit are joined with no separator, so any spacing has to come from the
        // unit string resource.
        return String.valueOf(daysAgo) + string;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context. The share URL is
     * appended directly to a fixed base address, so getShareUrl is expected to be a path under it.
     */
    public static void shareActionWithUrl(Context context, ShareActionVo shareActionVo) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String shareBody = shareActionVo.getTitle() + ":\n https://www.audioshare.example" + shareActionVo.getShareUrl();
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        context.startActivity(sharingIntent);
    }

    /**
     * Finds this process by matching its pid against the running-process list. It returns null
     * when the ActivityManager or the list is unavailable, or when no entry matches.
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager manager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == android.os.Process.myPid()) return process.processName;
            }
        }
        return null;
    }

    /**
     * The text is the localized playlist message, a space, then the playlist's share URL. The
     * new-task flag allows a non-activity context.
     */
    public static void sharePlaylist(Context context, AudioPlaylist playlist) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String shareBody = context.getString(R.string.share_playlist_message) + " " +
                playlist.getShareurl();

        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        context.startActivity(sharingIntent);
    }

    /**
     * The day count is corrected for midnight as in formatRelativeDay. The result is then built
     * through the ago_txt_uppercase format, which takes a count and a unit. Days 0 and 1 return
     * early, so the day branch only sees 2 to 30 and always uses the plural unit.
     */
    public static String getNewReadableDate(long publishedAt, Context context) {
        long secondsAgo = (System.currentTimeMillis() / 1000) - publishedAt;
        long hoursAgo = secondsAgo / 60 / 60;
        int daysAgo = (int) (hoursAgo / 24);

        Calendar cal = Calendar.getInstance();

        // Magia para saber si es ayer o antes.

        int isYesterday = cal.get(Calendar.HOUR_OF_DAY) < (int) hoursAgo - daysAgo * 24 ? 1 : 0;
        daysAgo += isYesterday;

        if (daysAgo <= 0) return context.getResources().getString(R.string.today);
        if (daysAgo == 1) return context.getResources().getString(R.string.yesterday_uppercase);

        String string;

        int time;

        if (daysAgo < 31) {
            time = daysAgo;
            string = context.getResources().getString(R.string.date_days);
        } else if (daysAgo < 365) {
            // 31 to 364 days become 1 to 11 months. Exactly 1 uses the singular month string, so
            // 40 days gives 40/31 = 1 month.
            daysAgo = daysAgo / 31;
            time = daysAgo;
            if (time == 1) {
                time = 1;
                string = context.getResources().getString(R.string.date_month);
            } else {
                string = context.getResources().getString(R.string.date_months);
            }
        } else {
            // One year is written as 1 with the singular unit. Two or more years are not counted:
            // they are written as " +1 " with the singular year string, so 800 days also gives
            // that text.
            daysAgo = daysAgo / 365;
            time = daysAgo;
            if (time == 1) {
                time = 1;
                string = context.getResources().getString(R.string.date_year);
            } else {
                return context.getResources().getString(R.string.ago_txt_uppercase, " +1 ",
                        context.getResources().getString(R.string.date_year));
            }
        }

        return context.getResources().getString(R.string.ago_txt_uppercase, String.valueOf(time), string);
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is set here, so the context passed should be an Activity.
     */
    public static void sharePodcast(Context context, Podcast podcast) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        String shareBody = context.getString(R.string.share_podcast) + " " +
                podcast.getShareurl();

        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        context.startActivity(sharingIntent);
    }

    /**
     * A stored device id of 0 or less means none is known, and the hit is then sent without custom
     * dimension 1. buildEventBuilder follows the same rule for event hits.
     */
    private static HitBuilders.ScreenViewBuilder buildScreenViewBuilder(Context context) {
        long deviceId = new AppPreferences(context).getDeviceId();
        if (deviceId > 0) {
            return new HitBuilders.ScreenViewBuilder()
                    .setCustomDimension(1, String.valueOf(deviceId));
        } else {
            return new HitBuilders.ScreenViewBuilder();
        }

    }

    /**
     * Starts the share with no new-task flag, so the context should be an Activity.
     */
    public static void shareText(Context context, String message) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        context.startActivity(intent);
    }

    /**
     * Collects the absolute paths of the app-specific external directories whose storage state is
     * mounted. It returns null rather than an empty list when there are none, and also on any
     * exception.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static List<String> getMountedExternalDirs(Context c) {
        String state;
        try {
            File[] files = ContextCompat.getExternalFilesDirs(c, null);
            if (files == null || files.length == 0) {
                return null;
            } else if (files.length == 1) {
                if (files[0] == null) {
                    return null;
                }
                state = EnvironmentCompat.getStorageState(files[0]);
                if (!Environment.MEDIA_MOUNTED.equals(state)) {
                    return null;
                }
            }
            // When there are several directories, the first (primary) one is added without a state
            // check. The later ones are added only if they are non-null and mounted.
            List<String> results = new ArrayList<>();
            results.add(files[0].getAbsolutePath());
            for (int i = 1; i < files.length; i++) {
                if (files[i] != null) {
                    state = EnvironmentCompat.getStorageState(files[i]);
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        results.add(files[i].getAbsolutePath());
                    }
                }
            }
            return results.isEmpty() ? null : results;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same intent as shareActionWithUrl, but the share URL is used as-is, after the title and a
     * line break.
     */
    public static void shareActionMessage(Context context, ShareActionVo shareActionVo) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String shareBody = shareActionVo.getTitle() + ":\n" + shareActionVo.getShareUrl();
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        context.startActivity(sharingIntent);
    }

    /**
     * Returns four characters of the MD5 hash of the current UTC date and hour
     *
     * @return rounded hour hash
     */
    public static String getTimestampHash() {
        // The hh field is the hour on a 12-hour clock (01–12). Formatting in UTC makes every
        // device produce the same string within the same hour.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddhh");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String hour = md5Hex(dateFormat.format(new Date()));

        // md5Hex returns 32 lowercase hex characters, or null when MD5 is unavailable. The length
        // check turns that null case into an empty string. Otherwise the characters at 4, 9, 14
        // and 19 are picked, and buildUserAgent uppercases them.
        if (hour == null || hour.length() < 20) {
            return "";
        } else {
            return String.valueOf(hour.charAt(4)) + hour.charAt(9) + hour.charAt(14) + hour.charAt(19);
        }
    }

    /**
     * The day's validation code of a user: MD5 of the user id and the current UTC date
     *
     * @return code sent with validateMobileUser
     */
    public static String getValidationCode(long idUser) {
        // Hashes the decimal user id followed by the eight-digit UTC date. The code therefore
        // changes at UTC midnight, not at local midnight.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return md5Hex(idUser + dateFormat.format(new Date()));
    }

    /**
     * Reports the activity start to Google Analytics first, then sends a screen view only when the
     * application tracker exists. Any exception is printed and passed to CrashReporter, so
     * tracking never breaks the screen. trackActivityStop is the matching call.
     */
    public static void trackScreenView(Activity activity, String name) {
        if (activity != null) {
            try {
                GoogleAnalytics.getInstance(activity).reportActivityStart(activity);

                Tracker tracker = GaltetroApplication.instance.getTracker();
                if (tracker != null) {
                    tracker.setScreenName(name);
                    tracker.send(buildScreenViewBuilder(activity).build());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                CrashReporter.logException(ex);
            }
        }
    }

    /**
     * Only builds the intent; the caller decides how to start it (shareTextAndRate starts it
     * directly).
     */
    public static Intent createShareIntent(String shareUrl) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, shareUrl);

        return intent;
    }

    public static void trackActivityStop(Activity activity) {
        if (activity != null) {
            try {
                GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
            } catch (Exception ex) {
                ex.printStackTrace();
                CrashReporter.logException(ex);
            }
        }
    }

    /**
     * The argument is added to the current week, so 0 selects this week and -1 the previous one.
     * The result is epoch seconds of the locale's first weekday at local midnight.
     */
    public static long getWeekStartEpoch(int weeksAgo) {

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.WEEK_OF_YEAR, weeksAgo);

        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        // The millisecond field is not reset, but dividing by 1000 drops it.
        return cal.getTimeInMillis() / 1000;
    }

    public static boolean isAppUpdated(Context context) {
        // True when either the stored version differs from the installed one or the stored
        // previous version is positive and below 561, and the installed version code is at least
        // 561.
        return (isVersionChanged(context) || wasUpdatedFromOlderVersion(context)) && AppUtils.getVersionCode(context) >= 561;
    }

    /**
     * Local hours 0–11 give Morning, 12–15 Afternoon, 16–20 Evening, and 21–23 Night.
     */
    public static String getDayPeriod() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 12) return "Morning";
        if (hour < 16) return "Afternoon";
        if (hour < 21) return "Evening";
        return "Night";
    }

    /**
     * True only when a previous version was stored (positive) and it is below 561.
     */
    private static boolean wasUpdatedFromOlderVersion(Context context) {
        AppPreferences appPreferences = new AppPreferences(context);
        return appPreferences.getVersionPrev() > 0 && appPreferences.getVersionPrev() < 561;
    }

    /**
     * Get Advertising ID Observable
     * @param context Context
     * @return Observable with the advertising ID
     */
    public static Observable<String> getAdvertisingIdObservable(final Context context){
        // The observable is cold and has no scheduler. Each subscription runs emitAdvertisingId on
        // the subscribing thread, and sendBugReport blocks on it from its worker thread.
        AppLog.debug("GETUSERADID");

        return Observable.create(subscriber -> {
            emitAdvertisingId(context, subscriber);
        });
    }

    public static boolean isVersionChanged(Context context) {
        AppPreferences appPreferences = new AppPreferences(context);
        // A stored version of 0 means none was saved yet, and it never counts as a change.
        return appPreferences.getVersion() > 0 && appPreferences.getVersion() != AppUtils.getVersionCode(context);
    }

    /**
     * The version segment is the fixed number 572, not the installed version code. The result
     * looks like "(MODEL; Android RELEASE; d:77; 3F0A)" after the app token, and the "d:" part is
     * omitted when no positive device id is stored.
     */
    public static String buildUserAgent(Context context) {
        String version = String.valueOf(572);
        String model = Build.MODEL;
        String systemVersion = Build.VERSION.RELEASE;
        String did = "";
        try {
            AppPreferences appPreferences = new AppPreferences(context);

            if (appPreferences.getDeviceId() > 0) {
                did = "d:" + appPreferences.getDeviceId() + "; ";
            }

        } catch (Exception e) {
            Logger.errorWithMessage(e, "The function device id return error");
        }

        // getTimestampHash is computed on every call, so the agent changes every hour.
        String userAgent = "audioshareApp/2.3331_" + version + " (" + model + "; Android " + systemVersion + "; " + did + getTimestampHash().toUpperCase() + ")";

        Logger.debug("User-Agent:" + userAgent);
        return userAgent;
    }

    /**
     * Returns the country code kept in UserPreferences; each call builds a new UserPreferences
     * with its own Gson.
     */
    public static String getStoredUserValue(Context context) {
        UserPreferences userPreferences = new UserPreferences(context, new Gson());
        return userPreferences.getUserCountryCode();
    }

    public static String getIso3Language() {
        Locale locale = Locale.getDefault();
        // Returns a three-letter ISO 639-2 code of the default locale, such as "spa" for Spanish.
        return locale.getISO3Language();
    }

    @Deprecated
    public static boolean isNetworkConnected() {
        // Uses the application instance, so no context is needed. Any exception, including a
        // missing ConnectivityManager, yields false, and a network that is still connecting counts
        // as connected.
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) GaltetroApplication.instance.
                    getSystemService(Context.CONNECTIVITY_SERVICE);

            connected = (cm.getActiveNetworkInfo() != null) &&
                    cm.getActiveNetworkInfo().isConnectedOrConnecting();
        } catch (Exception e) {
        }
        return connected;
    }

    @Deprecated
    public static boolean isNetworkConnectedFor(Context context) {
        // Same check as isNetworkConnected, on the given context.
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.
                    getSystemService(Context.CONNECTIVITY_SERVICE);

            connected = (cm.getActiveNetworkInfo() != null) &&
                    cm.getActiveNetworkInfo().isConnectedOrConnecting();
        } catch (Exception e) {
        }
        return connected;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The view supplies the window token; hiding only works while that view is attached to a
     * window.
     */
    public static void hideKeyboardForView(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isAboveApi21() {
        // Includes API 21 itself (>=). isAboveApi22 below uses a strict comparison and so needs
        // API 23 or higher.
        return isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean isAboveApi22() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean isApiLevelAtLeast(int api) {
        return Build.VERSION.SDK_INT >= api;
    }

    /** True when the installed app is a debuggable build. */
    public static boolean isDebugMode() {
        return (GaltetroApplication.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Deprecated
    public static boolean isNetworkAvailable(final Context context) {
        // A null context is treated as connected. The check requires isConnected, so a network
        // that is still connecting counts as unavailable here, unlike isNetworkConnected.
        if (context == null) return true;
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Check if a first timestamp corresponds to the same presentation day that a second one
     *
     * @param firstTime  Timestamp of the first day (milliseconds)
     * @param secondTime Time of the second day (milliseconds)
     * @return True if are the same day
     */
    public static boolean isSameDay(long firstTime, long secondTime) {
        // Time.set takes milliseconds and breaks them down in the default time zone. Two instants
        // on the same local calendar day match even if they are almost 24 hours apart.
        Time time = new Time();
        time.set(firstTime);

        int thenYear = time.year;
        int thenMonth = time.month;
        int thenMonthDay = time.monthDay;

        time.set(secondTime);
        return (thenYear == time.year)
                && (thenMonth == time.month)
                && (thenMonthDay == time.monthDay);
    }

    public static boolean fileExists(String path) {
        // Null or empty paths are false without touching the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** The number a text shows (e.g. a badge's), 0 when it shows none. */
    public static int toInt(String text) {
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12. Text like "12+", a value beyond
            // the int range, or null gives 0.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    @Deprecated
    public static boolean isWifiConnected(Context activity) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Downloads may start now: the user did not limit them to wifi, or the device is on wifi (the
     * rule the download controller follows).
     */
    public static boolean canDownload(Context context) {
        // Allowed unless the user set wifi-only downloads and the active network is not wifi. For
        // example, wifi-only on mobile data is false, and wifi-only off is always true.
        return !(new UserPreferences(context, new Gson()).getWifiDownload() && !isWifiConnected(context));
    }

    /** The stored listening events may be sent now: there is a network. */
    public static boolean canSendEvents(Context context) {
        // Inherits isNetworkAvailable's rule that a null context counts as connected.
        return isNetworkAvailable(context);
    }

    /**
     * Always emits exactly one value and then completes, which lets toBlocking().first() in
     * sendBugReport return. When ad tracking is not limited, the id is stored and "gaid:<id>" is
     * emitted. In every other case "app:<instance id>" is emitted.
     */
    private static void emitAdvertisingId(Context context, Subscriber<? super String> subscriber) {
        try {
            // getAdvertisingIdInfo refuses to run on the main thread. Its exception is caught
            // below and the app-instance fallback is emitted instead.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (!adInfo.isLimitAdTrackingEnabled()) {
                new UserPreferences(context, new Gson()).setAdvertisingId(adInfo.getId());
                // This branch runs only when limit tracking is off, so the stored flag is always 0
                // here.
                new UserPreferences(context, new Gson()).setLimitAdTracking(adInfo.isLimitAdTrackingEnabled() ? 1 : 0);
                subscriber.onNext("gaid:" + adInfo.getId());
                subscriber.onCompleted();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        subscriber.onNext("app:" + new UserPreferences(context, new Gson()).getAppInstanceId());
        subscriber.onCompleted();
    }

    private static Observable<RedirectionResult> resolveRedirectObservable(Context context, String path) {
        // Observable.just takes an already computed value, so resolveRedirects runs as soon as
        // this is called. resolveRedirectAsync wraps it in defer to move that work to subscription
        // time.
        return Observable.just(AppUtils.resolveRedirects(context, path));
    }

    private static void startEmailChooser(Context context, Intent emailIntent) {
        try {
            // When no installed app handles the email intent, a long toast explains it instead of
            // crashing.
            context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            ToastExtKt.showToastResource(context, R.string.email_missing_app, Toast.LENGTH_LONG);
        }
    }

    /**
     * Gathers settings, storage, network and device details into report.txt in the external cache
     * directory. It attaches the file through FileProvider and opens an email chooser. It blocks
     * on the advertising id, DNS lookup and StatFs, so it runs on the thread started by
     * reportDeviceInfoAsync, and any failure is logged and no email opens.
     */
    private static void sendBugReport(Context context) {

        // The analytics event is sent before anything else, so it is recorded even when building
        // the report fails.
        AppUtils.trackEvent(context, R.string.settings_category, R.string.settings_action_report);
        try {
            UserPreferences userPreferences = new UserPreferences(context, new Gson());
            String userEmail = "User: " + (userPreferences.getEmail() != null ? userPreferences.getEmail() : "<unknown>");
            String deviceModel = "Model: " + Build.MODEL + " (" + Build.MANUFACTURER + ")";
            String systemVersion = "Android version: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
            String path = "Download path: " + userPreferences.getDownloadFolder(context);
            String engine = "Engine: " + (userPreferences.getCurrentDownloader() != null ? userPreferences.getCurrentDownloader().name() : "null");
            String storageDownloadPath = "Storage available in download path: " + AppUtils.getFreeSpaceMb(userPreferences.getDownloadFolder(context));
            String storageInternal = "Storage available in internal memory: " + AppUtils.getFreeSpaceMb(Environment.getExternalStorageDirectory().getAbsolutePath());
            String savingData = "Saving data: " + userPreferences.isCurrentSavingData();
            String continuousPlaying = "Continuous playing: " + userPreferences.isIxriDorEnabled(context);
            String deleteAudio = "Delete audio when it ends: " + userPreferences.isDeleteAudioEnabled(context);
            String session = "Session id: " + userPreferences.getSession();
            String downloadWifiOnly = "Download Wifi Only: " + userPreferences.getWifiDownload();
            String listenWifiOnly = "Listen Wifi Only: " + userPreferences.isListenWifi();
            String playbackEngine = "Playback engine: " + userPreferences.getCurrentEngine().name();
            String downloadEngine = "Download engine: " + (userPreferences.getCurrentDownloader() != null ? userPreferences.getCurrentDownloader().name() : "null");
            String country = "Country: " + userPreferences.getPreSelectedCountry().getName();
            String myIp = "IP: "+userPreferences.getMyIp();
            // Blocks this worker thread until emitAdvertisingId produces its single value.
            String advertisingId = "iAD: "+AppUtils.getAdvertisingIdObservable(GaltetroApplication.instance).toBlocking().first();
            String installAppName = "iAN: "+GaltetroApplication.instance.getInstallAppName();
            String dns = "";
            String referral = new AppPreferences(context).getCampaignReferralFixed();
            String miuiVersion = "MIUI: " + AppUtils.getMiuiVersion();

            // Server addresses are joined with ", " and the trailing separator is cut, so two
            // servers give "a, b". A lookup failure leaves the line as just "DNS: ".
            try {
                DnsResolver resolver = new DnsResolver(context);
                for (String server : resolver.getServers())
                    dns += server + ", ";
                if (dns.length() > 2) dns = dns.substring(0, dns.length() - 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dns = "DNS: " + dns;

            String appVersion;

            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appVersion = pInfo.versionName + " " + pInfo.versionCode;
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                appVersion = "-";
            }
            appVersion = "Version: " + appVersion;

            // The report file has a fixed name, so each report overwrites the previous one.
            File logFile = new File(context.getExternalCacheDir().getAbsolutePath() + "/report.txt");
            PrintWriter writer = new PrintWriter(logFile.getAbsolutePath(), "UTF-8");
            writer.println(userEmail);
            writer.println(deviceModel);
            writer.println(systemVersion);
            writer.println(miuiVersion);
            writer.println(path);
            writer.println(engine);
            writer.println(storageDownloadPath);
            writer.println(storageInternal);
            writer.println(savingData);
            writer.println(continuousPlaying);
            writer.println(deleteAudio);
            writer.println(appVersion);
            writer.println(session);
            writer.println(downloadWifiOnly);
            writer.println(listenWifiOnly);
            writer.println(playbackEngine);
            writer.println(downloadEngine);
            writer.println(country);
            writer.println(myIp);
            writer.println(advertisingId);
            writer.println(installAppName);
            writer.println(dns);
            writer.println(referral);
            writer.close();

            // The authority comes from a string resource and must match the FileProvider declared
            // for the app, or this call throws and no email opens.
            Uri logUri = FileProvider.getUriForFile(context, context.getString(R.string.provider_authority), logFile);

            String body = context.getString(R.string.suggestion_email_sentence_1) + "\n\n" +
                    context.getString(R.string.suggestion_email_sentence_2) + "\n\n";

            String uriText = "mailto:android@audioshare.example" +
                    "?subject=" + Uri.encode("Bug report") +
                    "&body=" + Uri.encode(body);
            // The SENDTO mailto selector limits the chooser to email apps. The SEND intent still
            // carries the attachment, plus the encoded subject and body in its mailto data.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setData(Uri.parse(uriText));
            sendIntent.putExtra(Intent.EXTRA_STREAM, logUri);
            sendIntent.setSelector(emailIntent);

            // Starting the chooser is posted to the main looper because this method runs on a
            // background thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> startEmailChooser(context, sendIntent));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e, e.getMessage());
        }

    }

    private static void postRateShareEvent() {
        // Posts to the default EventBus; subscribers registered for RateAudioEvent receive a SHARE
        // event with no audio.
        de.greenrobot.event.EventBus.getDefault().post(new RateAudioEvent(RateAudioEvent.RateKind.SHARE, null));
    }

    public static String md5Hex(String message) {
        try {
            MessageDigest md =
                    MessageDigest.getInstance("MD5");
            // The message is encoded as UTF-8 before hashing. A null message throws
            // NullPointerException, which is not caught.
            byte[] thedigest = md.digest(message.getBytes(Charset.forName("UTF-8")));
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < thedigest.length; i++) {
                // & binds tighter than |, so each byte is masked to 0–255 and given a 0x100 bit,
                // which always yields three hex digits. Dropping the first digit keeps a
                // zero-padded pair, so 0x0a becomes "10a" and then "0a". The result is 32
                // lowercase characters.
                hexString.append(Integer.toHexString(0xFF & thedigest[i] | 0x100).substring(1, 3));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Method that sends the notifyChange call in the corresponding ContentProvider to those tables that implements the DatabaseChange interface.
     */
    public static void notifyContentProviders(Context context) {
        if (context == null) return;
        // The ActiveAndroid cache is cleared first, so observers reloading after the notification
        // read from the database and not from stale cached models.
        ActiveAndroid.clearCache();
        String modelsCatalogString = getMetaDataString(context, "AA_MODELS");
        if (modelsCatalogString != null) {
            // The AA_MODELS meta-data is a comma-separated list of model class names, and spaces
            // are removed before lookup. Missing meta-data means nothing is notified.
            String[] modelsCatalog = modelsCatalogString.contains(",") ? modelsCatalogString.split(",") : new String[]{modelsCatalogString};
            for (String modelName : modelsCatalog) {
                Class<?> table;
                try {
                    table = Class.forName(modelName.replace(" ", ""));
                    // getInterfaces lists only interfaces the class declares directly. A model
                    // that gets DatabaseChange only through a superclass is not notified.
                    Class<?>[] clazzList = table.getInterfaces();

                    for (Class<?> clazz : clazzList) {
                        if (clazz.equals(DatabaseChange.class))
                            Cache.getContext().getContentResolver().notifyChange(ContentProvider.createUri((Class<? extends Model>) table, null), null);
                    }
                } catch (ClassNotFoundException notFound) {
                    //Models whose class cannot be found are skipped
                }
            }
        }
    }

    /**
     * [1, 2, 3] gives "1,2,3". An empty list gives "" and a null list gives null.
     */
    public static String joinIds(List<Long> ids) {
        if (ids == null) {
            return null;
        } else {
            String json = "";
            for (Long id : ids) {
                json += id + ",";
            }
            if (json.endsWith(",")) {
                json = json.substring(0, json.length() - 1);
            }
            return json;
        }
    }

    /**
     * Reads hidden system properties through reflection on android.os.SystemProperties.get; the
     * receiver argument is ignored because the method is static. The build fingerprint and several
     * vendor properties are joined into one line for the bug report.
     */
    public static String getMiuiVersion() {
        try {
            final Class<?> c = Class.forName("android.os.SystemProperties");
            final Method get = c.getMethod("get", String.class);

            final String versionCode = (String) get.invoke(c, "ro.build.fingerprint");
            final String miui = (String) get.invoke(c, "ro.miui.ui.version.name");
            final String version = (String) get.invoke(c, "ro.miui.version.code_time");
            final String variant = (String) get.invoke(c, "ro.miui.cust_variant");
            final String partition = (String) get.invoke(c, "ro.miui.has_cust_partition");
            final String mcc = (String) get.invoke(c, "ro.miui.mcc");
            final String mnc = (String) get.invoke(c, "ro.miui.mnc");
            final String region = (String) get.invoke(c, "ro.miui.region");

            // code_time is taken as epoch seconds and formatted as a day. If it is not a number,
            // parseLong throws and the method returns the empty string.
            String versionTxt = versionCode + " " + miui + "-" + version +
                    "(" + UiExtensionsKt.formatDate(Long.parseLong(version) * 1000, "dd/MM/yyyy") + ") variant:" + variant +
                    " partition:" + partition + " mcc:" + mcc + " mnc:" + mnc + " region:" + region;

            Logger.debug("MIUI Version: %s", versionTxt);
            return versionTxt;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void initialize() {

    }

    /**
     * Same joining as joinIds, applied to each audio's id; a null list gives null and an empty
     * list gives "".
     */
    public static String joinAudioIds(List<Audio> ids) {
        if (ids == null) {
            return null;
        } else {
            String json = "";
            for (Audio id : ids) {
                json += id.getId() + ",";
            }
            if (json.endsWith(",")) {
                json = json.substring(0, json.length() - 1);
            }
            return json;
        }
    }

    /**
     * Follows 300, 301, 302, 303 and 307 responses by hand for up to ten hops, sending the app
     * agent with 10-second timeouts on every request. It keeps the content type and length of the
     * latest response. It returns null when the final code is 4xx or 5xx; otherwise it returns a
     * map with "size", "url" and "content". A failing first connect propagates as IOException.
     */
    public static HashMap<String, String> getDownloadInfo(Context context, String path) throws IOException {
        AppLog.error("DOWNLOAD:: Obteniendo redirección: " + path);
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setRequestProperty("User-Agent", AppUtils.buildUserAgent(context));
        conn.setInstanceFollowRedirects(false);
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.connect();
        int redirectCode = conn.getResponseCode();
        int count = 0;
        String contentType = conn.getContentType();
        // HttpURLConnection reports -1 when the length is unknown, and that value is stored as the
        // "size" string.
        long contentLength = conn.getContentLength();
        while (count < 10 && (redirectCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                redirectCode == HttpURLConnection.HTTP_MOVED_PERM ||
                redirectCode == HttpURLConnection.HTTP_MULT_CHOICE ||
                redirectCode == HttpURLConnection.HTTP_SEE_OTHER ||
                redirectCode == 307)) {
            count++;

            // Spaces become %20 so URL accepts the address. A protocol-relative Location (starting
            // with //) gets the current connection's protocol in front.
            path = conn.getHeaderField("Location");
            path = path.replaceAll(" ", "%20");
            if (path.startsWith("//")) {
                path = conn.getURL().getProtocol() + ":" + path;
            }

            conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestProperty("User-Agent", AppUtils.buildUserAgent(context));
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.connect();

            // A failure reading the response of a redirected request is turned into 500, which
            // ends the loop and makes the method return null.
            try {
                redirectCode = conn.getResponseCode();
                contentType = conn.getContentType();
                contentLength = conn.getContentLength();
                AppLog.error("DOWNLOAD::  Obteniendo redirección: " + count);
            } catch (Exception e) {
                e.printStackTrace();
                redirectCode = 500;
            }

            conn.disconnect();
        }

        conn.disconnect();
        // After ten hops the loop stops even on a redirect code, and the values of that last
        // response are returned.
        if (redirectCode >= 400 && redirectCode <= 599) {
            //Problem with URL
            return null;
        }
        HashMap<String, String> info = new HashMap<>();
        info.put("size", String.valueOf(contentLength));
        info.put("url", path);
        info.put("content", contentType);
        return info;
    }


    /**
     * Method that determine the number of hours between two epoch dates
     *
     * @param startEpoch Start date in epoch time
     * @param endEpoch   End date in epoch time
     * @return Hours between the two epoch values
     */

    public static long hoursBetween(long startEpoch, long endEpoch) {
        // The inputs are taken as milliseconds, and the division truncates toward zero, so
        // 5,400,000 ms gives 1.
        long diff = endEpoch - startEpoch;
        return diff / (60 * 60 * 1000);
    }

    /**
     * Perform a redirect resolution.
     */
    public static Observable<RedirectionResult> resolveRedirectAsync(final Context context, final String audioUrl) {
        // defer postpones resolveRedirects until subscription, and subscribeOn runs the blocking
        // network calls on the io scheduler. Each subscriber triggers a fresh resolution.
        return Observable.defer(() -> AppUtils.resolveRedirectObservable(context, audioUrl)).subscribeOn(Schedulers.io());
    }

    /**
     * Replaces every occurrence of "https" with "http" and makes a single request without
     * following redirects. The http form is returned only on an exact 200; otherwise the given
     * path is returned.
     */
    private static String resolveHttpUrl(Context context, String path) {
        try {
            String httpPath = path.replace("https", "http");
            HttpURLConnection conn = (HttpURLConnection) new URL(httpPath).openConnection();
            conn.setRequestProperty("User-Agent", AppUtils.buildUserAgent(context));
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.connect();
            int redirectCode = conn.getResponseCode();
            conn.disconnect();
            return redirectCode == HttpURLConnection.HTTP_OK ? httpPath : path;
        } catch (Exception e) {
            e.printStackTrace();
        }
        //On failure the original path including https is returned
        return path;
    }

    public static RedirectionResult resolveRedirects(Context context, String path) {
        String contentType = "";

        // HttpURLConnection stores and sends cookies through the default CookieHandler. Installing
        // the session's cookie manager lets cookies set by one hop reach the next.
        if (CookieHandler.getDefault() != SimpleSession.cookieManager) {
            CookieHandler.setDefault(SimpleSession.cookieManager);
        }

        try {
            AppLog.debug("testt start redirect >> " + path);

            // 1 - Primera llamada
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("User-Agent", AppUtils.buildUserAgent(context));


            int redirectCode = 200;
            try {
                // A timeout becomes 500, so the loop below retries it like a server error. Other
                // IOExceptions skip to the outer catch and return ERROR_50X.
                conn.connect();
                redirectCode = conn.getResponseCode();
                AppLog.debug("testt start redirect code >> " + redirectCode);
                conn.disconnect();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                redirectCode = 500;
            }

            int count = 0;
            // Retries of the current URL; reset after every redirect
            int attempts = 0;

            // 2 - Resto de redireccs
            while (count < 10 && (redirectCode < 200 || redirectCode >= 300)) {
                if (redirectCode >= 300 && redirectCode < 400) {
                    count++;
                    attempts = 0;

                    path = conn.getHeaderField("Location");

                    // Reemplazo para que las URLs con espacios en vez de convertirse a %20 se peten
                    path = path.replaceAll(" ", "%20");
                    // A protocol-relative Location gets the protocol of the URL just requested, so
                    // it stays on https when the previous hop was https.
                    if (path.startsWith("//")) {

                        // Obtener el protocolo de la url actual
                        path = conn.getURL().getProtocol() + ":" + path;
                    }

                    AppLog.debug("testt redirect >> " + path);

                    conn = (HttpURLConnection) new URL(path).openConnection();
                    conn.setRequestProperty("User-Agent", AppUtils.buildUserAgent(context));
                    conn.setInstanceFollowRedirects(false);
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);

                    try {
                        conn.connect();
                        redirectCode = conn.getResponseCode();
                        contentType = conn.getContentType();
                        AppLog.debug("testt start redirect code >> " + redirectCode);
                        conn.disconnect();
                    } catch (SocketTimeoutException e) {
                        e.printStackTrace();
                        redirectCode = 500;
                    }
                } else if (redirectCode >= 400 && redirectCode < 500) {
                    return new RedirectionResult(path, contentType, RedirectionStatus.ERROR_40X);
                } else {
                    // Repetimos las veces que sea para tener las últimas peticiones
                    if (attempts < 3) {
                        attempts++;

                        AppLog.debug("testt attempt redirect >> " + path);

                        conn = (HttpURLConnection) new URL(path).openConnection();
                        conn.setInstanceFollowRedirects(false);
                        conn.setConnectTimeout(5000);
                        conn.setRequestProperty("User-Agent", AppUtils.buildUserAgent(context));

                        // 5 segundos de timeout
                        conn.setReadTimeout(5000);

                        try {
                            conn.connect();
                            redirectCode = conn.getResponseCode();
                            contentType = conn.getContentType();
                            AppLog.debug("testt start redirect code >> " + redirectCode);
                            conn.disconnect();
                        } catch (SocketTimeoutException e) {
                            e.printStackTrace();
                            redirectCode = 500;
                        }
                    } else {
                        return new RedirectionResult(path, contentType, RedirectionStatus.ERROR_50X);
                    }
                }
            }

            AppLog.debug("RADIO count: " + count);
        } catch (IOException e) {
            e.printStackTrace();
            return new RedirectionResult(path, contentType, RedirectionStatus.ERROR_50X);
        }
        // Also reached after ten redirects with a non-2xx code; SUCCESS then carries the last path
        // reached. When the first response is already 2xx the content type is never read and stays
        // "".
        return new RedirectionResult(path, contentType, RedirectionStatus.SUCCESS);
    }

    public static String getMetaDataString(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the key is absent, and also on any exception, including an
            // application with no meta-data bundle.
            return appInfo.metaData.getString(key);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    /**
     * Returns the free space available in a path
     *
     * @param filePath Path of the file to check (partition)
     * @return Free space in Mb
     */
    public static long getFreeSpaceMb(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) file.mkdir();

            StatFs stat = new StatFs(filePath);
            stat.restat(filePath);

            return (stat.getBlockSizeLong() * stat.getAvailableBlocksLong()) / (1024 * 1024);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithMessage(e, "Problem with remaining storage");
            return -1;
        }
    }

    /**
     * Available bytes times 100 divided by the partition's total size, so 2 GiB free of 8 GiB
     * gives 25. A total of 0 throws ArithmeticException, which the catch turns into -1.
     */
    public static long getFreeSpacePercent(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) file.mkdir();

            StatFs stat = new StatFs(filePath);
            stat.restat(filePath);

            return (stat.getBlockSizeLong() * stat.getAvailableBlocksLong()) * 100 / file.getTotalSpace();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.errorWithMessage(e, "Problem with remaining storage");
            return -1;
        }
    }

    /**
     * Formats a timestamp to a relative time
     *
     * @param startTimestamp Timestamp to format
     * @return String with the relative time (for example: "30 minutes", "1 month", etc)
     */
    public static String getTimeAgo(long startTimestamp) {
        // Uses the application context, so callers need none.
        return getTimeAgo(startTimestamp, GaltetroApplication.instance.getApplicationContext());
    }

    /**
     * startTimestamp is in epoch seconds. A timestamp in the future is clamped to 0, which gives
     * "0 seconds".
     */
    public static String getTimeAgo(long startTimestamp, Context context) {
        // Actual timestamp
        long endTimestamp = System.currentTimeMillis() / 1000;

        // Load strings
        String date_seconds;
        String date_minutes;
        String date_hours;
        String date_days;
        String date_weeks;
        String date_months;
        String date_years;
        String date_decades;

        date_seconds = context.getResources().getString(R.string.date_seconds);
        date_minutes = context.getResources().getString(R.string.date_minutes);
        date_hours = context.getResources().getString(R.string.date_hours);
        date_days = context.getResources().getString(R.string.date_days);
        date_weeks = context.getResources().getString(R.string.date_weeks);
        date_months = context.getResources().getString(R.string.date_months);
        date_years = context.getResources().getString(R.string.date_years);
        date_decades = context.getResources().getString(R.string.date_decades);

        // Divisors from seconds to minutes, hours, days, weeks, months (4.35 weeks), years and
        // decades. The loop divides while the value reaches the next divisor, and j ends as the
        // index of the unit used.
        double lengths[] = {60, 60, 24, 7, 4.35, 12, 10};
        long difference = endTimestamp - startTimestamp;
        difference = (difference < 0) ? 0 : difference;

        int j = 0;
        // Compound division truncates to long at each step. For example, 90,000 seconds gives 1500
        // minutes, then 25 hours, then 25/24 = 1 day, which is below 7 and stops: "1 day". The
        // bound j < 6 stops at years.
        for (j = 0; difference >= lengths[j] && j < lengths.length - 1; j++) {
            difference /= lengths[j];
        }

        String time;
        if (j == 0) {
            // Seconds use the singular only for exactly 1. The other units use the plural only
            // above 1, so a value of 1 is singular.
            time = (difference == 1) ? context.getResources().getString(R.string.date_second) : context.getResources().getString(R.string.date_seconds);
        } else if (j == 1) {
            time = (difference > 1) ? context.getResources().getString(R.string.date_minutes) : context.getResources().getString(R.string.date_minute);
        } else if (j == 2) {
            time = (difference > 1) ? context.getResources().getString(R.string.date_hours) : context.getResources().getString(R.string.date_hour);
        } else if (j == 3) {
            time = (difference > 1) ? context.getResources().getString(R.string.date_days) : context.getResources().getString(R.string.date_day);
        } else if (j == 4) {
            time = (difference > 1) ? context.getResources().getString(R.string.date_weeks) : context.getResources().getString(R.string.date_week);
        } else if (j == 5) {
            time = (difference > 1) ? context.getResources().getString(R.string.date_months) : context.getResources().getString(R.string.date_month);
        } else if (j == 6) {
            time = (difference > 1) ? context.getResources().getString(R.string.date_years) : context.getResources().getString(R.string.date_year);
        } else {
            time = (difference > 1) ? context.getResources().getString(R.string.date_decades) : context.getResources().getString(R.string.date_decade);
        }

        return context.getResources().getString(R.string.ago_txt_uppercase, String.valueOf(difference), time);
    }

    public static void setImmersiveMode(Activity activity) {
        // Only SYSTEM_UI_FLAG_LAYOUT_STABLE is set. It keeps the content layout stable as system
        // bars change, and does not hide the bars.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Returns the start of the following week in epoch seconds, an exclusive end. Adding seven
     * calendar days lets Calendar account for daylight-saving shifts.
     */
    public static long getWeekEndEpoch(int weeksAgo) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getWeekStartEpoch(weeksAgo) * 1000);
        cal.add(Calendar.DAY_OF_YEAR, 7);
        return cal.getTimeInMillis() / 1000;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel, so 16 dp at density 2.625 is 42 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 3725 seconds gives "01:02:05". Under an hour the hours part is dropped, so 125 seconds gives
     * "02:05".
     */
    public static String formatDuration(int totalSeconds) {
        int hours = totalSeconds / 3600;
        int remainder = totalSeconds % 3600;
        int minutes = remainder / 60;
        int seconds = remainder % 60;
        NumberFormat format = new DecimalFormat("00");
        if (hours > 0) {
            return format.format(hours) + ":" + format.format(minutes) + ":" + format.format(seconds);
        }
        return format.format(minutes) + ":" + format.format(seconds);
    }

    /**
     * The milliseconds are truncated to whole seconds first. 59,999 gives "00:59" and 3,725,000
     * gives "01:02:05".
     */
    public static String formatMillis(int millis) {
        int totalSeconds = millis / 1000;
        String result;
        if (totalSeconds >= 60) {
            int seconds = totalSeconds % 60;
            int minutes = totalSeconds / 60;
            if (minutes >= 60) {
                result = String.format("%02d:%02d:%02d", minutes / 60, minutes % 60, seconds);
            } else {
                result = String.format("%02d:%02d", minutes, seconds);
            }
        } else {
            result = String.format("00:%02d", totalSeconds);
        }
        return result;
    }

    public static void trackCampaign(Context context, String url) {
        Tracker tracker = GaltetroApplication.instance.getTracker();
        if (tracker != null && context != null) {
            // setCampaignParamsFromUrl reads the campaign parameters (utm_ and similar) from the
            // URL's query into the screen-view hit.
            tracker.send(buildScreenViewBuilder(context).setCampaignParamsFromUrl(url).build());
        }
    }

    /**
     * size is in bytes and is divided by 1024 per unit. 1536 gives "1.50KB", and 500 gives
     * "500.00" with no unit. The decimal separator follows the default locale.
     */
    public static String formatFileSize(double size) {
        String unit = null;

        if (size >= 1024) {
            unit = "KB";
            size /= 1024;
            if (size >= 1024) {
                unit = "MB";
                size /= 1024;
                if (size >= 1024) {
                    unit = "GB";
                    size /= 1024;
                }
            }
        }
        StringBuilder builder = new StringBuilder(String.format("%.02f", size));
        if (unit != null) builder.append(unit);
        return builder.toString();
    }

    /**
     * Category and action are string resource ids resolved with the context. Any exception while
     * sending is printed and passed to CrashReporter.
     */
    public static void trackEvent(Context context, int categoryId, int actionId) {
        if (context != null) {
            try {
                Tracker tracker = GaltetroApplication.instance.getTracker();
                tracker.send(buildEventBuilder(context).setCategory(context.getString(categoryId)).setAction(context.getString(actionId)).build());
            } catch (Exception ex) {
                ex.printStackTrace();
                CrashReporter.logException(ex);
            }
        }
    }

    /**
     * rand1 is 10–99 and rand2 is 100–999. The result joins rand1, length × rand2 and rand2, so
     * 42, length 3 and 500 give "421500500".
     */
    public static String generateRandomId(long length) {
        int rand1 = (int) (Math.random() * 90) + 10;
        int rand2 = (int) (Math.random() * 900) + 100;

        return String.valueOf(rand1) + String.valueOf(length * rand2) + String.valueOf(rand2);
    }

    /**
     * The enum category is sent lowercased. The label is the action-bar title when the context is
     * MainActivity and empty otherwise.
     */
    public static void trackAnalyticsEvent(Context context, Analytics category, int actionId) {
        if (context != null) {
            try {
                String label = "";
                if (context instanceof MainActivity)
                    label = ((MainActivity) context).getActionBarTitle();
                Tracker tracker = GaltetroApplication.instance.getTracker();
                tracker.send(buildEventBuilder(context).
                        setCategory(category.name().toLowerCase()).
                        setAction(context.getString(actionId)).
                        setLabel(label).build());
            } catch (Exception ex) {
                ex.printStackTrace();
                CrashReporter.logException(ex);
            }
        }
    }

    public static String getLocaleTag() {
        Locale current = Locale.getDefault();
        // Language and country joined by a hyphen, as in "es-ES". A locale with no country gives a
        // trailing hyphen, as in "es-".
        return current.getLanguage() + "-" + current.getCountry();
    }

    public static void trackAnalyticsValue(Context context, Analytics category, int actionId, long value) {
        if (context != null) {
            // Resolves the action resource and delegates, so the label rule of
            // trackAnalyticsCustomValue applies.
            trackAnalyticsCustomValue(context, category, context.getString(actionId), value);
        }
    }

    public static int getVersionCode(Context context) {
        // Returns 0 when the package info cannot be found. isVersionChanged and isAppUpdated
        // compare against this value.
        int code = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return code;
    }

    /**
     * Same as trackAnalyticsEvent but with the caller's label instead of the action-bar title.
     */
    public static void trackAnalyticsLabel(Context context, Analytics category, int actionId, String label) {
        try {
            Tracker tracker = GaltetroApplication.instance.getTracker();
            if (context != null) {
                tracker.send(buildEventBuilder(context).
                        setCategory(category.name().toLowerCase()).
                        setAction(context.getString(actionId)).
                        setLabel(label).build());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.logException(ex);
        }
    }

    public static String appendSessionParam(Context context, String url) {
        SessionManager userSessionManager = SessionManagerImpl.getInstance(context);
        // "?" is always used, so the URL must not already have a query string.
        return url + "?session=" + userSessionManager.getUserId(context);
    }

    /**
     * Carries both the caller's label and an integer value on the event.
     */
    public static void trackAnalyticsLabelValue(Context context, Analytics category, int actionId, String label, int value) {
        if (context != null) {
            try {
                Tracker tracker = GaltetroApplication.instance.getTracker();
                tracker.send(buildEventBuilder(context).
                        setCategory(category.name().toLowerCase()).
                        setAction(context.getString(actionId)).
                        setLabel(label).
                        setValue(value).build());
            } catch (Exception ex) {
                ex.printStackTrace();
                CrashReporter.logException(ex);
            }
        }
    }

    /**
     * Available and total bytes of the file system holding filePath. Unlike getFreeSpaceMb,
     * nothing is caught, so a failing StatFs (IllegalArgumentException for a bad path) reaches the
     * caller.
     */
    public static Pair<Long, Long> getStorageInfo(String filePath) {
        StatFs stat = new StatFs(filePath);
        long availableBytes = stat.getAvailableBytes();
        long totalBytes = stat.getTotalBytes();

        return new Pair<>(availableBytes, totalBytes);
    }

    /**
     * Takes the action as text instead of a resource id. The label follows the MainActivity title
     * rule, and the value is attached.
     */
    public static void trackAnalyticsCustomValue(Context context, Analytics category, String action, long value) {
        if (context != null) {
            try {
                String label = "";
                if (context instanceof MainActivity)
                    label = ((MainActivity) context).getActionBarTitle();
                Tracker tracker = GaltetroApplication.instance.getTracker();
                tracker.send(buildEventBuilder(context).
                        setCategory(category.name().toLowerCase()).
                        setAction(action).
                        setLabel(label).
                        setValue(value).build());
            } catch (Exception ex) {
                ex.printStackTrace();
                CrashReporter.logException(ex);
            }
        }
    }

    /**
     * The source parameter is always added with "?", and the session parameter only when not
     * browsing. The URL must not already carry a query.
     */
    public static String buildDownloadUrl(Context context, String url, boolean isBrowse) {
        SessionManager userSessionManager = SessionManagerImpl.getInstance(context);
        url += "?source=APP_DOWNLOAD";

        if (!isBrowse) {
            url += "&session=" + userSessionManager.getUserId(context);
        }

        return url;
    }

    public static void trackAnalyticsAction(Context context, Analytics category, String action, String label) {
        if (context != null) {
            try {
                Tracker tracker = GaltetroApplication.instance.getTracker();
                // The action and label are sent as given; only the category enum name is
                // lowercased.
                tracker.send(buildEventBuilder(context).
                        setCategory(category.name().toLowerCase()).
                        setAction(action).
                        setLabel(label).build());
            } catch (Exception ex) {
                ex.printStackTrace();
                CrashReporter.logException(ex);
            }
        }
    }

    /** An onboarding event, with its category, action and label as given. */
    public static void trackOnboarding(Context context, String category, String action, String label) {
        if (context != null) {
            try {
                Tracker tracker = GaltetroApplication.instance.getTracker();
                // Unlike the Analytics-based methods, the category string is not lowercased.
                tracker.send(buildEventBuilder(context).
                        setCategory(category).
                        setAction(action).
                        setLabel(label).build());
            } catch (Exception ex) {
                ex.printStackTrace();
                CrashReporter.logException(ex);
            }
        }
    }

    public static void reportDeviceInfoAsync(final Context context) {
        // Each call starts a new plain thread, because sendBugReport blocks on network and disk
        // work.
        new Thread(() -> sendBugReport(context)).start();
    }

    private static HitBuilders.EventBuilder buildEventBuilder(Context context) {
        long deviceId = new AppPreferences(context).getDeviceId();
        if (deviceId > 0) {
            return new HitBuilders.EventBuilder().setCustomDimension(1, String.valueOf(deviceId));
        } else {
            return new HitBuilders.EventBuilder();
        }
    }

    public static void trackScreenName(Context context, String name) {
        // Like trackScreenView but without reportActivityStart, so it accepts any Context.
        if (context != null) {
            try {
                Tracker tracker = GaltetroApplication.instance.getTracker();
                if (tracker != null) {
                    tracker.setScreenName(name);
                    tracker.send(buildScreenViewBuilder(context).build());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                CrashReporter.logException(ex);
            }
        }
    }

    /**
     * Each line of assets/licenses.txt is added with a trailing newline. On a read error the text
     * read so far is returned, which may be empty, and the reader is still closed.
     */
    public static String readLicensesText(Context c) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader =
                    new BufferedReader(new InputStreamReader(c.getAssets().open("licenses.txt")));
            String mLine = reader.readLine();
            while (mLine != null) {
                sb.append(mLine);
                sb.append("\n");
                mLine = reader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    public static void shareTextAndRate(final Context context, String shareUrl) {
        Intent intent = AppUtils.createShareIntent(shareUrl);
        context.startActivity(intent);
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // with one, such as the main thread. The rate event is posted 500 ms after the share
        // starts.
        new Handler().postDelayed(() -> AppUtils.postRateShareEvent(), 500);
    }

    public static String appendSourceParam(Context context, String url) {
        SessionManager userSessionManager = SessionManagerImpl.getInstance(context);

        // Only URLs starting with "http" that do not already contain the exact source-and-session
        // pair get it. Running this twice on the same URL therefore adds it once, and null is
        // returned unchanged.
        if (url != null && url.startsWith("http") && !url.contains("?source=APP&session=")) {
            url = url + "?" +
                    "source=APP&" +
                    "session=" + userSessionManager.getUserId(context);
        }
        return url;
    }

    public static void shareFavourites(Context context, Long userId) {
        // A null userId falls back to the stored user's id.
        userId = (userId != null) ? userId : new UserPreferences(context, new Gson()).getId();

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The id fills the %d of the page name after StorageConfig.BASE_URL.
        String shareBody = context.getString(R.string.share_favourites_message) + " " +
                StorageConfig.BASE_URL + String.format("favoritos_ak_%d_1.html", userId);

        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        context.startActivity(sharingIntent);
    }

    /**
     * The stream URI must be readable by the receiving app; no read-permission flag is added here.
     */
    public static void shareImage(final Context context, Uri object) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, object);
        context.startActivity(shareIntent);
    }

    // The names the older screens call, on the tracking and formatting above.

    /** Titles that setToolbarTitle replaced, per activity, for resetToolbarTitle. */
    private static final java.util.Map<Activity, CharSequence> replacedTitles = new java.util.WeakHashMap<>();

    /**
     * Aliases that forward directly to trackScreenView and trackActivityStop.
     */
    public static void trackScreen(Activity activity, String name) {
        trackScreenView(activity, name);
    }

    public static void onScreenStart(Activity activity, String name) {
        trackScreenView(activity, name);
    }

    public static void onScreenStop(Activity activity) {
        trackActivityStop(activity);
    }

    /** The hint shown last by {@link #showHint}, while it may still be on screen. */
    private static Toast hint;

    /** Shows a short hint about the screen (the one shown before, if any, goes). */
    public static void showHint(Activity activity, String text) {
        // Nothing is shown for a null, finishing or destroyed activity.
        if (!isContextValid(activity)) return;
        hideHint(activity);
        hint = Toast.makeText(activity, text, Toast.LENGTH_LONG);
        hint.show();
    }

    /** Takes the hint of {@link #showHint} off the screen. */
    public static void hideHint(Activity activity) {
        // Cancels whichever hint is stored, regardless of which activity is passed.
        if (hint != null) {
            hint.cancel();
            hint = null;
        }
    }

    /** Filters can be applied to the lists (the filter screen is always there). */
    public static boolean isFilterEnabled(Context context) {
        return true;
    }

    /** A count in the user's locale, with grouping (12,345). */
    public static String formatNumber(int number) {
        return java.text.NumberFormat.getInstance().format(number);
    }

    /** Draws every visible row of the list again. */
    public static void refreshListView(android.widget.ListView listView) {
        if (listView != null) listView.invalidateViews();
    }

    /** The screen's own toolbar buttons go: the activity builds its options menu again. */
    public static void hideToolbarButtons(Activity activity) {
        if (activity != null) activity.invalidateOptionsMenu();
    }

    /** Gives the view this width and height (layout params values or pixels). */
    public static void setViewSize(View view, int width, int height) {
        // Views not yet laid out may have no params, so plain ViewGroup params are created.
        // Setting the params again requests a new layout.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) params = new ViewGroup.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /** The image shown where an item has none. */
    public static int getDefaultImage() {
        return R.drawable.image_placeholder;
    }

    /** The context can still show things: not null, and not a finishing or destroyed activity. */
    public static boolean isContextValid(Context context) {
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    public static boolean isConnected(Context context) {
        // Delegates to isNetworkAvailable, so a null context counts as connected.
        return isNetworkAvailable(context);
    }

    /**
     * Overload chosen by the Analytics category type; it forwards to trackAnalyticsEvent, while
     * the int overload above resolves a category resource.
     */
    public static void trackEvent(Context context, Analytics category, int actionId) {
        trackAnalyticsEvent(context, category, actionId);
    }

    /**
     * Forwards to trackAnalyticsLabel, so the category is lowercased and the label is sent as
     * given.
     */
    public static void trackEventWithLabel(Context context, Analytics category, int actionId, String label) {
        trackAnalyticsLabel(context, category, actionId, label);
    }

    /** A publication time (seconds) as the app writes it: today, yesterday, or how long ago. */
    public static String formatDate(long timestamp, Context context) {
        return getNewReadableDate(timestamp, context);
    }

    public static int getScreenWidth(Context context) {
        // Width in pixels for the current orientation, so it changes on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Shows title in the activity's title bar; resetToolbarTitle puts back the one it replaced. */
    public static void setToolbarTitle(Activity activity, String title) {
        if (activity == null) return;
        // The first call records the activity's original title; later calls keep that record and
        // only change the shown title.
        if (!replacedTitles.containsKey(activity)) {
            replacedTitles.put(activity, activity.getTitle());
        }
        activity.setTitle(title);
    }

    public static void resetToolbarTitle(Activity activity) {
        if (activity == null || !replacedTitles.containsKey(activity)) return;
        // Removing the entry restores the recorded title and lets the next setToolbarTitle record
        // a fresh one. It does nothing if no title was replaced.
        activity.setTitle(replacedTitles.remove(activity));
    }

    /**
     * setTitle and resetTitle are aliases for setToolbarTitle and resetToolbarTitle, sharing the
     * same replaced-title map.
     */
    public static void setTitle(Activity activity, String title) {
        setToolbarTitle(activity, title);
    }

    public static void resetTitle(Activity activity) {
        resetToolbarTitle(activity);
    }
}

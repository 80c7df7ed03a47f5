/*
 * Keeps the app's per-user settings and small pieces of state, such as login identity, download
 * and playback options, country, ad timing, tracking session and pending purchase, in a private
 * SharedPreferences file. Each setter writes through one shared editor and commits at once, so a
 * value is on disk when the setter returns. Getters read straight from the preferences with a
 * fixed default for absent keys. Some methods combine stored values, such as the tracking session
 * that renews after thirty idle minutes, the ad-timing windows, and the country lookups that use
 * the stored context. Pending partial events are kept in a disk cache rather than in the
 * preferences file.
 */
package com.galtetro.app.model;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.util.Pair;

import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.data.login.data.AppType;
import com.galtetro.app.downloader.DownloaderEngine;
import com.galtetro.app.service.PlayerService;
import com.galtetro.app.util.AppLog;
import com.galtetro.app.util.AppUtils;
import logging.Logger;
import app.storage2.DiskCache;
import util.ListSerializationKt;
import com.galtetro.app.util.Writter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class UserPreferences {

    private static final String PREF_MIGRATION = "migration_completed";
    private static final String PREF_PREMIUM = "pref_premium";
    private static final String PREF_PURCHASES_CHECKED = "pref_purchases_checked";
    private static final String PREF_CURRENT_DOWNLOADER = "current_downloader";
    private static final String PREF_CURRENT_SAVING_DATA = "current_saving_data";
    private static final String PREF_COUNTRY_CHANGED = "contry_changed";
    private static final String PREF_SHOW_TUTORIAL = "show_tutorial";
    private static final String PREF_CONTINUOUS_CHANGED = "pref_continuous_changed";
    public static final String PREF_SHOW_RATE_DIALOG = "show_rate_dialog";
    private static final String RADIO_ERROR_WITHIN_SESSION = "radio_error_within_session";

    private final Context mContext;
    private SharedPreferences mSharedPrefs;
    /**
     * One editor is created in the constructor and reused by every setter, and each setter commits
     * its own change before returning.
     */
    private SharedPreferences.Editor mEditor;

    public static final String DOWNLOAD_FOLDER_NAME = "/galtetro";
    private static final int FIVE_MINUTES = 300000;
    private static final int ONE_HOUR = 3600000;
    private static final String PREF_USERNAME = "username";
    private static final String PREF_EMAIL = "email";
    private static final String PREF_SESSION = "session";
    private static final String PREF_MY_IP = "my_ip";
    private static final String PREF_LAST_PAUSE = "last_pause";
    private static final String PREF_ID = "id";
    private static final String PREF_IMAGE = "image";
    private static final String PREF_NUM_AUDIOS_LISTENED = "num_audios_listened";
    private static final String PREF_WIFI_DOWNLOAD = "wifi_download";
    private static final String PREF_LISTEN_WIFI = "listen_wifi";
    private static final String PREF_SUBS_DOWNLOAD = "subs_download_";
    private static final String PREF_ANONYMOUS = "anonymous";
    private static final String PREF_WELCOME_MESSAGE = "welcome_message";
    private static final String PREF_PREVIOUS_LOGIN = "previous_login";
    private static final String PREF_DOWNLOAD_FOLDER = "download_folder";
    private static final String PREF_TREE_DOWNLOAD_URI = "PREF_TREE_DOWNLOAD_URI";
    private static final String PREF_GCM_TOKEN = "gcm_token";
    private static final String PREF_SENT_TOKEN_TO_SERVER = "sent_token_to_server";
    private static final String PREF_TOKEN_ID = "token_id";
    private static final String PREF_AUTO_NOTIFICATIONS = "auto_notifications";

    private static final String PREF_SUBSCRIPTIONS_CALLED = "subscriptions_called";

    private static final String HOME_REFRESH = "home_refresh";
    private static final String PREF_LAST_AUDIO_LISTENED = "last_audio";
    private static final String PREF_LAST_AUDIO_LISTENED_LIST = "last_audio_list";

    private static final String PREF_AUDIO_FILTER = "audio_filter";
    private static final String PREF_ADS_INFO_UPDATE = "ads_info_update";
    private static final String PREF_FEATURED_HOME_DATE = "featured_home_date";
    private static final String LAST_AD_LISTENED_DATE = "last_ad_listened_date";
    private static final String LAST_LINK_RESOLVED_TIME = "last_link_resolved_time";

    private static final String PREF_CURRENT_ENGINE = "current_engine";

    private static final String PREF_APP_TYPE = "app_type";
    private static final String PREF_SUPPORT_MODE = "support_mode";
    private static final String PREF_SUPPORTED_PODCASTS = "supported_podcasts";
    private static final String PREF_NUM_SESSIONS = "num_sessions";

    //Country
    private static final String USER_COUNTRY = "user_country";
    private static final String USER_COUNTRY_NAME = "user_country_name";
    private static final String USER_COUNTRY_CODE = "user_country_code";
    private static final String USER_PRESELECTED_COUNTRY_POSITION = "user_preselected_country_position";

    private static final String SPACE_SAVING_DATA = "space_saving_data";

    private static final String USER_UUID = "user_uuid";
    private static final String PREF_ANTIQUITY = "antiquity";
    private static final String TRACKING_SESSION = "tracking_session";
    private static final String TRACKING_SESSION_AGE = "tracking_session_age";
    private static final String PENDING_PARTIAL_EVENT = "partial_event";
    private static final String PREF_CURRENT_AUDIO_ID = "current_audio_id";
    private static final String LAST_WIFI_CONNECTION = "last_wifi_connection";

    // User ad type
    private static final String USER_AD_TYPE = "user_ad_type";

    private static final String NOTIFICATIONS_ON_COMMENTS = "notifications_on_comments";
    private static final String PLAYLIST_FB_DIALOG_SHOWN = "playlist_fb_dialog_shown";

    /**
     * Constructor
     *
     * @param context The current Context
     */
    public UserPreferences(Context context) {
        mContext = context; // Save context variable
        // PREFS_NAME is declared near the end of the class; as a static constant it is already set
        // when this runs.
        mSharedPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); // Get access to the SharedPreferences file
        mEditor = mSharedPrefs.edit();
    }

    /**
     * Clears preferences. Removes all items from the preferences file.
     *
     * @param context The current Context
     */
    public void clear(Context context) {
        // Empties the class's own preferences file and then the app's default preferences; objects
        // kept in DiskCache, such as the pending partial event, are not touched.
        mEditor.clear().commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
    }

    public void setUsername(String value) {
        mEditor.putString(PREF_USERNAME, value);
        mEditor.commit();
    }

    public String getUsername() {
        return mSharedPrefs.getString(PREF_USERNAME, null);
    }

    public void setEmail(String value) {
        mEditor.putString(PREF_EMAIL, value);
        mEditor.commit();
    }

    public String getEmail() {
        return mSharedPrefs.getString(PREF_EMAIL, null);
    }

    public void setSession(long value) {
        mEditor.putLong(PREF_SESSION, value);
        mEditor.commit();
        // Logs the stored session number as a string for debugging.
        AppLog.debug(value + "");
    }

    public String getType() {
        return mSharedPrefs.getString(PREF_EMAIL, null);
    }

    public long getSession() {
        return mSharedPrefs.getLong(PREF_SESSION, 0);
    }

    public void setId(long value) {
        mEditor.putLong(PREF_ID, value);
        mEditor.commit();
    }

    public long getId() {
        return mSharedPrefs.getLong(PREF_ID, 0);
    }

    public void setImage(String value) {
        mEditor.putString(PREF_IMAGE, value);
        mEditor.commit();
    }

    public String getImage() {
        return mSharedPrefs.getString(PREF_IMAGE, null);
    }

    public void setPrefNumAudiosListened(int num) {
        mEditor.putInt(PREF_NUM_AUDIOS_LISTENED, num);
        mEditor.commit();
    }

    public int getNumAudiosListened() {
        return mSharedPrefs.getInt(PREF_NUM_AUDIOS_LISTENED, 0);
    }

    public boolean isWifiDownload() {
        return mSharedPrefs.getBoolean(PREF_WIFI_DOWNLOAD, false);
    }

    public void setWifiDownload(boolean check) {
        mEditor.putBoolean(PREF_WIFI_DOWNLOAD, check);
        mEditor.commit();
    }

    public boolean isListenWifi() {
        return mSharedPrefs.getBoolean(PREF_LISTEN_WIFI, false);
    }

    public void setListenWifi(boolean check) {
        mEditor.putBoolean(PREF_LISTEN_WIFI, check);
        mEditor.commit();
    }

    /**
     * Mode 1 removes the key instead of storing it, because the getter's default "1:0" already
     * reads back as mode 1.
     */
    public void setSubscriptionLastId(long podcastId, long id, int mode) {
        if (mode == 1) {
            mEditor.remove(PREF_SUBS_DOWNLOAD + podcastId);
        } else {
            // The value is "mode:id", for example mode 2 and id 57 under podcast 9 stores "2:57"
            // at key "subs_download_9".
            mEditor.putString(PREF_SUBS_DOWNLOAD + podcastId, mode + ":" + id);
        }
        mEditor.commit();
    }

    public Pair<Integer, Long> getSubscriptionLastId(long podcastId) {
        // A podcast with no entry yields the default "1:0", which parses to the pair (1, 0).
        String data = mSharedPrefs.getString(PREF_SUBS_DOWNLOAD + podcastId, "1:0");
        String[] parsedData = TextUtils.split(data, ":");
        // The stored string must keep the "int:long" form, or the parse calls throw
        // NumberFormatException.
        return new Pair<>(Integer.parseInt(parsedData[0]), Long.parseLong(parsedData[1]));
    }

    public boolean isAnonymous() {
        return mSharedPrefs.getBoolean(PREF_ANONYMOUS, false);
    }

    public void setAnonymous(boolean check) {
        mEditor.putBoolean(PREF_ANONYMOUS, check);
        mEditor.commit();
    }

    public boolean isWelcomeMessage() {
        return mSharedPrefs.getBoolean(PREF_WELCOME_MESSAGE, false);
    }

    public void setWelcomeMessage(boolean check) {
        mEditor.putBoolean(PREF_WELCOME_MESSAGE, check);
        mEditor.commit();
    }

    public String getPreviousLogin() {
        return mSharedPrefs.getString(PREF_PREVIOUS_LOGIN, "");
    }

    public void setPreviousLogin(String prevLogin) {
        mEditor.putString(PREF_PREVIOUS_LOGIN, prevLogin);
        mEditor.commit();
    }

    public boolean isContinuousPlay(Context context) {
        // The default comes from the default shared preferences of the base context, so a value
        // set there applies until this class stores its own; the context must be a ContextWrapper
        // or the cast throws ClassCastException.
        boolean defaultValue = PreferenceManager.getDefaultSharedPreferences(((ContextWrapper) context).getBaseContext()).getBoolean("IxriDorPref", true);
        return mSharedPrefs.getBoolean("IxriDorPref", defaultValue);
    }

    public void setContinuousPlay(boolean check) {
        Logger.log("PREF CHANGED: " + check);
        mEditor.putBoolean("IxriDorPref", check);
        mEditor.commit();
        // Records that the user changed the setting, so isContinuousPrefChanged turns true after
        // any call, whichever value was set.
        setContinuousPrefChanged(true);
    }

    public boolean isDeleteAfterListen(Context context) {
        // Same lookup as isContinuousPlay: the default preferences supply the fallback, false if
        // absent there too, and a value stored here overrides it.
        boolean defaultValue = PreferenceManager.getDefaultSharedPreferences(((ContextWrapper) context).getBaseContext()).getBoolean("DeleteAudioPref", false);
        return mSharedPrefs.getBoolean("DeleteAudioPref", defaultValue);
    }

    public void setDeleteAfterListen(boolean check) {
        mEditor.putBoolean("DeleteAudioPref", check);
        mEditor.commit();
    }

    public boolean isSavingData() {
        return mSharedPrefs.getBoolean(PREF_CURRENT_SAVING_DATA, false);
    }

    public void setSavingData(boolean check) {
        mEditor.putBoolean(PREF_CURRENT_SAVING_DATA, check);
        mEditor.commit();
    }

    public boolean isSubscriptionsCalled() {
        return mSharedPrefs.getBoolean(PREF_SUBSCRIPTIONS_CALLED, false);
    }

    public void setSubscriptionsCalled(boolean check) {
        mEditor.putBoolean(PREF_SUBSCRIPTIONS_CALLED, check);
        mEditor.commit();
    }

    public void setMigrationCompleted(boolean check) {
        mEditor.putBoolean(PREF_MIGRATION, check);
        mEditor.commit();
    }

    public boolean isMigrationCompleted() {
        return mSharedPrefs.getBoolean(PREF_MIGRATION, false);
    }

    public void setContinuousPrefChanged(boolean check) {
        mEditor.putBoolean(PREF_CONTINUOUS_CHANGED, check);
        mEditor.commit();
    }

    public boolean isContinuousPrefChanged() {
        return mSharedPrefs.getBoolean(PREF_CONTINUOUS_CHANGED, false);
    }

    public String getDownloadFolder(Context context) {
        String defaultFolder;
        // getExternalFilesDir returns null when external storage is not available, in which case
        // the internal files directory is the default.
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            defaultFolder = context.getFilesDir().getAbsolutePath();
        } else {
            defaultFolder = externalFilesDir.getAbsolutePath();
        }
        return mSharedPrefs.getString(PREF_DOWNLOAD_FOLDER, defaultFolder);
    }

    public void setDownloadFolder(String path) {
        File toSave = new File(path);
        try {
            // Stores the canonical form so that equal folders given by different paths compare
            // equal; if resolving fails, the path is stored as given.
            path = toSave.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mEditor.putString(PREF_DOWNLOAD_FOLDER, path);
        mEditor.commit();
    }

    public void setTreeDownloadUri(Uri uri) {
        mEditor.putString(PREF_TREE_DOWNLOAD_URI, uri.toString());
        mEditor.commit();
    }

    public Uri getTreeDownloadUri() {
        String dataUri = mSharedPrefs.getString(PREF_TREE_DOWNLOAD_URI, null);
        // Returns null when no tree URI has been stored.
        return dataUri != null ? Uri.parse(dataUri) : null;
    }

    public void setPremium(boolean premium) {
        // Records the change through Writter before the flag is stored.
        Writter.get(GaltetroApplication.getInstance()).write("setPremium", "premium " + premium);
        mEditor.putBoolean(PREF_PREMIUM, premium);
        mEditor.commit();
    }

    public boolean isPremium() {
        return mSharedPrefs.getBoolean(PREF_PREMIUM, false);
    }

    /** True once the store purchases were checked against the server (CheckPremiumJob). */
    public boolean isPurchasesChecked() {
        return mSharedPrefs.getBoolean(PREF_PURCHASES_CHECKED, false);
    }

    public void setPurchasesChecked(boolean checked) {
        mEditor.putBoolean(PREF_PURCHASES_CHECKED, checked);
        mEditor.commit();
    }

    public long getHomeRefresh() {
        return mSharedPrefs.getLong(HOME_REFRESH, 0);
    }

    public void setHomeRefresh(long value) {
        mEditor.putLong(HOME_REFRESH, value);
        mEditor.commit();
    }

    public long getLastAudioListened() {
        return mSharedPrefs.getLong(PREF_LAST_AUDIO_LISTENED, 0);
    }

    public void setLastAudioListened(long value) {
        mEditor.putLong(PREF_LAST_AUDIO_LISTENED, value);
        mEditor.commit();
    }

    public AudioFilter getAudioFilter() {
        // The stored name must match an AudioFilter constant, or valueOf throws
        // IllegalArgumentException; with nothing stored, POULARITY is used.
        return AudioFilter.valueOf(mSharedPrefs.getString(PREF_AUDIO_FILTER, AudioFilter.POULARITY.name()));
    }

    public void setAudioFilter(AudioFilter audioFilter) {
        mEditor.putString(PREF_AUDIO_FILTER, audioFilter.name());
        mEditor.commit();
    }

    public void setAdsInfoUpdate(long date) {
        mEditor.putLong(PREF_ADS_INFO_UPDATE, date);
        mEditor.commit();
    }

    public long getAdsInfoUpdate() {
        return mSharedPrefs.getLong(PREF_ADS_INFO_UPDATE, 0);
    }

    public void setCurrentEngine(PlaybackEngine playbackEngine) {
        mEditor.putString(PREF_CURRENT_ENGINE, playbackEngine.name());
        mEditor.commit();
    }

    public PlaybackEngine getCurrentEngine() {
        // When nothing is stored, the default engine depends on PlayerService.useNativePlayer():
        // NATIVE if it returns true, EXOPLAYER otherwise.
        return PlaybackEngine.valueOf(mSharedPrefs.getString(PREF_CURRENT_ENGINE, PlayerService.useNativePlayer() ? PlaybackEngine.NATIVE.name() : PlaybackEngine.EXOPLAYER.name()));
    }

    public void setGcmToken(String gcmToken) {
        mEditor.putString(PREF_GCM_TOKEN, gcmToken);
        mEditor.commit();
    }

    public String getGcmToken() {
        return mSharedPrefs.getString(PREF_GCM_TOKEN, null);
    }

    public void setSentTokenToServer(boolean sentTokenToServer) {
        mEditor.putBoolean(PREF_SENT_TOKEN_TO_SERVER, sentTokenToServer);
        mEditor.commit();
    }

    public boolean isSentTokenToServer() {
        return mSharedPrefs.getBoolean(PREF_SENT_TOKEN_TO_SERVER, false);
    }

    public void setTokenId(long id) {
        mEditor.putLong(PREF_TOKEN_ID, id);
        mEditor.commit();
    }

    public long getTokenId() {
        // -1 means no token id has been stored.
        return mSharedPrefs.getLong(PREF_TOKEN_ID, -1);
    }

    public void setCurrentDownloader(DownloaderEngine downloaderEngine) {
        mEditor.putString(PREF_CURRENT_DOWNLOADER, downloaderEngine.name());
        mEditor.commit();
    }

    public DownloaderEngine getCurrentDownloader() {
        // Defaults to ALTERNATIVE when no downloader has been chosen.
        return DownloaderEngine.valueOf(mSharedPrefs.getString(PREF_CURRENT_DOWNLOADER, DownloaderEngine.ALTERNATIVE.name()));
    }

    public void setCurrentSpaceSavingData(int spaceSavingData) {
        mEditor.putInt(SPACE_SAVING_DATA, spaceSavingData);
        mEditor.commit();
    }

    public int getCurrentSpaceSavingData() {
        // Returns 200 until a value has been stored.
        return mSharedPrefs.getInt(SPACE_SAVING_DATA, 200);
    }

    public int getUserCountry() {
        return mSharedPrefs.getInt(USER_COUNTRY, 0);
    }

    public void setUserCountry(int countryCode) {
        mEditor.putInt(USER_COUNTRY, countryCode);
        mEditor.commit();
    }

    public String getCountryName() {
        return mSharedPrefs.getString(USER_COUNTRY_NAME, "");
    }

    public void setCountryName(String countryName) {
        mEditor.putString(USER_COUNTRY_NAME, countryName);
        mEditor.commit();
    }

    public String getCountryCode() {
        return mSharedPrefs.getString(USER_COUNTRY_CODE, "Unknown");
    }

    public void setCountryCode(String countryCode) {
        mEditor.putString(USER_COUNTRY_CODE, countryCode);
        mEditor.commit();
    }

    public void setPreselectedCountryPosition(int position) {
        mEditor.putInt(USER_PRESELECTED_COUNTRY_POSITION, position);
        mEditor.commit();
    }

    public int getPreselectedCountryPosition() {
        return mSharedPrefs.getInt(USER_PRESELECTED_COUNTRY_POSITION, 0);
    }

    public void preselectCountry(int position) {
        // Only stores the position; it does not change the stored country code.
        setPreselectedCountryPosition(position);
    }

    /**
     * Finds the list index of the country whose code matches the stored country, and returns 0
     * when none matches.
     */
    public int getSelectedCountryPosition() {
        int position = 0;
        List<UserCountry> countryList = UserCountry.getUserCountries(mContext);
        int code = getUserCountry();
        for (int i = 0; i < countryList.size(); i++) {
            int auxCode = countryList.get(i).getCode();
            // The loop does not stop at a match, so if two entries share the code the later index
            // wins; for codes [3, 7, 7] and stored code 7 the result is 2.
            if (auxCode == code) {
                position = i;
            }
        }
        return position;
    }

    public UserCountry getSelectedCountry() {
        List<UserCountry> countryList = UserCountry.getUserCountries(mContext);
        // Uses the preselected position rather than the stored country code, and the position must
        // be below the list size or get throws IndexOutOfBoundsException.
        return countryList.get(getPreselectedCountryPosition());
    }

    public String getUserUUID() {
        String userUUID = mSharedPrefs.getString(USER_UUID, "");
        // The id is made on first request and stored, so later calls return the same lowercase
        // UUID until preferences are cleared.
        if (TextUtils.isEmpty(userUUID)) {
            userUUID = UUID.randomUUID().toString().toLowerCase();
            setUserUUID(userUUID);
        }
        return userUUID;
    }

    public void setUserUUID(String userUUID) {
        mEditor.putString(USER_UUID, userUUID);
        mEditor.commit();
    }

    public String getAntiquity() {
        return mSharedPrefs.getString(PREF_ANTIQUITY, "");
    }

    public void setAntiquity(String antiquity) {
        mEditor.putString(PREF_ANTIQUITY, antiquity);
        mEditor.commit();
    }

    /**
     * The session renews after thirty minutes without a read, and every read pushes the expiry
     * forward, since the age is refreshed on each call.
     */
    public String getTrackingSession() {
        // With no age ever stored the age is 0, so the first call counts as expired and creates a
        // session, which keeps the returned value from being null after that.
        if (isTrackingSessionExpired()) {
            resetTrackingSession();
        }
        updateTrackingSessionAge();
        return mSharedPrefs.getString(TRACKING_SESSION, null);
    }

    public void resetTrackingSession() {
        long time = System.currentTimeMillis() / 1000;
        // Joins the login session number and the current time in seconds as text; session 42 at
        // second 1000 gives "421000".
        String trackingSession = String.valueOf(getSession()) + String.valueOf(time);
        mEditor.putString(TRACKING_SESSION, trackingSession);
        mEditor.commit();
        updateTrackingSessionAge();
    }

    private long getTrackingSessionAge() {
        return mSharedPrefs.getLong(TRACKING_SESSION_AGE, 0);
    }

    private void updateTrackingSessionAge() {
        Date date = new Date();
        mEditor.putLong(TRACKING_SESSION_AGE, date.getTime());
        mEditor.commit();
    }

    public long getCurrentAudioId() {
        return mSharedPrefs.getLong(PREF_CURRENT_AUDIO_ID, 0);
    }

    public void setCurrentAudioId(long value) {
        mEditor.putLong(PREF_CURRENT_AUDIO_ID, value);
        mEditor.commit();
    }

    public boolean isTrackingSessionExpired() {
        Date currentDate = new Date();
        long currentTime = currentDate.getTime();
        long sessionAge = getTrackingSessionAge();
        // 30 * 60 * 1000 is 1,800,000 ms, so the session is expired once more than thirty minutes
        // have passed since the age was last updated.
        return currentTime - sessionAge > 30 * 60 * 1000;
    }

    public GaltetroPartialEvent getPendingPartialEvent(Context context) {
        // The event lives in DiskCache under the key "partial_event", not in SharedPreferences,
        // and is cast to GaltetroPartialEvent on read.
        return (GaltetroPartialEvent) DiskCache.INSTANCE.readObject(context, PENDING_PARTIAL_EVENT);
    }

    public void setPendingPartialEvent(Context context, GaltetroPartialEvent partialEvent) {
        DiskCache.INSTANCE.writeObject(context, PENDING_PARTIAL_EVENT, partialEvent);
    }

    public void discardPartialEvent(Context context) {
        DiskCache.INSTANCE.deleteObject(context, PENDING_PARTIAL_EVENT);
    }

    /**
     * Reads the stored event, marks it not continuous and writes it back; does nothing when no
     * event is stored.
     */
    public void setPendingPartialEventDiscontinuous(Context context) {
        GaltetroPartialEvent galtetroPartialEvent = getPendingPartialEvent(context);
        if (galtetroPartialEvent != null) {
            galtetroPartialEvent.setContinuous(false);
            setPendingPartialEvent(context, galtetroPartialEvent);
        }
    }

    public void setAppType(AppType appType) {
        mEditor.putString(PREF_APP_TYPE, appType.name());
        mEditor.commit();
    }

    public AppType getAppType() {
        // Defaults to STANDARD, and a stored name that matches no AppType constant makes valueOf
        // throw.
        return AppType.valueOf(mSharedPrefs.getString(PREF_APP_TYPE, AppType.STANDARD.name()));
    }

    public void setSupportModeEnabled(boolean check) {
        mEditor.putBoolean(PREF_SUPPORT_MODE, check);
        mEditor.commit();
    }

    public boolean isSupportModeEnabled() {
        return (mSharedPrefs.getBoolean(PREF_SUPPORT_MODE, false));
    }

    public void setSupportedPodcasts(List<Long> supportedPodcastList) {
        // The list is saved as one string through serializeLongList and read back by
        // deserializeLongList.
        mEditor.putString(PREF_SUPPORTED_PODCASTS, ListSerializationKt.serializeLongList(supportedPodcastList));
        mEditor.commit();
    }

    public List<Long> getSupportedPodcasts() {
        return ListSerializationKt.deserializeLongList(mSharedPrefs.getString(PREF_SUPPORTED_PODCASTS, ""));
    }

    /**
     * Appends without checking for the id, so calling twice with the same id stores it twice.
     */
    public void addPayedPodcast(Long podcastId) {
        List<Long> podcastList = getSupportedPodcasts();
        podcastList.add(podcastId);
        setSupportedPodcasts(podcastList);
    }

    public void removePayedPodcast(Long podcastId) {
        List<Long> podcastList = getSupportedPodcasts();
        if (podcastList.contains(podcastId)) {
            // Because the argument is a Long object, this calls remove(Object) and drops the first
            // equal element, not an element at an index.
            podcastList.remove(podcastId);
        }
        setSupportedPodcasts(podcastList);
    }

    public void updateFeaturedHomeDate() {
        Date date = new Date();
        mEditor.putLong(PREF_FEATURED_HOME_DATE, date.getTime());
        mEditor.commit();
    }

    public void clearFeaturedHomeDate() {
        // Setting 0 makes isFeaturedHomeExpired return true on the next check.
        mEditor.putLong(PREF_FEATURED_HOME_DATE, 0);
        mEditor.commit();
    }

    public boolean isFeaturedHomeExpired() {
        long featuredHomeTime = mSharedPrefs.getLong(PREF_FEATURED_HOME_DATE, 0);
        Date currentDate = new Date();
        // Expired when no time is stored or when more than 60,000 ms have passed since the last
        // update.
        return featuredHomeTime == 0 || currentDate.getTime() - featuredHomeTime > 60 * 1000;
    }

    public int getNumSessions() {
        return mSharedPrefs.getInt(PREF_NUM_SESSIONS, 0);
    }

    public boolean isCountryChanged() {
        return mSharedPrefs.getBoolean(PREF_COUNTRY_CHANGED, false);
    }

    public void setCountryChanged(boolean changed) {
        mEditor.putBoolean(PREF_COUNTRY_CHANGED, changed);
        mEditor.commit();
    }

    public void setAutoNotifications(int value) {
        mEditor.putInt(PREF_AUTO_NOTIFICATIONS, value);
        mEditor.commit();
    }

    public void incrementAutoNotifications() {
        // Reads the count, adds one and commits; with nothing stored the first call stores 1.
        int num = mSharedPrefs.getInt(PREF_AUTO_NOTIFICATIONS, 0);
        mEditor.putInt(PREF_AUTO_NOTIFICATIONS, num + 1);
        mEditor.commit();
    }

    public int getAutoNotifications() {
        return mSharedPrefs.getInt(PREF_AUTO_NOTIFICATIONS, 0);
    }

    public void setShowTutorial(boolean showTutorial) {
        mEditor.putBoolean(PREF_SHOW_TUTORIAL, showTutorial);
        mEditor.commit();
    }

    public boolean isShowTutorial() {
        // Defaults to true, so the tutorial shows until setShowTutorial(false) is stored.
        return mSharedPrefs.getBoolean(PREF_SHOW_TUTORIAL, true);
    }

    public void setMyIp(String myIp) {
        mEditor.putString(PREF_MY_IP, myIp).commit();
    }

    public String getMyIp() {
        return mSharedPrefs.getString(PREF_MY_IP, null);
    }

    public void setLastPause(long lastPause) {
        mEditor.putLong(PREF_LAST_PAUSE, lastPause).commit();
    }

    public long getLastPause() {
        // With nothing stored the current time is returned, so time elapsed since the pause reads
        // as about zero.
        return mSharedPrefs.getLong(PREF_LAST_PAUSE, System.currentTimeMillis());
    }

    public void setLastWifiConnection(long lastPause) {
        mEditor.putLong(LAST_WIFI_CONNECTION, lastPause).commit();
    }

    public long getLastWifiConnection() {
        return mSharedPrefs.getLong(LAST_WIFI_CONNECTION, 0L);
    }

    /**
     * Stores the names separated and ended by ";", so two types stored as [A, B] become "A;B;",
     * and a null or empty list stores an empty string.
     */
    void setUserAdType(List<UserInfoAdType> userAdType) {
        StringBuilder preference = new StringBuilder();
        if(userAdType != null) {
            for (UserInfoAdType adType : userAdType) {
                preference.append(adType.name());
                preference.append(";");
            }
        }
        mEditor.putString(USER_AD_TYPE, preference.toString());
        mEditor.commit();
    }

    private List<UserInfoAdType> getUserAdType() {
        String type = mSharedPrefs.getString(USER_AD_TYPE, null);
        List<UserInfoAdType> adTypes = new ArrayList<>();
        if(!TextUtils.isEmpty(type)) {
            // String.split drops the trailing empty element left by the final ";", so "A;B;"
            // yields two names.
            String[] types = type.split(";");
            for(String auxType : types) {
                try {
                    UserInfoAdType userInfoAdType = UserInfoAdType.valueOf(auxType);
                    adTypes.add(userInfoAdType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return adTypes;
    }

    public boolean isAdPlayedInLastHour() {
        Date currentDate = new Date();
        long currentTime = currentDate.getTime();
        long lastAudioAdPlayedDate = getLastAudioAdPlayedDate();
        // The difference is in milliseconds, as ONE_HOUR is. With no ad ever
        // recorded (0), the elapsed time is large, so this returns false.
        long seconds = currentTime - lastAudioAdPlayedDate;
        return seconds < ONE_HOUR;
    }

    public boolean isAdPlayedInLastFiveMinutes() {
        Date currentDate = new Date();
        long currentTime = currentDate.getTime();
        long lastAudioAdPlayedDate = getLastAudioAdPlayedDate();
        long seconds = currentTime - lastAudioAdPlayedDate;
        // 5 * 60 * 1000 is 300,000 ms, and with no ad recorded the difference from 0 is far
        // larger, so this returns false.
        return seconds < 5 * 60 * 1000;
    }

    public boolean isAdPlayedInLastTenMinutes() {
        Date currentDate = new Date();
        long currentTime = currentDate.getTime();
        long lastAudioAdPlayedDate = getLastAudioAdPlayedDate();
        long seconds = currentTime - lastAudioAdPlayedDate;
        // 10 * 60 * 1000 is 600,000 ms; otherwise works as the five-minute check.
        return seconds < 10 * 60 * 1000;
    }

    public long getLastAudioAdPlayedDate() {
        return mSharedPrefs.getLong(LAST_AD_LISTENED_DATE, 0L);
    }

    public void updateLastAudioAdPlayedDate() {
        Date date = new Date();
        mEditor.putLong(LAST_AD_LISTENED_DATE, date.getTime());
        mEditor.commit();
    }

    /**
     * Returns false for every type while the user is premium; otherwise returns true only when the
     * type is in the stored list.
     */
    public boolean shouldDisplayAd(UserInfoAdType userInfoAdType) {
        List<UserInfoAdType> adTypes = getUserAdType();
        if(!isPremium()) {
            for(UserInfoAdType adType : adTypes) {
                if(userInfoAdType == adType) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setNotificationsOnComments(boolean value) {
        mEditor.putBoolean(NOTIFICATIONS_ON_COMMENTS, value).commit();
    }

    public boolean getNotificationsOnComments() {
        return mSharedPrefs.getBoolean(NOTIFICATIONS_ON_COMMENTS, false);
    }

    public void saveFbDialogShown(Long listenId) {
        Set<String> playlistFbDialogSet = new ArraySet<>();
        // Copies into a new set before adding, because the set returned by getStringSet must not
        // be modified; a repeated id leaves the set unchanged.
        playlistFbDialogSet.addAll(getFbDialogShown());
        playlistFbDialogSet.add(String.valueOf(listenId));
        mEditor.putStringSet(PLAYLIST_FB_DIALOG_SHOWN, playlistFbDialogSet).commit();
    }

    public Set<String> getFbDialogShown() {
        // A fresh empty set is the default, so callers get an empty set rather than null before
        // anything is saved.
        return mSharedPrefs.getStringSet(PLAYLIST_FB_DIALOG_SHOWN, new ArraySet<String>());
    }

    private static final String PENDING_PURCHASE = "pending_set_contract";
    private static final String PENDING_PURCHASE_LOCATOR = "pending_purchase_locator";
    private static final String PENDING_PURCHASE_TOKEN = "pending_purchase_token";

    public void setPurchaseCompleted() {
        // Clears only the flag; the stored locator and token stay until they are overwritten.
        mEditor.putBoolean(PENDING_PURCHASE, false);
        mEditor.commit();
    }

    public boolean isPendingPurchase() {
        return mSharedPrefs.getBoolean(PENDING_PURCHASE, false);
    }

    public String getPendingPurchaseLocator() {
        return mSharedPrefs.getString(PENDING_PURCHASE_LOCATOR, "");
    }

    public void setPendingPurchaseLocator(String locator) {
        mEditor.putString(PENDING_PURCHASE_LOCATOR, locator);
        mEditor.commit();
    }

    public String getPendingPurchaseToken() {
        return mSharedPrefs.getString(PENDING_PURCHASE_TOKEN, "");
    }

    public void setPendingPurchaseToken(String token) {
        mEditor.putString(PENDING_PURCHASE_TOKEN, token);
        mEditor.commit();
    }

    /**
     * The flag, locator and token are committed in three separate steps, so the flag is stored
     * before the locator and token.
     */
    public void setPendingPurchase(String locator, String token) {
        mEditor.putBoolean(PENDING_PURCHASE, true);
        mEditor.commit();
        setPendingPurchaseLocator(locator);
        setPendingPurchaseToken(token);
    }

    private static final String PREFS_NAME = "galteTro";

    public boolean isLastRadioLinkResolvedDateOlderThan(int minutes) {
        long lastRadioDate = mSharedPrefs.getLong(LAST_LINK_RESOLVED_TIME, 0L);
        long currentTime = System.currentTimeMillis();
        // The limit is computed in int, so minutes must stay at or below 35791 for the product to
        // fit; with no time stored the difference from 0 exceeds any such limit and the result is
        // true.
        return (currentTime - lastRadioDate) > (minutes * 60 * 1000);
    }

    public void updateLastRadioLinkResolvedDate() {
        Date date = new Date();
        mEditor.putLong(LAST_LINK_RESOLVED_TIME, date.getTime());
        mEditor.commit();
    }

    public void setRadioErrorDuringSession(boolean error) {
        // Stored in preferences, so the flag lasts until it is set again or the preferences are
        // cleared.
        mEditor.putBoolean(RADIO_ERROR_WITHIN_SESSION, error);
        mEditor.commit();
    }

    public boolean isRadioErrorDuringSession() {
        return mSharedPrefs.getBoolean(RADIO_ERROR_WITHIN_SESSION, false);
    }

}

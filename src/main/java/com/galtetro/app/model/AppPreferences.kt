/*
 * Persists app-wide settings and flags in one private SharedPreferences file, with a few values
 * kept as JSON and the encryption key kept through DiskCache. Reads go straight to the preferences
 * file each time, so a value committed by one setter is what the next getter returns. Every write
 * goes through one lazily created Editor and ends in a synchronous commit(). Some setters also
 * post an AppPreferencesChange value to EventTracker, and the companion lets callers filter a
 * relay of those values on the main thread. The run* helpers run a delegate once and then commit a
 * flag so that later calls skip it.
 */
package com.galtetro.app.model

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import events.EventTracker
import events.SimpleRelay

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galtetro.app.data.main.data.GdprResponse
import com.galtetro.core.user.UserPreferences

import app.storage2.DiskCache

import logging.Logger

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import javax.crypto.SecretKey

import java.util.Date

import rx.Observable

/**
 * Lint expects each edit() to be followed by a commit; here the Editor is created once and each
 * setter commits it, which is why the check is suppressed.
 */
@SuppressLint("CommitPrefEdits")
class AppPreferences(val context: Context) {

    /**
     * Returns 0 until setDeviceId has stored a value, so callers must treat 0 as "no id yet".
     */
    val deviceId: Long
        get() = mSharedPrefs.getLong(PREF_DEVICE_ID, 0)

    /**
     * Because of defer, deviceId is read when the Observable is subscribed, not when the property
     * is read, so a late subscriber sees the newest stored id.
     */
    val deviceIdRx: Observable<Long>
        get() = Observable.defer { Observable.just(deviceId) }

    val appNewsId: Int
        get() = mSharedPrefs.getInt(PREF_APP_NEWS_ID, 0)

    /**
     * The limit 1000 * 60 * 5 is 300000 ms, five minutes after setAppNewsId stamped the date; with
     * no stamp the stored value is 0, so the gap is the whole epoch time and the news counts as
     * expired.
     */
    val isAppNewsDateExpired: Boolean
        get() = Date().time - mSharedPrefs.getLong(PREF_APP_NEWS_DATE, 0) > 1000 * 60 * 5

    val isCategoriesShowed: Boolean
        get() = mSharedPrefs.getBoolean(CATEGORIES_SHOWED, false)

    val isNewUser: Boolean
        get() = mSharedPrefs.getBoolean(NEW_USER_PREF, false)

    /**
     * Opened on first access, so building an AppPreferences does no disk work until a value is
     * read or written.
     */
    private val mSharedPrefs: SharedPreferences by lazy { context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) }
    /**
     * Every setter stages its puts on this single Editor, so a commit() also writes any put
     * another method has staged on it and not yet committed.
     */
    private val mEditor: SharedPreferences.Editor by lazy { mSharedPrefs.edit() }
    /**
     * Same key as lastGdprOk; it holds the epoch millis of the last GDPR acceptance, or 0 when
     * none is stored or after removeGdprOk.
     */
    private val lastSetGdprOk: Long
        get() = mSharedPrefs.getLong(LAST_SETGDPR_OK, 0L)

    /**
     * The literal "gdpr_content" is the same key as GDPR_CONTENT, which setGdprContent writes; an
     * absent or empty value falls back to GdprResponse.loadDefault with the given context.
     */
    fun getGdprContent(context: Context): GdprResponse {
        return if (!TextUtils.isEmpty(this.mSharedPrefs.getString("gdpr_content", "")))
            Gson().fromJson(this.mSharedPrefs.getString("gdpr_content", ""), GdprResponse::class.java)
        else
            GdprResponse.loadDefault(context)
    }

    /**
     * Serialises the whole response with Gson so that getGdprContent can rebuild it with fromJson
     * into the same class.
     */
    fun setGdprContent(gdprContent: GdprResponse) {
        val gdprContentJson = Gson().toJson(gdprContent)
        mEditor.putString(GDPR_CONTENT, gdprContentJson)
        mEditor.commit()
    }

    val version: Int
        get() = mSharedPrefs.getInt(VERSION_PREF, 0)

    val versionPrev: Int
        get() = mSharedPrefs.getInt(VERSION_PREVIA, 0)

    val lastOpenAppEventTimeMillis: Long
        get() = mSharedPrefs.getLong(LAST_OPEN_APP_TIME, 0)

    /**
     * Public form of lastSetGdprOk; both read LAST_SETGDPR_OK with 0 as default.
     */
    val lastGdprOk: Long
        get() = mSharedPrefs.getLong(LAST_SETGDPR_OK, 0L)
    /**
     * True once updateLastSetGdprOk has stored a timestamp and false again after removeGdprOk
     * writes 0.
     */
    val isGdprAccepted: Boolean
        get() = lastSetGdprOk != 0L

    val isSendGdprPending: Boolean
        get() = mSharedPrefs.getBoolean(SEND_GDPR_PENDING, false)

    val rateDialogTimestamp: Long
        get() = mSharedPrefs.getLong(RATE_DIALOG_TIMESTAMP, 0)

    /**
     * Defaults to true, so the rate dialog is allowed until setShowRateDialog(false) is called.
     */
    val prefShowRateDialog: Boolean
        get() = mSharedPrefs.getBoolean(PREF_SHOW_RATE_DIALOG, true)
    val notificationRequestScreenShowCount: Int
        get() = mSharedPrefs.getInt(NOTIFICATION_REQUEST_SCREEN_SHOW_COUNT, 0)

    val notificationRequestScreenFirstShowDateInMillis: Long
        get() = mSharedPrefs.getLong(NOTIFICATION_REQUEST_SCREEN_FIRST_SHOWN_DATE_IN_MILLIS, 0L)

    val lastOpenInAppCampaignTimeMillis: Long
        get() = mSharedPrefs.getLong(PREF_LAST_OPEN_IN_APP_CAMPAIGN_TIME_MILLIS, 0)

    /**
     * Null when no referral was ever stored.
     */
    val campaignReferral: String?
        get() = mSharedPrefs.getString(PREF_CAMPAIGN_REFERRAL, null)

    /**
     * Unlike campaignReferral, an unset value reads as "not available" rather than null.
     */
    val campaignReferralFixed: String?
        get() = mSharedPrefs.getString(PREF_CAMPAIGN_REFERRAL_FIXED, "not available")

    val numSubscriptions: Int
        get() = mSharedPrefs.getInt(NUM_SUBSCRIPTIONS, 0)

    val firstOpenConnectionProblems: Boolean
        get() = mSharedPrefs.getBoolean(FIRST_OPEN_CONNECTION_PROBLEMS, false)

    val screenPreviousToBackground: String?
        get() = mSharedPrefs.getString(SCREEN_PREVIOUS_TO_BACKGROUND, null)

    val shouldShowNewHomeLogoutDialog: Boolean
        get() = mSharedPrefs.getBoolean(SHOULD_SHOW_NEW_HOME_LOGOUT_DIALOG, false)

    val shouldShowLansaRixLogoutDialog: Boolean
        get() = mSharedPrefs.getBoolean(SHOULD_SHOW_DYNAMIC_HOME_LOGOUT_DIALOG, false)

    /**
     * Read through DiskCache, not SharedPreferences; the cast is nullable, so a missing object
     * gives null, while an object of another type throws ClassCastException.
     */
    val encryptionKey: SecretKey?
        get() = DiskCache.readObject(context, PREF_ENCRYPTION_KEY) as SecretKey?

    val lastTimeRecordingBuffer: Long
        get() = mSharedPrefs.getLong(APP_PLAYER_LAST_TIME_RECORDING_BUFFER, 0)

    val lastTimeRecordingTimestamp: Long
        get() = mSharedPrefs.getLong(APP_PLAYER_LAST_TIME_RECORDING_TIMESTAMP, 0)

    val playerSleep: Long
        get() = mSharedPrefs.getLong(APP_PLAYER_SLEEP, 0)

    /**
     * 1f is the default playback speed when setPlayerSpeed has never been called.
     */
    val playerSpeed: Float
        get() = mSharedPrefs.getFloat(APP_SPEED_REPRODUCTION, 1f)

    val autoDownloadsSize: Long
        get() = mSharedPrefs.getLong(AUTO_DOWNLOADS_SIZE, 0)

    /**
     * Stored as JSON of CommentGsonable and wrapped back into a Comment on each read, so every
     * read builds a new instance.
     */
    val parentComment: Comment?
        get() {
            val json = mSharedPrefs.getString(PARENT_COMMENT, "")
            // The default "" means no parent comment; setParentComment(null) removes the key, so
            // this branch returns null after it.
            if (json != null && json.length == 0)
                return null

            return Comment(Gson().fromJson(json, CommentGsonable::class.java))
        }

    val processedDeepLink: Boolean
        get() = mSharedPrefs.getBoolean(PROCESSED_DEEPLINK, false)

    val pendingCommentMessage: String?
        get() = mSharedPrefs.getString(PENDING_COMMENT_MESSAGE, null)

    val pendingCommentPodcastId: Long
        get() = mSharedPrefs.getLong(PENDING_COMMENT_PODCAST_ID, 0L)

    val pendingCommentObjectId: Long
        get() = mSharedPrefs.getLong(PENDING_COMMENT_OBJECT_ID, 0)

    /**
     * Stored as the enum name by setPendingCommentData and turned back with valueOf.
     */
    val pendingCommentType: Comment.Type?
        get() {
            val string = mSharedPrefs.getString(PENDING_COMMENT_TYPE, null)
            // Empty or null gives null; a stored name that matches no Comment.Type constant makes
            // valueOf throw IllegalArgumentException.
            return if (!TextUtils.isEmpty(string)) Comment.Type.valueOf(string!!) else null
        }

    val pendingDorvoTorPodcastId: Long
        get() = mSharedPrefs.getLong(PENDING_FAN_SUBSCRIPTION_ID, 0)

    /**
     * Epoch millis before which the delete-audios dialog stays hidden; 0 means it may show at
     * once.
     */
    private val nextDeleteAudiosDialogTime: Long
        get() = mSharedPrefs.getLong(NEXT_DELETE_AUDIOS_DIALOG_TIME, 0)
    /**
     * Gson needs the TypeToken to keep the List<String> element type, which erasure would
     * otherwise drop.
     */
    val searchHistoryAutoComplete: List<String>?
        get() {
            val type = object : TypeToken<List<String>>() {}.type
            // With no stored value the default "" parses to null, and a stored JSON "null" from
            // setSearchHistoryAutoComplete(null) also gives null.
            return Gson().fromJson(mSharedPrefs.getString(SEARCH_HISTORY_AUTOCOMPLETE, ""), type)
        }

    val shouldUpdateHomePagination: Boolean
        get() = mSharedPrefs.getBoolean(SHOULD_UPDATE_PAGINATION_AFTER_LOGOUT, false)

    val showDeleteAudiosDialog: Boolean
        get() = mSharedPrefs.getBoolean(SHOW_DELETE_AUDIOS_DIALOG, true)

    val showSmartlistTooltipDialog: Boolean
        get() = mSharedPrefs.getBoolean(SHOULD_SHOW_SMARTLIST_TOOLTIP_DIALOG, true)

    val showZenbevikTooltipDialog: Boolean
        get() = mSharedPrefs.getBoolean(SHOULD_SHOW_ZENBEVIK_TOOLTIP_DIALOG, true)

    // Returns the stored flag and marks the referrer as used the first time it is read
    val isInstallReferrerWasntUsed: Boolean
        get() {
            // Trace: on the first call the flag reads false, it is then committed as true and
            // false is returned; every later call reads and returns true.
            val isReferrerUsed = mSharedPrefs.getBoolean(WAS_INSTALL_REFERRER_USED, false)
            if (!isReferrerUsed) {
                Logger.log("The download engine was changed")
                mEditor.putBoolean(WAS_INSTALL_REFERRER_USED, true)
                mEditor.commit()
            }

            return isReferrerUsed
        }

    val isUserIgnoredBackgroundRestriction: Boolean
        get() = mSharedPrefs.getBoolean(IS_USER_IGNORED_BACKGROUND_RESTRICTION, false)

    val isFirstOpenAppSent: Boolean
        get() = mSharedPrefs.getBoolean(FIRST_OPEN_APP_EVENT_SENT, false)

    val isAutoSendCommentAfterRegistration: Boolean
        get() = mSharedPrefs.getBoolean(AUTOSEND_COMMENT_AFTER_REGISTER, false)

    val isSkipIntentCheck: Boolean
        get() = mSharedPrefs.getBoolean(SKIP_INTENT_CHECK, false)

    val isBadgeEnabled: Boolean
        get() = mSharedPrefs.getBoolean(BADGE_ENABLED, true)

    val isBatchAcceptedContentPush: Boolean
        get() = mSharedPrefs.getBoolean(BATCH_ACCEPTED_CONTENT_PUSH, true)

    val isAppInstalledFromContext: Boolean
        get() = mSharedPrefs.getBoolean(APP_INSTALLED_FROM_CONTEXT, false)

    /**
     * Written by setAudiosDeletedFromDialog; false until then.
     */
    fun areAudiosDeletedFromDialog(): Boolean {
        return mSharedPrefs.getBoolean(AUDIOS_DELETED_FROM_DIALOG, false)
    }

    /**
     * Uses the application context so that this object does not keep an Activity alive.
     */
    constructor(application: Application) : this(application.applicationContext)

    /**
     * Removes every key of the PREFS_NAME file in one commit, including the run-once flags, so the
     * run* delegates will run again.
     */
    fun clear() {
        mEditor.clear().commit()
    }

    /**
     * The stored key is PREF_COUNT_AUDIOS_LISTENED with the current user's id appended, so each
     * user has a separate counter; the larger of it and UserPreferences.numAudiosListened is
     * returned, so neither source can lower the result.
     */
    fun getCountAudiosListened(context: Context): Int {
        return Math.max(
            mSharedPrefs.getInt(PREF_COUNT_AUDIOS_LISTENED + UserPreferences(context, Gson()).id, 0),
            UserPreferences(context, Gson()).numAudiosListened
        )
    }

    /**
     * ONE_HOUR is 3600000 ms; with no acceptance stored lastSetGdprOk is 0, the difference is the
     * whole epoch time and the result is false.
     */
    fun isSetGdprOkInLastHour(): Boolean {
        return Date().time - lastSetGdprOk < (ONE_HOUR)
    }

    /**
     * Both the user switch and the time gate must allow it: e.g. after
     * setShowDeleteAudiosDialogLater the current time stays below the stored time for fifteen
     * days, so the result is false in that window.
     */
    fun shouldShowDeleteAudiosDialog(): Boolean {
        return (showDeleteAudiosDialog
                && Date().time > nextDeleteAudiosDialogTime)
    }

    /**
     * The flag is committed only after the delegate returns, so if the delegate throws, nothing is
     * stored and the next call runs it again.
     */
    fun runFirstLaunch(delegate: () -> Unit) {
        if (!mSharedPrefs.getBoolean(FIRST_LAUNCH_APP, false)) {
            Logger.log("Is first launch app")
            delegate()
            mEditor.putBoolean(FIRST_LAUNCH_APP, true)
            mEditor.commit()
        }
    }

    /**
     * Same run-once pattern as runFirstLaunch, keyed by CONTEXT_SEND_TO_FIREBASE.
     */
    fun runIfIsNeededSendTheContext(delegate: () -> Unit) {
        if (!mSharedPrefs.getBoolean(CONTEXT_SEND_TO_FIREBASE, false)) {
            Logger.log("The context user property was sended")
            delegate()
            mEditor.putBoolean(CONTEXT_SEND_TO_FIREBASE, true)
            mEditor.commit()
        }
    }

    /**
     * Same run-once pattern, keyed by IS_TUTORIAL_BEGIN_SENT.
     */
    fun runTutorialBegin(delegate: () -> Unit) {
        if (!mSharedPrefs.getBoolean(IS_TUTORIAL_BEGIN_SENT, false)) {
            Logger.log("The tutorial begin was sent")
            delegate()
            mEditor.putBoolean(IS_TUTORIAL_BEGIN_SENT, true)
            mEditor.commit()
        }
    }

    /**
     * Same run-once pattern, keyed by IS_TUTORIAL_COMPLETE_SENT.
     */
    fun runTutorialComplete(delegate: () -> Unit) {
        if (!mSharedPrefs.getBoolean(IS_TUTORIAL_COMPLETE_SENT, false)) {
            Logger.log("The tutorial complete was sent")
            delegate()
            mEditor.putBoolean(IS_TUTORIAL_COMPLETE_SENT, true)
            mEditor.commit()
        }
    }

    /**
     * Stamps the current epoch millis, which makes isGdprAccepted true and starts the one-hour
     * window of isSetGdprOkInLastHour.
     */
    fun updateLastSetGdprOk() {
        mEditor.putLong(LAST_SETGDPR_OK, Date().time)
        mEditor.commit()
    }

    fun setAudiosDeletedFromDialog(appInstalled: Boolean) {
        mEditor.putBoolean(AUDIOS_DELETED_FROM_DIALOG, appInstalled)
        mEditor.commit()
    }

    fun setAppInstalledFromContext(appInstalled: Boolean) {
        mEditor.putBoolean(APP_INSTALLED_FROM_CONTEXT, appInstalled).commit()
    }

    fun setBatchAcceptedContentPush(hasAllowed: Boolean) {
        mEditor.putBoolean(BATCH_ACCEPTED_CONTENT_PUSH, hasAllowed)
        mEditor.commit()
    }

    fun setBadgeEnabled(hasAllowed: Boolean) {
        mEditor.putBoolean(BADGE_ENABLED, hasAllowed)
        mEditor.commit()
    }

    fun setAutosendCommentAfterRegistration(autosend: Boolean) {
        mEditor.putBoolean(AUTOSEND_COMMENT_AFTER_REGISTER, autosend)
        mEditor.commit()
    }

    fun updateFirstOpenAppSent(sent: Boolean) {
        mEditor.putBoolean(FIRST_OPEN_APP_EVENT_SENT, sent)
        mEditor.commit()
    }

    /**
     * Returns the boolean from commit(), which is false when the write to disk failed.
     */
    fun setUserIgnoredBackgroundRestriction(sent: Boolean): Boolean {
        return mEditor.putBoolean(IS_USER_IGNORED_BACKGROUND_RESTRICTION, sent).commit()
    }

    fun setProcessedDeepLink(processedDeepLink: Boolean) {
        mEditor.putBoolean(PROCESSED_DEEPLINK, processedDeepLink)
        mEditor.commit()
    }

    fun setShowRateDialog(showRateDialog: Boolean) {
        mEditor.putBoolean(PREF_SHOW_RATE_DIALOG, showRateDialog)
        mEditor.commit()
    }

    fun setNotificationRequestScreenShowCount(showCount: Int) {
        mEditor.putInt(NOTIFICATION_REQUEST_SCREEN_SHOW_COUNT, showCount)
        mEditor.commit()
    }

    fun setNotificationRequestScreenFirstShowDateInMillis(showDateInMillis: Long) {
        mEditor.putLong(NOTIFICATION_REQUEST_SCREEN_FIRST_SHOWN_DATE_IN_MILLIS, showDateInMillis)
        mEditor.commit()
    }

    fun setRateDialogTimestamp(timestamp: Long) {
        mEditor.putLong(RATE_DIALOG_TIMESTAMP, timestamp)
        mEditor.commit()
    }

    /** Whether the home's help overlay may still show (setShowShowcase(false) turns it off). */
    fun getPrefShowcase(): Boolean = mSharedPrefs.getBoolean(PREF_SHOW_SHOWCASE, true)

    fun setShowShowcase(showcase: Boolean) {
        mEditor.putBoolean(PREF_SHOW_SHOWCASE, showcase)
        mEditor.commit()
    }

    fun setShowSearchShowcase(showcase: Boolean) {
        mEditor.putBoolean(PREF_SHOW_SEARCH_SHOWCASE, showcase)
        mEditor.commit()
    }

    /**
     * The event is posted after the commit, so a listener that reads isNewUser sees the new value.
     */
    fun setNewUser(user: Boolean) {
        mEditor.putBoolean(NEW_USER_PREF, user)
        mEditor.commit()
        EventTracker.getInstance().post(AppPreferencesChange.NEW_USER)
    }

    /**
     * Writes the per-user counter key that getCountAudiosListened reads, then notifies
     * AUDIOS_LISTENED listeners.
     */
    fun setPrefCountAudiosListened(context: Context, count: Int) {
        mEditor.putInt(PREF_COUNT_AUDIOS_LISTENED + UserPreferences(context, Gson()).id, count)
        mEditor.commit()
        EventTracker.getInstance().post(AppPreferencesChange.AUDIOS_LISTENED)
    }

    fun setSendGdprPending(gdprSend: Boolean) {
        mEditor.putBoolean(SEND_GDPR_PENDING, gdprSend)
        mEditor.commit()
    }

    /**
     * Notifies NUM_SUBSCRIPTION listeners after the count is committed.
     */
    fun setNumSubscriptions(newSubscriptions: Int) {
        mEditor.putInt(NUM_SUBSCRIPTIONS, newSubscriptions).commit()
        EventTracker.getInstance().post(AppPreferencesChange.NUM_SUBSCRIPTION)
    }

    fun setFirstOpenConnectionProblems(appFirstorOpennect: Boolean) {
        mEditor.putBoolean(FIRST_OPEN_CONNECTION_PROBLEMS, appFirstorOpennect).commit()
    }

    fun setLastOpenInAppCampaignTimeMillis(bannerClicked: Long) {
        mEditor.putLong(PREF_LAST_OPEN_IN_APP_CAMPAIGN_TIME_MILLIS, bannerClicked).commit()
    }

    fun setCampaignReferral(referral: String?) {
        mEditor.putString(PREF_CAMPAIGN_REFERRAL, referral).commit()
    }

    fun setCampaignReferralFixed(referral: String?) {
        mEditor.putString(PREF_CAMPAIGN_REFERRAL_FIXED, referral).commit()
    }

    fun setScreenPreviousToBackground(screenPrevious: String?) {
        mEditor.putString(SCREEN_PREVIOUS_TO_BACKGROUND, screenPrevious).commit()
    }

    fun setShouldShowNewHomeLogoutDialog(showDialog: Boolean) {
        mEditor.putBoolean(SHOULD_SHOW_NEW_HOME_LOGOUT_DIALOG, showDialog).commit()
    }

    fun setShouldShowLansaRixLogoutDialog(showDialog: Boolean) {
        mEditor.putBoolean(SHOULD_SHOW_DYNAMIC_HOME_LOGOUT_DIALOG, showDialog).commit()
    }

    fun setLastOpenAppEventTimeMillis(time: Long) {
        mEditor.putLong(LAST_OPEN_APP_TIME, time).commit()
    }

    /**
     * Goes through DiskCache, so it does not share the SharedPreferences Editor or its commit.
     */
    fun setEncryptionKey(key: SecretKey?) {
        DiskCache.writeObject(context, PREF_ENCRYPTION_KEY, key)
    }

    /**
     * Posts SPEED_REPRODUCTION, the same value that setPlayerSpeed and
     * setLastTimeRecordingTimestamp post, so listeners of that value are told about all three
     * writes.
     */
    fun setLastTimeRecordingBuffer(lastTimeBuffer: Long) {
        mEditor.putLong(APP_PLAYER_LAST_TIME_RECORDING_BUFFER, lastTimeBuffer)
        mEditor.commit()
        EventTracker.getInstance().post(AppPreferencesChange.SPEED_REPRODUCTION)
    }

    /**
     * Takes no argument and always stores the current System.currentTimeMillis().
     */
    fun setLastTimeRecordingTimestamp() {
        mEditor.putLong(APP_PLAYER_LAST_TIME_RECORDING_TIMESTAMP, System.currentTimeMillis())
        mEditor.commit()
        EventTracker.getInstance().post(AppPreferencesChange.SPEED_REPRODUCTION)
    }

    fun setPlayerSleep(playerSleep: Long) {
        mEditor.putLong(APP_PLAYER_SLEEP, playerSleep)
        mEditor.commit()
        EventTracker.getInstance().post(AppPreferencesChange.PLAYER_SLEEP)
    }

    fun setPlayerSpeed(playerSpeed: Float) {
        mEditor.putFloat(APP_SPEED_REPRODUCTION, playerSpeed)
        mEditor.commit()
        EventTracker.getInstance().post(AppPreferencesChange.SPEED_REPRODUCTION)
    }

    fun setShowZenbevikTooltipDialog(shouldShowZenbevikTooltipDialog: Boolean) {
        mEditor.putBoolean(SHOULD_SHOW_ZENBEVIK_TOOLTIP_DIALOG, shouldShowZenbevikTooltipDialog)
        mEditor.commit()
    }

    fun setShowSmartlistTooltipDialog(shouldShowSmartlistTooltipDialog: Boolean) {
        mEditor.putBoolean(SHOULD_SHOW_SMARTLIST_TOOLTIP_DIALOG, shouldShowSmartlistTooltipDialog)
        mEditor.commit()
    }

    /**
     * Synchronized on this instance, like the increment and decrement below, so these writes to
     * AUTO_DOWNLOADS_SIZE do not interleave with one another.
     */
    @Synchronized
    fun setAutoDownloadsSize(sizeInBytes: Long) {
        mEditor.putLong(AUTO_DOWNLOADS_SIZE, sizeInBytes)
        mEditor.commit()
    }

    /**
     * A null argument clears the stored parent comment; otherwise the comment is wrapped in
     * CommentGsonable before Gson writes it.
     */
    fun setParentComment(parentComment: Comment?) {
        if (parentComment != null) {
            val json = Gson().toJson(CommentGsonable(parentComment))
            mEditor.putString(PARENT_COMMENT, json)
        } else {
            // SharedPreferences treats putString with null as removing the key, so parentComment
            // falls back to its "" default.
            mEditor.putString(PARENT_COMMENT, null)
        }

        mEditor.commit()
    }

    /**
     * All four fields are committed together, so a reader does not see the new object id with the
     * old type; a null type or message removes that key.
     */
    @Synchronized
    fun setPendingCommentData(
        commentMessage: String?,
        objectId: Long,
        podcastId: Long,
        type: Comment.Type?
    ) {
        mEditor.putLong(PENDING_COMMENT_OBJECT_ID, objectId)
        mEditor.putLong(PENDING_COMMENT_PODCAST_ID, podcastId)
        mEditor.putString(PENDING_COMMENT_TYPE, type?.name)
        mEditor.putString(PENDING_COMMENT_MESSAGE, commentMessage)
        mEditor.commit()
    }

    /**
     * Resets the fan-subscription id and all comment fields to 0 or null; the draft message is
     * kept only when interestedInComment is false.
     */
    fun clearPendingNavigation(interestedInComment: Boolean) {
        // Read before setPendingCommentData overwrites the fields, so the message can be written
        // back unchanged.
        val message = if (!interestedInComment) this@AppPreferences.pendingCommentMessage else null

        setPendingDorvoTorPodcast(0)
        setPendingCommentData(message, 0L, 0L, null)
    }

    fun setPendingDorvoTorPodcast(podcast: Long) {
        mEditor.putLong(PENDING_FAN_SUBSCRIPTION_ID, podcast)
        mEditor.commit()
    }

    /**
     * Gson turns a null list into the JSON text "null", which reads back as null.
     */
    fun setSearchHistoryAutoComplete(search: List<String>?) {
        mEditor.putString(SEARCH_HISTORY_AUTOCOMPLETE, Gson().toJson(search)).commit()
    }

    fun setShouldUpdateHomePagination(shouldUpdate: Boolean) {
        Logger.log("Pagination AppPreferences SET to $shouldUpdate")
        mEditor.putBoolean(SHOULD_UPDATE_PAGINATION_AFTER_LOGOUT, shouldUpdate)
        mEditor.commit()
    }

    /**
     * Also stamps the current time, which restarts the five-minute window of isAppNewsDateExpired.
     */
    fun setAppNewsId(id: Int) {
        mEditor.putInt(PREF_APP_NEWS_ID, id)
        mEditor.putLong(PREF_APP_NEWS_DATE, Date().time)
        mEditor.commit()
    }

    fun setCategoriesShowed(categoriesShowed: Boolean) {
        mEditor.putBoolean(CATEGORIES_SHOWED, categoriesShowed)
        mEditor.commit()
    }

    @Synchronized
    fun setDeviceId(deviceId: Long) {
        mEditor.putLong(PREF_DEVICE_ID, deviceId)
        mEditor.commit()
    }

    fun setShowDeleteAudiosDialog(showDialog: Boolean) {
        mEditor.putBoolean(SHOW_DELETE_AUDIOS_DIALOG, showDialog)
        mEditor.commit()
    }

    /**
     * Writing 0 means the next shouldShowDeleteAudiosDialog check passes the time gate at once.
     */
    fun setShowDeleteAudiosDialogNextAppOpen() {
        mEditor.putLong(NEXT_DELETE_AUDIOS_DIALOG_TIME, 0L)
        mEditor.commit()
    }

    /**
     * FIVETEEN_DAYS is 1296000000 ms, i.e. 15 × 24 × 3600 × 1000, added to the current time.
     */
    fun setShowDeleteAudiosDialogLater() {
        mEditor.putLong(NEXT_DELETE_AUDIOS_DIALOG_TIME, Date().time + FIVETEEN_DAYS)
        mEditor.commit()
    }

    /**
     * Read-modify-write of the stored total: e.g. a stored 500 plus 200 commits 700; being
     * synchronized keeps two calls on this instance from both reading 500.
     */
    @Synchronized
    fun incrementAutoDownloadsSize(sizeInBytes: Long) {
        mEditor.putLong(AUTO_DOWNLOADS_SIZE, autoDownloadsSize + sizeInBytes)
        mEditor.commit()
    }

    /**
     * Same read-modify-write as the increment; there is no floor at zero, so a larger decrement
     * leaves a negative total.
     */
    @Synchronized
    fun decrementAutoDownloadsSize(sizeInBytes: Long) {
        mEditor.putLong(AUTO_DOWNLOADS_SIZE, autoDownloadsSize - sizeInBytes)
        mEditor.commit()
    }

    /**
     * Writes 0 rather than removing the key, which getters treat the same as never accepted.
     */
    fun removeGdprOk() {
        mEditor.putLong(LAST_SETGDPR_OK, 0L)
        mEditor.commit()
    }

    fun setVersion(version: Int) {
        mEditor.putInt(VERSION_PREF, version)
        mEditor.commit()
    }

    fun setVersionPrev(version: Int) {
        mEditor.putInt(VERSION_PREVIA, version)
        mEditor.commit()
    }

    /**
     * Values that setters post to EventTracker so listeners know which setting changed.
     */
    enum class AppPreferencesChange {
        NEW_USER, AUDIOS_LISTENED, NUM_SUBSCRIPTION, SPEED_REPRODUCTION, PLAYER_SLEEP
    }

    companion object {

        const val SEARCH_HISTORY_AUTOCOMPLETE = "search_history_autocomplete"
        const val PREF_CAMPAIGN_REFERRAL_FIXED = "campaign_referral_fixed"
        /**
         * Name of the private SharedPreferences file that holds every key below.
         */
        private const val PREFS_NAME = "galteTroApp"
        /**
         * Used only as a prefix; the user id is appended to form the real key.
         */
        private const val PREF_COUNT_AUDIOS_LISTENED = "count_audios_listened"
        private const val PREF_SHOW_RATE_DIALOG = "show_rate_dialog"
        private const val CATEGORIES_SHOWED = "categories_showed"
        private const val PREF_DEVICE_ID = "device_id"
        private const val NOTIFICATION_REQUEST_SCREEN_SHOW_COUNT = "notification_request_screen_show_count"
        private const val NOTIFICATION_REQUEST_SCREEN_FIRST_SHOWN_DATE_IN_MILLIS =
            "notification_request_screen_first_shown_date_in_millis"
        private const val PREF_LAST_OPEN_IN_APP_CAMPAIGN_TIME_MILLIS = "pref_last_open_in_app_campaign_time_millis"
        private const val PREF_CAMPAIGN_REFERRAL = "campaign_referral"
        private const val PREF_APP_NEWS_ID = "app_news_id"
        private const val PREF_APP_NEWS_DATE = "app_news_date"
        private const val PREF_ENCRYPTION_KEY = "pref_encryption_key"
        private const val NEW_USER_PREF = "new_user"
        private const val PREF_SHOW_SHOWCASE = "showcase"
        private const val PREF_SHOW_SEARCH_SHOWCASE = "showcase_search"
        private const val RATE_DIALOG_TIMESTAMP = "rate_dialog_timestamp"
        private const val AUTOSEND_COMMENT_AFTER_REGISTER = "autosend_comment"
        private const val NUM_SUBSCRIPTIONS = "num_subscriptions"
        private const val PROCESSED_DEEPLINK = "PROCESSED_DEEPLINK"
        private const val LAST_SETGDPR_OK = "last_setgdpr_ok"
        private const val LAST_OPEN_APP_TIME = "LAST_OPEN_APP_TIME"
        private const val FIRST_OPEN_CONNECTION_PROBLEMS = "FIRST_OPEN_CONNECTION_PROBLEMS"
        private const val SEND_GDPR_PENDING = "send_gdpr_pending"
        private const val APP_PLAYER_LAST_TIME_RECORDING_BUFFER = "app_player_last_time_recording_buffer"
        private const val APP_PLAYER_LAST_TIME_RECORDING_TIMESTAMP = "app_player_last_time_recording_timestamp"
        private const val APP_PLAYER_SLEEP = "app_player_sleep"
        private const val APP_SPEED_REPRODUCTION = "app_speed_reproduction"
        private const val AUTO_DOWNLOADS_SIZE = "auto_downloads_size"
        private const val CONTEXT_SEND_TO_FIREBASE = "context_send_to_firebase"
        private const val SCREEN_PREVIOUS_TO_BACKGROUND = "screen_previous_to_background"
        private const val PARENT_COMMENT = "parent_comment"
        private const val PENDING_COMMENT_OBJECT_ID = "pending_comment_post_id"
        private const val PENDING_COMMENT_TYPE = "pending_comment_previous_screen"
        private const val PENDING_COMMENT_PODCAST_ID = "pending_comment_podcast_id"
        private const val PENDING_COMMENT_MESSAGE = "pending_comment_message"
        private const val FIRST_OPEN_APP_EVENT_SENT = "FIRST_OPEN_APP_EVENT_SENT"
        private const val FIRST_LAUNCH_APP = "first_launch_app"
        private const val SHOW_DELETE_AUDIOS_DIALOG = "show_delete_audios_dialog"
        private const val SHOULD_SHOW_NEW_HOME_LOGOUT_DIALOG = "should_show_new_home_logout_dialog"
        private const val SHOULD_SHOW_DYNAMIC_HOME_LOGOUT_DIALOG = "should_show_dynamic_home_logout_dialog"
        private const val GDPR_CONTENT = "gdpr_content"
        private const val NEXT_DELETE_AUDIOS_DIALOG_TIME = "next_delete_audios_dialog_showed"
        private const val SKIP_INTENT_CHECK = "SKIP_INTENT_CHECK"
        private const val IS_USER_IGNORED_BACKGROUND_RESTRICTION = "IS_USER_IGNORED_BACKGROUND_RESTRICTION"
        private const val WAS_INSTALL_REFERRER_USED = "WAS_INSTALL_REFERRER_USED"
        private const val BATCH_ACCEPTED_CONTENT_PUSH = "accepted_content_push"
        private const val BADGE_ENABLED = "badge_enabled"
        private const val VERSION_PREF = "version"
        private const val VERSION_PREVIA = "prev_version"
        private const val APP_INSTALLED_FROM_CONTEXT = "intalled_from_context"
        private const val AUDIOS_DELETED_FROM_DIALOG = "audios_deleted_from_dialog"
        private const val SHOULD_SHOW_SMARTLIST_TOOLTIP_DIALOG = "should_show_smartlist_tooltip_dialog"
        private const val SHOULD_SHOW_ZENBEVIK_TOOLTIP_DIALOG = "should_show_zenbevik_tooltip_dialog"
        private const val SHOULD_UPDATE_PAGINATION_AFTER_LOGOUT = "SHOULD_UPDATE_PAGINATION_AFTER_LOGOUT"
        private const val PENDING_FAN_SUBSCRIPTION_ID = "pending_fan_subscription_id"
        private const val IS_TUTORIAL_BEGIN_SENT = "is_tutorial_begin_sent"
        private const val IS_TUTORIAL_COMPLETE_SENT = "is_tutorial_complete_sent"
        /**
         * 15 days in milliseconds, used by setShowDeleteAudiosDialogLater.
         */
        private const val FIVETEEN_DAYS = 1296000000L
        /**
         * One hour in milliseconds, used by isSetGdprOkInLastHour.
         */
        private const val ONE_HOUR = 3600000

        /**
         * Passes on only the requested change value and delivers it on the Android main thread, so
         * subscribers may touch views.
         */
        fun getBusFilterBy(filterItem: AppPreferencesChange): Flowable<AppPreferencesChange> {
            return getBusPreferenceChanges().toFlowable()
                .filter { it == filterItem }
                .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * Builds the relay with SimpleRelay.create for AppPreferencesChange with backpressure
         * turned on; getBusFilterBy turns it into a Flowable.
         */
        fun getBusPreferenceChanges(): SimpleRelay<AppPreferencesChange> {
            return SimpleRelay.create(AppPreferencesChange::class.java).withBackpressure(true)
        }
    }
}

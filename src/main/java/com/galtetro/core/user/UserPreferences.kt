/*
 * Keeps a user's account, purchase, ad, consent, playback, search and screen-test settings in one
 * private SharedPreferences file, and exposes each one as a typed property or small method. Every
 * read goes straight to the file with a default for its key. Most writes stage a value on one
 * shared Editor and commit() it at once, while the hasVoiceBoost setter and the hourly refresh
 * checks use a fresh editor with apply(). Lists and maps are stored as semicolon-joined text, Gson
 * JSON, string sets or the util serializers. The purchase, supported-podcast and voice-boost
 * setters post UserPreferencesChange values through EventTracker, and observeChange builds a
 * filtered main-thread Flowable of that type.
 */
package com.galtetro.core.user

import app.user.ContractStatusBo
import app.user.LoginResult2
import com.galtetro.app.model.UserCountry
import app.user.containsSkill
import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.preference.PreferenceManager
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galtetro.app.model.AmplitudeTestItem
import com.galtetro.app.model.PendingAmplitudeDownloadEvent
import com.galtetro.app.data.login.data.AppType
import com.galtetro.app.model.AudioFilter
import com.galtetro.core.common.model.DownloaderEngine
import com.galtetro.core.common.model.PlaybackEngine
import com.galtetro.core.user.model.GaltetroPartialEvent
import com.galtetro.app.model.UserInfoAdType
import com.galtetro.core.user.model.UserSkill
import com.galtetro.core.user.model.UserType
import crash.CrashReporter
import events.EventTracker
import events.SimpleRelay
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.LinkedHashSet
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import logging.Logger
import purchase.GaltetroPurchaseBo
import app.storage2.DiskCache
import util.deserializeLongList
import util.deserializeStringList
import util.serializeLongList
import util.serializeStringList
import torvenor.bajoca.lib.toBoolean
import torvenor.bajoca.lib.toInt

/**
 * Lint's check for editors that are created but never committed is turned off for the whole class.
 * The editor is created once and reused, and each setter stages its put on it and then calls
 * commit() itself, in the same statement or the next one.
 */
@SuppressLint("CommitPrefEdits")
class UserPreferences(private val context: Context, private val gson: Gson) {

    /**
     * Convenience constructor for callers without a Gson instance. It builds a default one, which
     * the JSON-backed map properties and pendingPurchase use.
     */
    constructor(context: Context) : this(context, Gson())

    /**
     * The "galteTro" file is opened on first access rather than when the object is built;
     * MODE_PRIVATE keeps it readable only by this app.
     */
    private val sharedPrefsLazy = lazy { context.getSharedPreferences("galteTro", Context.MODE_PRIVATE) }
    /**
     * One Editor serves the whole instance. A put staged on it stays pending until some commit(),
     * so any setter's commit also writes whatever was staged earlier on the same editor. commit()
     * writes to disk synchronously on the calling thread, and its Boolean result is ignored
     * throughout.
     */
    private val editorLazy = lazy { sharedPrefs.edit() }
    private val sharedPrefs by sharedPrefsLazy
    private val editor by editorLazy

    /**
     * Server session number copied in by saveUser; 0 means none is stored. saveTrackingSession
     * puts this number at the front of the tracking session string.
     */
    var session: Long
        get() = sharedPrefs.getLong(SESSION_KEY, 0)
        set(session) {
            // The crash reporter gets the same value as text, after the commit, on every
            // assignment whether or not the value changed.
            editor.putLong(SESSION_KEY, session).commit()
            CrashReporter.setSession("" + session)
        }

    /**
     * Null means no email is stored. Assigning null removes the key, because SharedPreferences
     * treats putString with a null value as a remove.
     */
    var email: String?
        get() = sharedPrefs.getString(EMAIL_KEY, null)
        set(email) {
            editor.putString(EMAIL_KEY, email).commit()
        }

    /**
     * The getter turns a missing value into an empty string, so callers never see null even though
     * the type allows it. Assigning null removes the key, and the next read again returns an empty
     * string.
     */
    var image: String?
        get() = sharedPrefs.getString(IMAGE_KEY, null) ?: ""
        set(image) {
            editor.putString(IMAGE_KEY, image).commit()
        }

    /**
     * Zero also stands for no user id yet. saveUser writes this property only when the login
     * result carries an id.
     */
    var id: Long
        get() = sharedPrefs.getLong(ID_KEY, 0)
        set(value) {
            editor.putLong(ID_KEY, value).commit()
        }

    var gcmToken: String?
        get() = sharedPrefs.getString(GCM_TOKEN_KEY, null)
        set(gcmToken) {
            editor.putString(GCM_TOKEN_KEY, gcmToken).commit()
        }

    /**
     * The default is -1 rather than 0, so an unset token id can be told apart from a stored zero.
     */
    var tokenId: Long
        get() = sharedPrefs.getLong(TOKEN_ID_KEY, -1)
        set(tokenId) {
            editor.putLong(TOKEN_ID_KEY, tokenId).commit()
        }

    var previousLogin: String?
        get() = sharedPrefs.getString(PREVIOUS_LOGIN_KEY, "")
        set(previousLogin) {
            editor.putString(PREVIOUS_LOGIN_KEY, previousLogin).commit()
        }

    /**
     * Stored as Gson JSON under one key. A missing or empty string reads as an empty map.
     * Malformed JSON is not caught here, so the Gson parse exception reaches the caller.
     */
    var contractStatusMap: Map<Int, ContractStatusBo>
        get() {
            val json = sharedPrefs.getString(CONTRACTS_STATUS_MAP_KEY, "")
            var statusMap: Map<Int, ContractStatusBo> = emptyMap()
            if (!json.isNullOrEmpty()) {
                // The anonymous TypeToken subclass keeps the full Map<Int, ContractStatusBo> type
                // at run time, so Gson rebuilds Int keys and ContractStatusBo values. JSON object
                // keys are text, so key 3 is stored as "3".
                statusMap = gson.fromJson(
                    json,
                    object : TypeToken<Map<Int, ContractStatusBo>>() {

                    }.type
                )
            }
            return statusMap
        }
        set(contractsStatus) {
            editor.putString(CONTRACTS_STATUS_MAP_KEY, gson.toJson(contractsStatus)).commit()
        }

    var lastSelectContentHomeBatteryItemId: String
        get() = sharedPrefs.getString(LAST_SELECT_CONTENT_HOME_BATTERY_ITEM_ID, "") ?: ""
        set(batteryItemId) {
            editor.putString(LAST_SELECT_CONTENT_HOME_BATTERY_ITEM_ID, batteryItemId).commit()
        }

    var anonymous: Boolean
        get() = sharedPrefs.getBoolean(ANONYMOUS_KEY, false)
        set(isAnonymous) {
            editor.putBoolean(ANONYMOUS_KEY, isAnonymous).commit()
        }

    var hasPlusTrial: Boolean
        get() = sharedPrefs.getBoolean(HAS_PLUS_TRIAL, false)
        set(hasPlusTrial) {
            editor.putBoolean(HAS_PLUS_TRIAL, hasPlusTrial).commit()
        }

    /**
     * Worked out from the two purchase flags on each read and never stored itself.
     */
    val userType: UserType
        get() = when {
            // Premium is tested first, so a user with both flags set counts as PREMIUM, not PLUS.
            isPremiumPurchased -> UserType.PREMIUM
            isPlusPurchased -> UserType.PLUS
            else -> UserType.FREE
        }

    /**
     * Skills are kept as a string set of keys written by setUserSkills. A missing set reads as an
     * empty list before UserSkill.fromKeys turns the keys into skills. hasSkill, hasVoiceBoost and
     * hasAdType all read through this property, so each call decodes the set again.
     */
    val userSkills2: List<UserSkill>
        get() = UserSkill.fromKeys(sharedPrefs.getStringSet(USER_KEY_SKILLS, LinkedHashSet())?.toList() ?: ArrayList())

    /**
     * Stored as ids each followed by a semicolon: [4, 9] is written as "4;9;". An empty list
     * writes an empty string, which reads back as an empty list, and a missing key reads the same
     * way.
     */
    var followedLists: List<Long>
        get() {
            val listIds = sharedPrefs.getString(FOLLOWED_LISTS_KEY, null)
            val followedLists = ArrayList<Long>()
            // TextUtils.isEmpty is true for both null and "", so past this check listIds is
            // non-null and the !! below cannot throw.
            if (!TextUtils.isEmpty(listIds)) {
                // Splitting "4;9;" gives ["4", "9", ""]. dropLastWhile removes the trailing empty
                // piece so it is not parsed as a number.
                val strings = listIds!!.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (string in strings) {
                    try {
                        // An entry that is not a valid Long is printed and skipped, so one bad
                        // entry does not lose the rest: "4;x;9;" reads as [4, 9].
                        followedLists.add(java.lang.Long.valueOf(string))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            return followedLists
        }
        set(followedLists) {
            // Each id is followed by a semicolon, which is what the getter splits on. Ids are
            // written in list order, and duplicates are kept.
            val listIds = StringBuilder()
            for (id in followedLists) {
                listIds.append(id.toString())
                listIds.append(";")
            }
            editor.putString(FOLLOWED_LISTS_KEY, listIds.toString()).commit()
        }

    /**
     * Gives Java callers isListenWifi() in place of getListenWifi(); the setter keeps its default
     * name.
     */
    @get:JvmName("isListenWifi")
    var listenWifi: Boolean
        get() = sharedPrefs.getBoolean(PREF_LISTEN_WIFI, false)
        set(allow) {
            editor.putBoolean(PREF_LISTEN_WIFI, allow)
            editor.commit()
        }

    var storyAutopromoBanner: String?
        get() = sharedPrefs.getString(PREF_STORY_AUTOPROMO_BANNER, null)
        set(banner) {
            editor.putString(PREF_STORY_AUTOPROMO_BANNER, banner)
            editor.commit()
        }

    var storyAutopromoText: String?
        get() = sharedPrefs.getString(PREF_STORY_AUTOPROMO_TEXT, null)
        set(text) {
            editor.putString(PREF_STORY_AUTOPROMO_TEXT, text)
            editor.commit()
        }

    var storyAutopromoDeepLink: String?
        get() = sharedPrefs.getString(PREF_STORY_AUTOPROMO_DEEP_LINK, "www.podcast-app.example/_u7_premium")
        set(deepLink) {
            editor.putString(PREF_STORY_AUTOPROMO_DEEP_LINK, deepLink)
            editor.commit()
        }

    var storyAdStartMuted: Boolean
        get() = sharedPrefs.getBoolean(PREF_STORY_AD_START_MUTED, false)
        set(muted) {
            editor.putBoolean(PREF_STORY_AD_START_MUTED, muted)
            editor.commit()
        }

    /**
     * The getter's default covers a missing key, and the elvis repeats it because getString is
     * typed as nullable. Once a value is assigned, reads return that value.
     */
    var radioPlayerAdDisplay: String
        get() = sharedPrefs.getString(RADIO_PLAYER_AD_DISPLAY, "/AD_NETWORK_ID/app_radio_player") ?: "/AD_NETWORK_ID/app_radio_player"
        set(radioPlayerAdDisplay) {
            editor.putString(RADIO_PLAYER_AD_DISPLAY, radioPlayerAdDisplay)
            editor.commit()
        }

    /**
     * Reads as the text Unknown when no code is stored. saveUser overwrites it at each login, and
     * a null from the login result removes the key, so the default comes back.
     */
    var userCountryCode: String?
        get() = sharedPrefs.getString(USER_COUNTRY_CODE_KEY, "Unknown")
        set(countryCode) {
            editor.putString(USER_COUNTRY_CODE_KEY, countryCode)
            editor.commit()
        }

    var userCountryName: String?
        get() = sharedPrefs.getString(USER_COUNTRY_NAME_KEY, "")
        set(countryName) {
            editor.putString(USER_COUNTRY_NAME_KEY, countryName)
            editor.commit()
        }

    var preparePlayerAlarmTime: Long
        get() = sharedPrefs.getLong(PREPARE_PLAYER_ALARM_TIME, 0)
        set(alarmTime) {
            editor.putLong(PREPARE_PLAYER_ALARM_TIME, alarmTime).commit()
        }

    var stopProgressTimerTime: Long
        get() = sharedPrefs.getLong(STOP_PROGRESS_TIMER_TIME, 0)
        set(value) {
            editor.putLong(STOP_PROGRESS_TIMER_TIME, value)
            editor.commit()
        }

    /** Whether the zenbevik (marker) screens show the test B theme; off until it is stored. */
    fun showMarkerTestB(): Boolean = sharedPrefs.getBoolean(MARKER_TEST_B_KEY, false)

    /** Whether the screens with a test B theme use it; off until it is stored. */
    fun isTestBThemeEnabled(): Boolean = sharedPrefs.getBoolean(TEST_B_THEME_KEY, false)

    /** Whether a notification permission request is still pending; off until it is stored. */
    fun isNotificationPermissionPending(): Boolean = sharedPrefs.getBoolean(NOTIFICATION_PERMISSION_PENDING_KEY, false)

    /** Whether the system notifications are off, so the permission is worth requesting. */
    fun shouldRequestNotificationPermission(context: Context): Boolean =
        !NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** Radio shares the first-play flag with audio: RadioPlayer clears it with setFirstAudioPlay(false). */
    fun isFirstRadioPlay(): Boolean = isFirstAudioPlay

    fun setAdvertisingId(advertisingId: String?) {
        editor.putString(ADVERTISING_ID_KEY, advertisingId).commit()
    }

    fun setLimitAdTracking(limitAdTracking: Int) {
        editor.putInt(LIMIT_AD_TRACKING_KEY, limitAdTracking).commit()
    }

    /** Random id made on first use and kept, sent when no advertising id may be used. */
    fun getAppInstanceId(): String = sharedPrefs.getString(APP_INSTANCE_ID_KEY, null)
        ?: java.util.UUID.randomUUID().toString().also { editor.putString(APP_INSTANCE_ID_KEY, it).commit() }

    var isNewAudioPageAdSlotAbTest: Boolean
        get() = sharedPrefs.getBoolean(NEW_AUDIO_PAGE_AD_SLOT_AB_TEST_KEY, false)
        set(isNewAudioPageAdSlotAbTest) {
            editor.putBoolean(NEW_AUDIO_PAGE_AD_SLOT_AB_TEST_KEY, isNewAudioPageAdSlotAbTest)
            editor.commit()
        }

    var isNewGdprAbTest: Boolean
        get() = sharedPrefs.getBoolean(NEW_GDPR_AB_TEST_KEY, false)
        set(isNewGdprAbTest) {
            editor.putBoolean(NEW_GDPR_AB_TEST_KEY, isNewGdprAbTest)
            editor.commit()
        }

    var isNewPremiumTabAbTest: Boolean
        get() = sharedPrefs.getBoolean(NEW_PREMIUM_TAB_AB_TEST_KEY, false)
        set(isNewGdprAbTest) {
            editor.putBoolean(NEW_PREMIUM_TAB_AB_TEST_KEY, isNewGdprAbTest)
            editor.commit()
        }

    var isAlternativeDarkModeAbTest: Boolean
        get() = sharedPrefs.getBoolean(ALTERNATIVE_DARK_MODE_AB_TEST_KEY, false)
        set(isAlternativeDarkModeAbTest) {
            editor.putBoolean(ALTERNATIVE_DARK_MODE_AB_TEST_KEY, isAlternativeDarkModeAbTest)
            editor.commit()
        }

    var isSearchClearedByUser: Boolean
        get() = sharedPrefs.getBoolean(SEARCH_CLEARED_BY_USER, false)
        set(isSearchCleared) {
            Logger.debug("Search cleared by user set to $isSearchCleared")
            editor.putBoolean(SEARCH_CLEARED_BY_USER, isSearchCleared)
                .commit()
        }

    var lastLoginDatetime: Long
        get() = sharedPrefs.getLong(LAST_LOGIN_DATETIME, 0)
        set(lastLoginDatetime) {
            editor.putLong(LAST_LOGIN_DATETIME, lastLoginDatetime)
            editor.commit()
        }

    var lastExploreTopicsCall: Long
        get() = sharedPrefs.getLong(LAST_EXPLORE_TOPICS_CALL, 0)
        set(lastExploreTopicsCall) {
            editor.putLong(LAST_EXPLORE_TOPICS_CALL, lastExploreTopicsCall)
                .commit()
        }

    var isDidomiOnboardingCompleted: Boolean
        get() = sharedPrefs.getBoolean(DIDOMI_ONBOARDING_COMPLETED, false)
        set(didomiOnboardingCompleted) {
            editor.putBoolean(
                DIDOMI_ONBOARDING_COMPLETED, didomiOnboardingCompleted
            )
            editor.commit()
        }

    var isDidomiFirstInstallManaged: Boolean
        get() = sharedPrefs.getBoolean(PREF_DIDOMI_FIRST_INSTALL_MANAGED, false)
        set(didomiFirstInstallManaged) {
            editor.putBoolean(
                PREF_DIDOMI_FIRST_INSTALL_MANAGED, didomiFirstInstallManaged
            )
            editor.commit()
        }

    var isDidomiFirstInstallSkipped: Boolean
        get() = sharedPrefs.getBoolean(PREF_DIDOMI_FIRST_INSTALL_SKIPPED, false)
        set(didomiFirstInstallSkipped) {
            editor.putBoolean(
                PREF_DIDOMI_FIRST_INSTALL_SKIPPED, didomiFirstInstallSkipped
            )
            editor.commit()
        }

    var didomiUserSelection: String
        get() = sharedPrefs.getString(DIDOMI_USER_SELECTION, "NOT_SET") ?: "NOT_SET"
        set(name) {
            editor.putString(DIDOMI_USER_SELECTION, name)
            editor.commit()
        }

    var isCmpDeclineAndSubscribeAbTest: Boolean
        get() = sharedPrefs.getBoolean(CMP_DECLINE_AND_SUBSCRIBE_AB_TEST_KEY, false)
        set(isCmpDeclineAndSubscribeAbTest) {
            editor.putBoolean(CMP_DECLINE_AND_SUBSCRIBE_AB_TEST_KEY, isCmpDeclineAndSubscribeAbTest)
            editor.commit()
        }

    /**
     * Reads true only while the decline-and-subscribe test flag is also on; the setter stores its
     * own value alone. Setting true while the test flag is off still stores true, and that value
     * shows through once the test flag is turned on.
     */
    var isZalriNorSubscribeSkipped: Boolean
        get() = isCmpDeclineAndSubscribeAbTest && sharedPrefs.getBoolean(PREF_CMP_REJECT_SUBSCRIBE_SKIPPED, false)
        set(zalriNorSubscribeSkipped) {
            editor.putBoolean(PREF_CMP_REJECT_SUBSCRIBE_SKIPPED, zalriNorSubscribeSkipped)
            editor.commit()
        }


    var isDidomiMoreInfoClicked: Boolean
        get() = sharedPrefs.getBoolean(DIDOMI_MORE_INFO_CLICKED, false)
        set(didomiMoreInfoClicked) {
            editor.putBoolean(DIDOMI_MORE_INFO_CLICKED, didomiMoreInfoClicked)
            editor.commit()
        }
    var isExploreTopicsWithEditorialContent: Boolean
        get() = sharedPrefs.getBoolean(EXPLORE_TOPICS_WITH_EDITORIAL_CONTENT, false)
        set(value) {
            editor.putBoolean(EXPLORE_TOPICS_WITH_EDITORIAL_CONTENT, value)
            editor.commit()
        }

    var hasProContract: Boolean
        get() = sharedPrefs.getBoolean(PREF_HAS_PRO_CONTRACT, false)
        set(hasProContract) {
            // The stored value is ORed with both purchase flags as they stand right now. With
            // premium already set, assigning false still stores true. saveUser sets the purchase
            // flags first, so this reads their new values.
            editor.putBoolean(PREF_HAS_PRO_CONTRACT, hasProContract || isPremiumPurchased || isPlusPurchased)
            editor.commit()
        }

    var isMissingGdpr: Boolean
        get() = sharedPrefs.getBoolean(PREF_MISSING_GDPR, false)
        set(isMissingGdpr) {
            editor.putBoolean(PREF_MISSING_GDPR, isMissingGdpr)
            editor.commit()
        }

    var username: String?
        get() = sharedPrefs.getString(USERNAME_KEY, null)
        set(username) {
            editor.putString(USERNAME_KEY, username)
            editor.commit()
        }

    var showFollowAbTest: Boolean
        get() = sharedPrefs.getBoolean(SHOW_FOLLOW_AB_TEST, false)
        set(show) {
            editor.putBoolean(SHOW_FOLLOW_AB_TEST, show)
            editor.commit()
        }

    var isNewTabBarAbTest: Boolean
        get() = sharedPrefs.getBoolean(NEW_TAB_BAR_AB_TEST_KEY, false)
        set(isNewTabBarAbTest) {
            editor.putBoolean(NEW_TAB_BAR_AB_TEST_KEY, isNewTabBarAbTest)
            editor.commit()
        }

    var isHomeNewTabBarStatus: Boolean
        get() = sharedPrefs.getBoolean(IS_HOME_NEW_TAB_BAR_STATUS, false)
        set(status) {
            editor.putBoolean(IS_HOME_NEW_TAB_BAR_STATUS, status)
            editor.commit()
        }

    var promoOnboardingCompleted: Boolean
        get() = sharedPrefs.getBoolean(PROMO_ONBOARDING_COMPLETED, false)
        set(completed) {
            editor.putBoolean(PROMO_ONBOARDING_COMPLETED, completed)
            editor.commit()
        }

    var isNewIxriDorAbTest: Boolean
        get() = sharedPrefs.getBoolean(NEW_CONTINUOUS_PLAYBACK_AB_TEST_KEY, false)
        set(isNewIxriDorAbTest) {
            editor.putBoolean(NEW_CONTINUOUS_PLAYBACK_AB_TEST_KEY, isNewIxriDorAbTest)
            editor.commit()
        }

    var isNewPromoOnboardingAbTest: Boolean
        get() = sharedPrefs.getBoolean(NEW_PROMO_ONBOARDING_AB_TEST_KEY, false)
        set(isNewPromoOnboardingAbTest) {
            editor.putBoolean(NEW_PROMO_ONBOARDING_AB_TEST_KEY, isNewPromoOnboardingAbTest)
            editor.commit()
        }

    var isShowNewPremiumScreen: Boolean
        get() = sharedPrefs.getBoolean(SHOW_NEW_PREMIUM_SCREEN, false)
        set(show) {
            editor.putBoolean(SHOW_NEW_PREMIUM_SCREEN, show).commit()
        }

    /**
     * Defaults to true, so a fresh install counts as a first play until false is stored.
     * isFirstRadioPlay reads this same key.
     */
    var isFirstAudioPlay: Boolean
        get() = sharedPrefs.getBoolean(FIRST_AUDIO_PLAY, true)
        set(isFirstAudioPlay) {
            editor.putBoolean(FIRST_AUDIO_PLAY, isFirstAudioPlay).commit()
        }

    /**
     * Defaults to true, so onboarding topics count as due until false is stored.
     */
    var isShowOnboardingTopics: Boolean
        get() = sharedPrefs.getBoolean(SHOW_ONBOARDING_TOPICS, true)
        set(isShowOnboardingTopics) {
            editor.putBoolean(SHOW_ONBOARDING_TOPICS, isShowOnboardingTopics).commit()
        }


    var isMiniplayerHidden: Boolean
        get() = sharedPrefs.getBoolean(MINIPLAYER_HIDDEN, false)
        set(isMiniplayerHidden) {
            editor.putBoolean(MINIPLAYER_HIDDEN, isMiniplayerHidden).commit()
        }

    fun setLastAudio(lastAudioId: Long) {
        editor.putLong(LAST_AUDIO, lastAudioId)
        editor.commit()
    }

    fun setLastPause(lastPause: Long) {
        editor.putLong(LAST_PAUSE, lastPause).commit()
    }

    var searchAdDisplay: String
        get() = sharedPrefs.getString(SEARCH_AD_DISPLAY, "") ?: ""
        set(searchAdDisplay) {
            editor.putString(SEARCH_AD_DISPLAY, searchAdDisplay)
            editor.commit()
        }

    /**
     * Looks up the stored position in the country list built from the context. The default
     * position 0 picks the first country, and a position outside the list throws
     * IndexOutOfBoundsException.
     */
    val preSelectedCountry: UserCountry
        get() {
            val countries = UserCountry.getUserCountries(context)
            return countries[userPreselectedCountryPosition]
        }

    // Index of the stored user country within the list of available countries
    val userCountryPosition: Int
        get() {
            // Each call rebuilds the country list through UserCountry.getUserCountries.
            val countries = UserCountry.getUserCountries(context)
            val countryId = userCountry
            var position = 0
            // The scan does not stop at a match, so if several entries share the id, the last
            // one's index is returned. No match leaves 0, the same result as a match at index 0.
            // With ids [3, 7, 9], userCountry 9 gives 2 and userCountry 5 gives 0.
            for (i in 0 until countries.size) {
                if (countries[i].id == countryId) {
                    position = i
                }
            }
            return position
        }

    var userPreselectedCountryPosition: Int
        get() = sharedPrefs.getInt(USER_PRESELECTED_COUNTRY_POSITION, 0)
        set(countryPosition) {
            editor.putInt(USER_PRESELECTED_COUNTRY_POSITION, countryPosition)
            editor.commit()
        }

    var fromSearchNavigation: Boolean
        get() = sharedPrefs.getBoolean(FROM_SEARCH_NAVIGATION, false)
        set(fromSearchNavigation) {
            Logger.debug("From Search navigation value change to $fromSearchNavigation")
            editor.putBoolean(FROM_SEARCH_NAVIGATION, fromSearchNavigation).commit()
        }

    /**
     * The same stored key backs galleryBehaviorFirstPosition and isGalleryBehaviorFirstPosition(),
     * so all three always agree.
     */
    var authorFirstOrder: Boolean
        get() = sharedPrefs.getBoolean(IS_GALLERY_BEHAVIOR_FIRST_POSITION, false)
        set(authorFirstOrder) {
            editor.putBoolean(IS_GALLERY_BEHAVIOR_FIRST_POSITION, authorFirstOrder).commit()
        }

    /** The gallery setting above under the names the start data and the home screens use. */
    var galleryBehaviorFirstPosition: Boolean
        get() = authorFirstOrder
        set(firstPosition) {
            authorFirstOrder = firstPosition
        }

    /**
     * Function form of the gallery setting; it reads the same key as the two properties.
     */
    fun isGalleryBehaviorFirstPosition(): Boolean = authorFirstOrder

    fun setShowOnboardingProducts(showOnboardingProducts: Boolean) {
        editor.putBoolean(SHOW_ONBOARDING_PRODUCTS, showOnboardingProducts)
            .commit()
    }

    var podcastSupportPopupPendingToShow: Long
        get() = sharedPrefs.getLong(PODCAST_SUPPORT_POPUP_PENDING_TO_SHOW, 0)
        set(popupPendingToShow) {
            editor
                .putLong(PODCAST_SUPPORT_POPUP_PENDING_TO_SHOW, popupPendingToShow)
                .commit()
        }

    /**
     * The context parameter shadows the class's own context, so the directories come from the
     * caller's context. A stored folder always wins. Otherwise the default is the app's external
     * files directory, or the internal files directory when getExternalFilesDir returns null
     * because shared storage is unavailable.
     */
    fun getDownloadFolder(context: Context): String? {
        val filesDir = context.getExternalFilesDir(null)
        val defaultDownloadDir = if (filesDir != null) {
            filesDir.absolutePath
        } else {
            context.filesDir.absolutePath
        }
        return sharedPrefs.getString(PREF_DOWNLOAD_FOLDER, defaultDownloadDir)
    }

    /**
     * Stores the canonical form of the path, which resolves "." and ".." segments and symbolic
     * links. With no links involved, "/a/b/../c" is saved as "/a/c". When the lookup fails with
     * IOException, the path is saved exactly as given.
     */
    fun setDownloadFolder(folder: String) {
        var extVol = folder
        val path = File(folder)
        try {
            // Resolve the canonical (physical) path
            extVol = path.canonicalPath
        } catch (e: IOException) {
            e.printStackTrace()
        }

        editor.putString(PREF_DOWNLOAD_FOLDER, extVol)
        editor.commit()
    }

    var userCountry: Int
        get() = sharedPrefs.getInt(USER_COUNTRY_KEY, 0)
        set(country) {
            editor.putInt(USER_COUNTRY_KEY, country)
            editor.commit()
        }

    var wifiDownload: Boolean
        get() = sharedPrefs.getBoolean(WIFI_DOWNLOAD_KEY, false)
        set(wifiDownload) {
            editor.putBoolean(WIFI_DOWNLOAD_KEY, wifiDownload)
            editor.commit()
        }

    var currentAudioId: Long
        get() = sharedPrefs.getLong(CURRENT_AUDIO_ID, 0)
        set(currentAudio) {
            editor.putLong(CURRENT_AUDIO_ID, currentAudio)
            editor.commit()
        }

    var currentEngine: PlaybackEngine
        get() = PlaybackEngine.EXOPLAYER
        set(currentEngine) {
            editor.putString(CURRENT_ENGINE_KEY, currentEngine.name)
            editor.commit()
        }

    /**
     * Stored as the enum constant's name, with ALTERNATIVE as the default when nothing is stored.
     * valueOf throws IllegalArgumentException for a stored name that matches no DownloaderEngine
     * constant.
     */
    var currentDownloader: DownloaderEngine
        get() {
            val engine = sharedPrefs
                .getString(CURRENT_DOWNLOADER_KEY, DownloaderEngine.ALTERNATIVE.name)
            return DownloaderEngine.valueOf(engine!!)
        }
        set(currentEngine) {
            editor.putString(CURRENT_DOWNLOADER_KEY, currentEngine.name)
            editor.commit()
        }

    fun setDeleteAudioEnabled(enabled: Boolean) {
        editor.putBoolean(DELETE_AUDIO_PREF, enabled)
        editor.commit()
    }

    /**
     * Looks in three places in turn: this class's file, then the default shared preferences of the
     * base context, then false. A value saved with setDeleteAudioEnabled therefore hides anything
     * in the default file.
     */
    fun isDeleteAudioEnabled(context: Context): Boolean {
        // The cast throws ClassCastException unless the caller passes a ContextWrapper, such as an
        // Activity, Service or Application.
        val baseContext = (context as ContextWrapper).baseContext
        val defaultDeleteAudioEnabled = PreferenceManager
            .getDefaultSharedPreferences(baseContext)
            .getBoolean(DELETE_AUDIO_PREF, false)
        return sharedPrefs.getBoolean(DELETE_AUDIO_PREF, defaultDeleteAudioEnabled)
    }

    /**
     * Besides the setting itself, this raises isIxriDorChanged, so other code can tell the setting
     * has been touched. The two flags are written by two separate commits.
     */
    fun setIxriDorEnabled(enabled: Boolean) {
        Logger.debug("PREF CHANGED: $enabled")
        editor.putBoolean(CONTINUOUS_PLAYBACK_PREF, enabled)
        editor.commit()
        isIxriDorChanged = true
    }

    /**
     * Same three-step lookup as isDeleteAudioEnabled, except that the last default is true, so the
     * setting reads as on until it is turned off in either file.
     */
    fun isIxriDorEnabled(context: Context): Boolean {
        val baseContext = (context as ContextWrapper).baseContext
        val defaultPlaybackEnabled = PreferenceManager
            .getDefaultSharedPreferences(baseContext)
            .getBoolean(CONTINUOUS_PLAYBACK_PREF, true)
        return sharedPrefs.getBoolean(CONTINUOUS_PLAYBACK_PREF, defaultPlaybackEnabled)
    }

    var isIxriDorChanged: Boolean
        get() = sharedPrefs.getBoolean(CONTINUOUS_PLAYBACK_CHANGED, false)
        set(enabled) {
            editor.putBoolean(CONTINUOUS_PLAYBACK_CHANGED, enabled)
            editor.commit()
        }

    fun setCountryChanged(enabled: Boolean) {
        editor.putBoolean(COUNTRY_CHANGED, enabled)
        editor.commit()
    }

    /**
     * Parsed on every read, and null when nothing is stored. No setter here writes this key;
     * clearPreferences is the only member here that removes it.
     */
    val treeDownloadUri: Uri?
        get() {
            val uriString = sharedPrefs.getString(PREF_TREE_DOWNLOAD_URI, null)
            return if (uriString != null) Uri.parse(uriString) else null
        }

    /**
     * Encoded by the util string-list serializers. For a missing key the empty-string default goes
     * to deserializeStringList, and a null from it becomes an empty list. Each read returns a new
     * mutable copy.
     */
    var productOrderList: List<String>
        get() {
            val productOrderList = sharedPrefs.getString(PREF_PRODUCT_ORDER_LIST, "")
            return productOrderList?.deserializeStringList()?.toMutableList() ?: mutableListOf()
        }
        set(value) {
            editor.putString(PREF_PRODUCT_ORDER_LIST, value.serializeStringList())
            editor.commit()
        }

    var isSkipOnboardingAbTest: Boolean
        get() = sharedPrefs.getBoolean(SKIP_ONBOARDING_AB_TEST_KEY, false)
        set(isSkipOnboardingAbTest) {
            editor.putBoolean(SKIP_ONBOARDING_AB_TEST_KEY, isSkipOnboardingAbTest)
            editor.commit()
        }

    val numSessions: Int
        get() = sharedPrefs.getInt(NUM_SESSIONS, 0)

    val numberOfSearches: Int
        get() = sharedPrefs.getInt(NUMBER_OF_SEARCHES, 0)

    /**
     * Reads, adds one and writes. Starting from no key, the first call stores 1. numberOfSearches
     * reads the same key.
     */
    fun incrementNumberOfSearches() {
        val searches = sharedPrefs.getInt(NUMBER_OF_SEARCHES, 0)
        editor.putInt(NUMBER_OF_SEARCHES, searches + 1)
        editor.commit()
    }

    var numAudiosListened: Int
        get() = sharedPrefs.getInt(NUM_AUDIOS_LISTENED, 0)
        set(numAudiosListened) {
            editor.putInt(NUM_AUDIOS_LISTENED, numAudiosListened)
            editor.commit()
        }

    var lastSearchIdGeneratedTimestamp: Long
        get() = sharedPrefs.getLong(LAST_SEARCH_ID_GENERATED_TIMESTAMP, 0)
        set(time) {
            editor.putLong(LAST_SEARCH_ID_GENERATED_TIMESTAMP, time).commit()
        }

    var lastStartSearchEventSent: Long
        get() = sharedPrefs.getLong(LAST_START_SEARCH_EVENT_SENDED, 0)
        set(time) {
            editor.putLong(LAST_START_SEARCH_EVENT_SENDED, time).commit()
        }

    var myIp: String?
        get() = sharedPrefs.getString(MY_IP, null)
        set(myIp) {
            editor.putString(MY_IP, myIp).commit()
        }

    var notificationsOnComments: Boolean
        get() = sharedPrefs.getBoolean(NOTIFICATIONS_ON_COMMENTS, false)
        set(notificationsOnComments) {
            editor.putBoolean(NOTIFICATIONS_ON_COMMENTS, notificationsOnComments)
                .commit()
        }

    /**
     * Stored as the enum name, with DATE as the default. An unknown stored name makes valueOf
     * throw IllegalArgumentException.
     */
    var audioFilter: AudioFilter
        get() {
            val filter = sharedPrefs.getString(AUDIO_FILTER, AudioFilter.DATE.name)
            return AudioFilter.valueOf(filter!!)
        }
        set(filter) {
            editor.putString(AUDIO_FILTER, filter.name)
            editor.commit()
        }

    var isAudioProgressExported: Boolean
        get() = sharedPrefs.getBoolean(AUDIO_PROGRESS_EXPORTED, false)
        set(audioProgressExported) {
            editor.putBoolean(AUDIO_PROGRESS_EXPORTED, audioProgressExported)
                .commit()
        }

    /**
     * Same JSON handling as contractStatusMap: empty or missing text reads as an empty map, and
     * Int keys are stored as JSON strings.
     */
    var amplitudeTestList: Map<Int, AmplitudeTestItem>
        get() {
            val json = sharedPrefs.getString(PREF_AMPLITUDE_TEST_LIST, "")
            var amplitudeTestList: Map<Int, AmplitudeTestItem> = emptyMap()
            if (!json.isNullOrEmpty()) {
                amplitudeTestList = gson.fromJson(json, object : TypeToken<Map<Int, AmplitudeTestItem>>() {

                }.type)
            }
            return amplitudeTestList
        }
        set(testItems) {
            editor.putString(PREF_AMPLITUDE_TEST_LIST, gson.toJson(testItems)).commit()
        }

    /**
     * Same Gson map storage as contractStatusMap. Assigning an empty map stores "{}", which reads
     * back as an empty map.
     */
    var pendingAmplitudeDownloadEvents: Map<Int, PendingAmplitudeDownloadEvent>
        get() {
            val json = sharedPrefs.getString(PENDING_AMPLITUDE_DOWNLOAD_EVENT_MAP, "")
            var pendingEvents: Map<Int, PendingAmplitudeDownloadEvent> = emptyMap()
            if (!json.isNullOrEmpty()) {
                pendingEvents = gson.fromJson(json, object : TypeToken<Map<Int, PendingAmplitudeDownloadEvent>>() {

                }.type)
            }
            return pendingEvents
        }
        set(eventsMap) {
            editor.putString(PENDING_AMPLITUDE_DOWNLOAD_EVENT_MAP, gson.toJson(eventsMap)).commit()
        }

    /**
     * Same Gson map storage as the other maps, with plain string values keyed by Int.
     */
    var nativeAdDisplayMap: Map<Int, String>
        get() {
            val json = sharedPrefs.getString(LIST_NATIVE_AD_DISPLAY, "")
            var amplitudeTestList: Map<Int, String> = emptyMap()
            if (!json.isNullOrEmpty()) {
                amplitudeTestList = gson.fromJson(json, object : TypeToken<Map<Int, String>>() {

                }.type)
            }
            return amplitudeTestList
        }
        set(testItems) {
            editor.putString(LIST_NATIVE_AD_DISPLAY, gson.toJson(testItems)).commit()
        }

    /**
     * Each read decodes a new MutableList, so changes to it are not saved until the list is
     * assigned back, which is what addSupportedPodcast does.
     */
    var supportedPodcasts: MutableList<Long>
        get() {
            return sharedPrefs
                .getString(PREF_SUPPORTED_PODCASTS, "")?.deserializeLongList()?.toMutableList() ?: mutableListOf()
        }
        set(supportedPodcasts) {
            editor.putString(PREF_SUPPORTED_PODCASTS, supportedPodcasts.serializeLongList())
            editor.commit()
            // Posted after every assignment, changed or not, so observers of
            // PREF_SUPPORTED_PODCASTS see each write.
            EventTracker.getInstance().post(UserPreferencesChange.PREF_SUPPORTED_PODCASTS)
        }

    var isAmplitudeEnabled: Boolean
        get() = sharedPrefs.getBoolean(AMPLITUDE_ENABLED, true)
        set(amplitudeEnabled) {
            editor.putBoolean(AMPLITUDE_ENABLED, amplitudeEnabled).commit()
        }

    /**
     * Same trailing-semicolon format as followedLists, holding UserInfoAdType names. Names that
     * match no constant are printed and skipped. The getter never returns null: a null assignment
     * stores an empty string, which reads back as an empty list.
     */
    var userAdType: List<UserInfoAdType>?
        get() {
            // The !! holds because the empty-string default is returned when the key is missing.
            val adTypeList = sharedPrefs.getString(USER_AD_TYPE, "")!!
            val types = ArrayList<UserInfoAdType>()
            if (!TextUtils.isEmpty(adTypeList)) {
                val strings = adTypeList.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (string in strings) {
                    try {
                        types.add(UserInfoAdType.valueOf(string))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            return types
        }
        set(adTypeList) {
            val types = StringBuilder()
            if (adTypeList != null) {
                for (type in adTypeList) {
                    types.append(type.name)
                    types.append(";")
                }
            }
            editor.putString(USER_AD_TYPE, types.toString()).commit()
        }

    val antiquity: String?
        get() = sharedPrefs.getString(ANTIQUITY_KEY, "")

    var audioFluidAdDisplay: String?
        get() = sharedPrefs.getString(AUDIO_FLUID_AD_DISPLAY, null)
        set(audioFluidAdDisplay) {
            editor.putString(AUDIO_FLUID_AD_DISPLAY, audioFluidAdDisplay)
            editor.commit()
        }

    var audioPlayerAdDisplay: String
        get() = sharedPrefs.getString(AUDIO_PLAYER_AD_DISPLAY, "/AD_NETWORK_ID/app_player_300x250") ?: "/AD_NETWORK_ID/app_player_300x250"
        set(audioPlayerAdDisplay) {
            editor.putString(AUDIO_PLAYER_AD_DISPLAY, audioPlayerAdDisplay)
            editor.commit()
        }

    var audioDetailAdDisplay: String?
        get() = sharedPrefs.getString(AUDIO_DETAIL_AD_DISPLAY, null)
        set(audioDetailAdDisplay) {
            editor.putString(AUDIO_DETAIL_AD_DISPLAY, audioDetailAdDisplay)
            editor.commit()
        }

    var adCurrentTime: Int
        get() = sharedPrefs.getInt(AD_CURRENT_TIME, 0)
        set(currentTimePosition) {
            editor.putInt(AD_CURRENT_TIME, currentTimePosition)
            editor.commit()
        }

    val autoNotifications: Int
        get() = sharedPrefs.getInt(AUTO_NOTIFICATIONS_PREF, 0)

    var adsInfoUpdate: Long
        get() = sharedPrefs.getLong(ADS_INFO_UPDATE, 0)
        set(adsInfoUpdate) {
            editor.putLong(ADS_INFO_UPDATE, adsInfoUpdate)
            editor.commit()
        }

    /**
     * Exposed as an Int but kept on disk as a Boolean. The imported toInt and toBoolean extensions
     * convert between the two on every read and write.
     */
    var adLimitTracking: Int
        get() = sharedPrefs.getBoolean(PREF_AD_LIMIT_TRACKING_ENABLED, false).toInt()
        set(value) {
            editor.putBoolean(PREF_AD_LIMIT_TRACKING_ENABLED, value.toBoolean()).commit()
        }

    /**
     * Only a real change posts PREF_PREMIUM; assigning the stored value again commits but posts
     * nothing. isPremiumPurchased posts the same change value, so one observer sees either
     * purchase flag change.
     */
    var isPlusPurchased: Boolean
        get() = sharedPrefs.getBoolean(PLUS_PURCHASED_KEY, false)
        set(plusPurchased) {
            Logger.debug("UserPreferences isPlusPurchased $plusPurchased")
            // The old value must be read before the put and commit. Read after them, it would
            // always equal the new one and the post would never fire.
            val wasPlusPurchased = isPlusPurchased
            editor.putBoolean(PLUS_PURCHASED_KEY, plusPurchased)
            editor.commit()
            if (wasPlusPurchased != plusPurchased) {
                EventTracker.getInstance().post(UserPreferencesChange.PREF_PREMIUM)
            }
        }

    var isPremiumPurchased: Boolean
        get() = sharedPrefs.getBoolean(PREMIUM_PURCHASED_KEY, false)
        set(premiumPurchased) {
            Logger.debug("premium $premiumPurchased")
            val wasPremiumPurchased = isPremiumPurchased
            editor.putBoolean(PREMIUM_PURCHASED_KEY, premiumPurchased)
            editor.commit()
            if (wasPremiumPurchased != premiumPurchased) {
                EventTracker.getInstance().post(UserPreferencesChange.PREF_PREMIUM)
            }
        }

    /**
     * A limit stored from outside. Nothing in this class compares it with
     * getPlusTrialCurrentDownloads.
     */
    var getPlusTrialMaxDownloads: Int
        get() = sharedPrefs.getInt(GET_PLUS_TRIAL_MAX_DOWNLOADS, 0)
        set(maxDownloads) {
            editor.putInt(GET_PLUS_TRIAL_MAX_DOWNLOADS, maxDownloads)
            editor.commit()
        }

    val getPlusTrialCurrentDownloads: Int
        get() = sharedPrefs.getInt(PLUS_TRIAL_CURRENT_DOWNLOADS, 0)

    /**
     * Reads, adds one and writes. Nothing here lowers the count except clearPreferences, which
     * wipes the whole file.
     */
    fun incrementPlusTrialCurrentDownloads() {
        val currentDownloads = getPlusTrialCurrentDownloads + 1
        editor.putInt(PLUS_TRIAL_CURRENT_DOWNLOADS, currentDownloads)
        editor.commit()
    }

    var useWebpImages: Boolean
        get() = sharedPrefs.getBoolean(USE_WEBP_IMAGES, false)
        set(useWebpImages) {
            editor.putBoolean(USE_WEBP_IMAGES, useWebpImages).commit()
        }

    var isPlayFromIxriDor: Boolean
        get() = sharedPrefs.getBoolean(PLAY_FROM_CONTINUOUS_PLAYBACK, false)
        set(value) {
            editor.putBoolean(PLAY_FROM_CONTINUOUS_PLAYBACK, value).commit()
        }

    var isPlayFromExplorePlus: Boolean
        get() = sharedPrefs.getBoolean(PLAY_FROM_EXPLORE_PLUS, false)
        set(value) {
            editor.putBoolean(PLAY_FROM_EXPLORE_PLUS, value).commit()
        }

    var currentGalleryItem: Int
        get() = sharedPrefs.getInt(CURRENT_GALLERY_ITEM, 0)
        set(value) {
            editor.putInt(CURRENT_GALLERY_ITEM, value).commit()
        }

    var radioErrorWithinSession: Boolean
        get() = sharedPrefs.getBoolean(RADIO_ERROR_WITHIN_SESSION, false)
        set(radioErrorWithinSession) {
            editor.putBoolean(RADIO_ERROR_WITHIN_SESSION, radioErrorWithinSession).commit()
        }

    /**
     * Defaults to 200 until a value is stored.
     */
    var spaceSavingData: Int
        get() = sharedPrefs.getInt(PREF_SPACE_SAVING_DATA, 200)
        set(spaceSavingData) {
            editor.putInt(PREF_SPACE_SAVING_DATA, spaceSavingData)
            editor.commit()
        }

    var isCurrentSavingData: Boolean
        get() = sharedPrefs.getBoolean(PREF_CURRENT_SAVING_DATA, false)
        set(isCurrent) {
            editor.putBoolean(PREF_CURRENT_SAVING_DATA, isCurrent)
            editor.commit()
        }

    fun setPostRollEnabled(enabled: Boolean) {
        editor.putBoolean(POST_ROLL_ENABLED, enabled).commit()
    }

    /**
     * Defaults to true, so the setting counts as hidden until false is stored.
     */
    var hidePlus: Boolean
        get() = sharedPrefs.getBoolean(HIDE_PLUS, true)
        set(hide) {
            editor.putBoolean(HIDE_PLUS, hide).commit()
        }

    var deactivateAnonymousPurchase: Boolean
        get() = sharedPrefs.getBoolean(ANONYMOUS_PURCHASE_DEACTIVATED, false)
        set(deactivate) {
            editor.putBoolean(ANONYMOUS_PURCHASE_DEACTIVATED, deactivate).commit()
        }

    /**
     * Milliseconds since the epoch of the last ad, written by updateLastAudioAdPlayedDate. The
     * default 0 puts it decades in the past, so every wasAdListenedWithin check is false before
     * the first ad.
     */
    private val lastAdListenedDate: Long
        get() = sharedPrefs.getLong(LAST_AD_LISTENED_DATE_PREF, 0)

    val lastAdAudioId: Long
        get() = sharedPrefs.getLong(LAST_AD_AUDIO_ID_PREF, 0)

    /**
     * Millisecond time of the last getTrackingSession or saveTrackingSession. The default 0 makes
     * the session read as expired on first use.
     */
    private val trackingSessionAge: Long
        get() = sharedPrefs.getLong(TRACKING_SESSION_AGE, 0)

    /**
     * Gson JSON of one purchase. Parse errors are logged and give null, so a broken value looks
     * the same as no value.
     */
    var pendingPurchase: GaltetroPurchaseBo?
        get() {
            var pendingPurchaseBO: GaltetroPurchaseBo? = null
            try {
                val pendingPurchaseString = sharedPrefs.getString(PREF_PENDING_PURCHASE, null)
                if (pendingPurchaseString != null) {
                    pendingPurchaseBO = gson.fromJson(pendingPurchaseString, GaltetroPurchaseBo::class.java)
                }
            } catch (e: Exception) {
                Logger.error(e, "Error when try to get the pending purchase")
            }
            return pendingPurchaseBO
        }
        set(pendingPurchase) {
            try {
                val pendingPurchaseString = if (pendingPurchase != null) {
                    gson.toJson(pendingPurchase)
                } else {
                    null
                }
                // A null purchase puts a null string, which removes the key. Errors from
                // serialization or the write are logged, and the previous value stays.
                editor.putString(PREF_PENDING_PURCHASE, pendingPurchaseString).commit()
            } catch (e: Exception) {
                Logger.error(e, "Error when try to save the pending purchase")
            }
        }

    var lastBookBisacCall: Long
        get() = sharedPrefs.getLong(PREF_LAST_BOOK_BISAC_CALL, 0)
        set(value) {
            editor.putLong(PREF_LAST_BOOK_BISAC_CALL, value).commit()
        }

    var lastInvalidateSession: Long
        get() = sharedPrefs.getLong(LAST_INVALIDATE_SESSION, 0)
        set(lastInvalidateSession) {
            editor.putLong(LAST_INVALIDATE_SESSION, lastInvalidateSession).commit()
        }

    /**
     * Defaults to 10 when nothing is stored.
     */
    var companionHoldTime: Int
        get() = sharedPrefs.getInt(COMPANION_HOLD_TIME, 10)
        set(companionHoldTime) {
            editor.putInt(COMPANION_HOLD_TIME, companionHoldTime).commit()
        }

    fun setCpc(cpc: Boolean) {
        editor.putBoolean(CPC_KEY, cpc).commit()
    }

    fun setTestTrialsEnabled(enabled: Boolean) {
        editor.putBoolean(TEST_TRIALS_ENABLED, enabled).commit()
    }

    fun setShowTutorial(show: Boolean) {
        editor.putBoolean(SHOW_TUTORIAL, show)
        editor.commit()
    }

    var isNewSearchFlowAbTest: Boolean
        get() = sharedPrefs.getBoolean(NEW_SEARCH_FLOW_AB_TEST_KEY, false)
        set(isNewSearchFlowAbTest) {
            editor.putBoolean(NEW_SEARCH_FLOW_AB_TEST_KEY, isNewSearchFlowAbTest)
            editor.commit()
        }

    var isLansaRixAbTest: Boolean
        get() {
            return sharedPrefs.getBoolean(DYNAMIC_HOME_AB_TEST_KEY, false)
        }
        set(isLansaRixAbTest) {
            editor.putBoolean(DYNAMIC_HOME_AB_TEST_KEY, isLansaRixAbTest)
            editor.commit()
        }

    var audioDetailHasZenbevikList: Boolean
        get() {
            return sharedPrefs.getBoolean(AUDIO_DETAIL_HAS_ZENBEVIK_LIST, true)
        }
        set(audioDetailHasZenbevikList) {
            editor.putBoolean(AUDIO_DETAIL_HAS_ZENBEVIK_LIST, audioDetailHasZenbevikList).commit()
        }

    fun setShowNewPlayButtonDesignAbTest(show: Boolean) {
        editor.putBoolean(SHOW_NEW_PLAY_BUTTON_DESIGN_AB_TEST, show).commit()
    }

    var isShowPodcastScreenHeaderRedesignAbTest: Boolean
        get() = sharedPrefs.getBoolean(SHOW_PODCAST_SCREEN_HEADER_REDESIGN_AB_TEST, false)
        set(isShowPodcastScreenHeaderRedesignAbTest) {
            editor.putBoolean(SHOW_PODCAST_SCREEN_HEADER_REDESIGN_AB_TEST, isShowPodcastScreenHeaderRedesignAbTest).commit()
        }

    /**
     * The stored switch counts only while the user also holds the BOOST_VOLUME skill. Losing the
     * skill turns the getter false without touching the stored value.
     */
    var hasVoiceBoost: Boolean
        get() {
            return sharedPrefs.getBoolean(VOICE_BOOST_ENABLED_KEY, false) &&
                hasSkill(UserSkill.BOOST_VOLUME)
        }
        set(hasVoiceBoost) {
            // Uses a fresh editor with apply(): reads see the new value at once, the disk write
            // happens in the background, and nothing staged on the shared editor goes with it.
            // VOICE_BOOST is posted on every assignment, even when the value is unchanged.
            sharedPrefs.edit().putBoolean(VOICE_BOOST_ENABLED_KEY, hasVoiceBoost).apply()
            EventTracker.getInstance().post(UserPreferencesChange.VOICE_BOOST)
        }

    var isNewPurchaseSupportFansWvAbTest: Boolean
        get() = sharedPrefs.getBoolean(NEW_PURCHASE_SUPPORT_FANS_WV_AB_TEST_KEY, false)
        set(isActive) {
            editor.putBoolean(NEW_PURCHASE_SUPPORT_FANS_WV_AB_TEST_KEY, isActive).commit()
        }

    var playerAutopromoBanner: String?
        get() = sharedPrefs.getString(PLAYER_AUTOPROMO_BANNER, "")
        set(banner) {
            editor.putString(PLAYER_AUTOPROMO_BANNER, banner)
            editor.commit()
        }

    var playerAutopromoDeepLink: String?
        get() = sharedPrefs.getString(PLAYER_AUTOPROMO_DEEP_LINK, "www.podcast-app.example/_u7_premium")
        set(deepLink) {
            editor.putString(PLAYER_AUTOPROMO_DEEP_LINK, deepLink)
            editor.commit()
        }

    var lastWifiConnection: Long
        get() = sharedPrefs.getLong(LAST_WIFI_CONNECTION, 0)
        set(lastWifiConnection) {
            editor.putLong(LAST_WIFI_CONNECTION, lastWifiConnection)
                .commit()
        }

    var gaid: String
        get() = sharedPrefs.getString(PREF_GAID, "") ?: ""
        set(gaid) {
            editor.putString(PREF_GAID, gaid).commit()
        }

    /**
     * A random id is created on the first read when nothing is stored, then saved through the
     * setter, so every later read returns the same value until clearPreferences.
     */
    var userUuid: String
        get() {
            var uuid = sharedPrefs.getString(USER_UUID, "")!!
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString().lowercase(Locale.getDefault())
                userUuid = uuid
            }
            return uuid
        }
        set(uuid) {
            editor.putString(USER_UUID, uuid)
            editor.commit()
        }

    @JvmOverloads
    fun updateLastAudioAdPlayedDate(audioId: Long? = null) {
        editor.putLong(LAST_AD_LISTENED_DATE_PREF, Date().time)
        editor.putLong(LAST_AD_AUDIO_ID_PREF, audioId ?: currentAudioId)
        editor.commit()
    }

    /**
     * Each window check subtracts the stored time from now. With an ad 12 minutes ago, the
     * 15-minute and hour checks are true and the 10- and 5-minute checks are false. A clock set
     * back before the stored time gives a negative gap, which counts as inside every window.
     */
    fun wasAdListenedWithin15Min(): Boolean {
        return Date().time - lastAdListenedDate < QUARTER_HOUR_IN_MILIS
    }

    fun wasAdListenedWithin10Min(): Boolean {
        return Date().time - lastAdListenedDate < TEN_MINUTES_IN_MILIS
    }

    fun wasAdListenedWithin5Min(): Boolean {
        return Date().time - lastAdListenedDate < FIVE_MINUTES_IN_MILIS
    }

    fun wasAdListenedWithinHour(): Boolean {
        return Date().time - lastAdListenedDate < HOUR_IN_MILLIS
    }

    fun updateAppType(appType: AppType) {
        editor.putString(APP_TYPE, appType.name)
        editor.commit()
    }

    /**
     * The ADS_FREE skill overrides everything: such a user has no ad type at all. Otherwise the
     * stored list is searched for an equal value.
     */
    fun hasAdType(adType: UserInfoAdType): Boolean {
        return if (hasSkill(UserSkill.ADS_FREE)) {
            false
        } else {
            userAdType?.any { it == adType } ?: false
        }
    }

    /**
     * STANDARD is the default. A stored name that matches no AppType constant makes valueOf throw
     * IllegalArgumentException.
     */
    fun getAppType(): AppType {
        val appType = sharedPrefs.getString(APP_TYPE, AppType.STANDARD.name)
        return AppType.valueOf(appType!!)
    }

    /**
     * Takes the expiry in minutes and turns it into milliseconds, so 30 becomes 1,800,000. Expired
     * means strictly more than that since saveLastLinkResolvedTime. With no time stored, the base
     * of 0 makes it expired.
     */
    fun isLinkResolveExpired(resolveExpirationTime: Int): Boolean {
        val lastLinkResolveDateTime = sharedPrefs.getLong(LAST_LINK_RESOLVED_TIME, 0)
        return System.currentTimeMillis() - lastLinkResolveDateTime > resolveExpirationTime * 60 * 1000
    }

    // Refreshes the smart list at most once an hour
    fun shouldRefreshSmartList(): Boolean {
        // The call both tests and uses up the hour: a true result stamps the current time, so a
        // second call straight after returns false.
        val lastRefreshTime = sharedPrefs.getLong(LAST_REFRESH_TIME_SMART_LIST, 0)
        val currentTimeMillis = System.currentTimeMillis()
        // toMinutes truncates, so 59 minutes 59 seconds counts as 59 and gives no refresh. A clock
        // moved back gives a negative gap, which also gives no refresh.
        return if (TimeUnit.MILLISECONDS.toMinutes(currentTimeMillis - lastRefreshTime) >= 60) {
            // apply() updates memory at once and writes in the background, so an immediate second
            // call already sees the new time.
            sharedPrefs.edit().putLong(LAST_REFRESH_TIME_SMART_LIST, currentTimeMillis).apply()
            true
        } else {
            false
        }
    }

    /**
     * Runs the delegate once per install, until clearPreferences. The flag is saved only after the
     * delegate returns, so a delegate that throws leaves it unset, and the delegate runs again on
     * the next call.
     */
    fun runOnFirstAudioListen(delegate: () -> Unit) {
        if (!sharedPrefs.getBoolean(THE_FIRST_LISTEN_HAS_BEEN_SENT, false)) {
            Logger.debug("Is first audio listen")
            delegate.invoke()
            editor.putBoolean(THE_FIRST_LISTEN_HAS_BEEN_SENT, true)
            editor.commit()
        }
    }

    /**
     * Same once-only guard as runOnFirstAudioListen, with its own key.
     */
    fun runOnFirstSubscription(delegate: () -> Unit) {
        if (!sharedPrefs.getBoolean(THE_FIRST_SUBSCRIPTION_HAS_BEEN_SENT, false)) {
            Logger.debug("Is first subscription")
            delegate.invoke()
            editor.putBoolean(THE_FIRST_SUBSCRIPTION_HAS_BEEN_SENT, true)
            editor.commit()
        }
    }

    /**
     * Same once-only guard with its own key. Nothing here counts subscriptions, so the caller
     * decides when there are more than four.
     */
    fun runOnMoreThanFourSubscriptions(delegate: () -> Unit) {
        if (!sharedPrefs.getBoolean(MORE_THAN_FOUR_SUBSCRIPTIONS_HAS_BEEN_SENT, false)) {
            Logger.debug("The users subscriptions are more than four")
            delegate.invoke()
            editor.putBoolean(MORE_THAN_FOUR_SUBSCRIPTIONS_HAS_BEEN_SENT, true)
            editor.commit()
        }
    }

    /**
     * Same once-only guard with its own key. Nothing here compares engines, so the caller decides
     * when the engine changed.
     */
    fun runOnDownloadEngineChanged(delegate: () -> Unit) {
        if (!sharedPrefs.getBoolean(CHANGE_DOWNLOAD_ENGINE_TO_CUSTOM_ENGINE, false)) {
            Logger.debug("The download engine was changed")
            delegate.invoke()
            editor.putBoolean(CHANGE_DOWNLOAD_ENGINE_TO_CUSTOM_ENGINE, true)
            editor.commit()
        }
    }

    /**
     * The tracking session lasts while calls keep coming. Each call pushes its age forward, so the
     * session is replaced only after more than 30 minutes without a call. Calls at minute 0, 20
     * and 45 keep one session; a call at minute 80 builds a new one.
     */
    fun getTrackingSession(): String? {
        if (isTrackingSessionExpired) {
            saveTrackingSession()
        }
        saveTrackingSessionAge()
        return sharedPrefs.getString(TRACKING_SESSION, null)
    }

    /**
     * Uses HALF_HOUR_IN_MILLIS, 30 × 60 × 1000 = 1,800,000 ms. The gap must be strictly greater to
     * count as expired.
     */
    val isTrackingSessionExpired: Boolean
        get() = Date().time - trackingSessionAge > HALF_HOUR_IN_MILLIS

    private fun saveTrackingSessionAge() {
        editor.putLong(TRACKING_SESSION_AGE, Date().time).commit()
    }

    /**
     * Joins the session number and the current time in whole seconds as text: session 42 at
     * 5,000,123 ms gives "425000". Saving also resets the age, so the new session's 30 minutes
     * start now.
     */
    fun saveTrackingSession() {
        val trackingSession = "" + session + System.currentTimeMillis() / 1000
        editor.putString(TRACKING_SESSION, trackingSession)
        editor.commit()
        saveTrackingSessionAge()
    }

    fun saveLastLinkResolvedTime() {
        editor.putLong(LAST_LINK_RESOLVED_TIME, Date().time)
        editor.commit()
    }

    /**
     * Read from DiskCache under its own name, not from the preferences file, so clearPreferences
     * leaves it in place.
     */
    fun getPartialEvent(context: Context): GaltetroPartialEvent? {
        return DiskCache
            .readObject(context, NEW_PARTIAL_EVENT) as? GaltetroPartialEvent
    }

    /**
     * Writes through DiskCache under the same name that getPartialEvent reads.
     */
    fun savePartialEvent(context: Context, event: GaltetroPartialEvent) {
        DiskCache.writeObject(context, NEW_PARTIAL_EVENT, event)
    }

    fun resetPartialEvent() {
        // Uses the class's own context. Does nothing when no GaltetroPartialEvent is cached or the
        // cached object has another type, because the safe cast yields null.
        val event = getPartialEvent(context)
        if (event != null) {
            event.isContinuous = false
            savePartialEvent(context, event)
        }
    }

    fun clearPendingSetContract() {
        editor.putBoolean(PENDING_SET_CONTRACT, false).commit()
    }

    /**
     * Resets by storing 0 rather than removing the key.
     */
    fun resetFeaturedHomeDate() {
        editor.putLong(FEATURED_HOME_DATE, 0)
        editor.commit()
    }

    // Start and consent state read by MainPresenter (playback).
    fun isLoggedIn(): Boolean = !isAnonymous()

    /** Set while a Didomi consent change still has to be handled when the app resumes. */
    fun didomiConsentPending(): Boolean = sharedPrefs.getBoolean(PREF_DIDOMI_CONSENT_PENDING, false)

    /**
     * commit() writes synchronously, so the flag is on disk before this returns.
     */
    fun setDidomiConsentPending(pending: Boolean) {
        editor.putBoolean(PREF_DIDOMI_CONSENT_PENDING, pending)
        editor.commit()
    }

    /** Set when the GDPR dialog has to be shown again, whatever the server's init data says. */
    fun mustShowGdpr(): Boolean = sharedPrefs.getBoolean(PREF_MUST_SHOW_GDPR, false)

    fun setMustShowGdpr(mustShow: Boolean) {
        editor.putBoolean(PREF_MUST_SHOW_GDPR, mustShow)
        editor.commit()
    }

    /** The consent text version in force, and the one the user last saw. */
    var consentVersion: Int
        get() = sharedPrefs.getInt(PREF_CONSENT_VERSION, 0)
        set(version) {
            editor.putInt(PREF_CONSENT_VERSION, version)
            editor.commit()
        }

    /**
     * Both versions default to 0, so with nothing stored they are equal.
     */
    var consentVersionShown: Int
        get() = sharedPrefs.getInt(PREF_CONSENT_VERSION_SHOWN, 0)
        set(version) {
            editor.putInt(PREF_CONSENT_VERSION_SHOWN, version)
            editor.commit()
        }

    var consentAccepted: Boolean
        get() = sharedPrefs.getBoolean(PREF_CONSENT_ACCEPTED, false)
        set(accepted) {
            editor.putBoolean(PREF_CONSENT_ACCEPTED, accepted)
            editor.commit()
        }

    /**
     * Kept apart from consentAccepted: it is false until set, whatever consentAccepted holds.
     */
    var consentReceived: Boolean
        get() = sharedPrefs.getBoolean(PREF_CONSENT_RECEIVED, false)
        set(received) {
            editor.putBoolean(PREF_CONSENT_RECEIVED, received)
            editor.commit()
        }

    // Refreshes home at most once an hour, like shouldRefreshSmartList
    fun shouldRefreshHome(): Boolean {
        // Same once-an-hour test as shouldRefreshSmartList, but with its own timestamp key, so
        // refreshing one never delays the other.
        val lastRefreshTime = sharedPrefs.getLong(LAST_REFRESH_TIME_HOME, 0)
        val currentTimeMillis = System.currentTimeMillis()
        return if (TimeUnit.MILLISECONDS.toMinutes(currentTimeMillis - lastRefreshTime) >= 60) {
            sharedPrefs.edit().putLong(LAST_REFRESH_TIME_HOME, currentTimeMillis).apply()
            true
        } else {
            false
        }
    }

    /**
     * The text in these constants, not the constant names, is what sits on disk. Changing a string
     * leaves the value saved under the old one unread, and two constants must never share a
     * string.
     */
    companion object {
        private const val PREF_DIDOMI_CONSENT_PENDING = "pref_didomi_consent_pending"
        private const val PREF_MUST_SHOW_GDPR = "pref_must_show_gdpr"
        private const val PREF_CONSENT_VERSION = "pref_consent_version"
        private const val PREF_CONSENT_VERSION_SHOWN = "pref_consent_version_shown"
        private const val PREF_CONSENT_ACCEPTED = "pref_consent_accepted"
        private const val PREF_CONSENT_RECEIVED = "pref_consent_received"
        private const val LAST_REFRESH_TIME_HOME = "last_refresh_time_home"

        private const val SHOW_NEW_PLAY_BUTTON_DESIGN_AB_TEST = "show_new_play_button_design_ab_test"
        private const val SHOW_PODCAST_SCREEN_HEADER_REDESIGN_AB_TEST = "show_podcast_screen_header_redesign_ab_test"
        private const val USE_WEBP_IMAGES = "USE_WEBP_IMAGES"
        private const val USE_AUTHOR_ICONS = "USE_AUTHOR_ICONS"
        private const val EXPLORE_TOPICS_WITH_EDITORIAL_CONTENT = "explore_topics_with_editorial_content"
        private const val PROMO_ONBOARDING_COMPLETED = "PROMO_ONBOARDING_COMPLETED"
        private const val NEW_AUDIO_PAGE_AD_SLOT_AB_TEST_KEY = "is_new_audio_page_ad_slot_ab_test"
        private const val MARKER_TEST_B_KEY = "show_marker_test_b"
        private const val TEST_B_THEME_KEY = "test_b_theme_enabled"
        private const val NOTIFICATION_PERMISSION_PENDING_KEY = "notification_permission_pending"
        private const val ADVERTISING_ID_KEY = "advertising_id"
        private const val LIMIT_AD_TRACKING_KEY = "limit_ad_tracking"
        private const val APP_INSTANCE_ID_KEY = "app_instance_id"
        private const val NEW_GDPR_AB_TEST_KEY = "is_new_gdpr_ab_test"
        private const val WIFI_DOWNLOAD_KEY = "wifi_download"
        private const val CHANGE_DOWNLOAD_ENGINE_TO_CUSTOM_ENGINE =
            "CHANGE_DOWNLOAD_ENGINE_TO_CUSTOM_ENGINE"
        private const val DIDOMI_ONBOARDING_COMPLETED = "DIDOMI_ONBOARDING_COMPLETED"
        private const val PREF_DIDOMI_FIRST_INSTALL_MANAGED = "PREF_DIDOMI_FIRST_INSTALL_MANAGED"
        private const val DIDOMI_MORE_INFO_CLICKED = "DIDOMI_MORE_INFO_CLICKED"
        private const val DIDOMI_USER_SELECTION = "DIDOMI_USER_SELECTION"
        private const val ALTERNATIVE_DARK_MODE_AB_TEST_KEY = "is_alternative_dark_mode_ab_test"
        private const val PREF_LISTEN_WIFI = "listen_wifi"

        private const val AUTO_NOTIFICATIONS_PREF = "auto_notifications"
        private const val LAST_AD_LISTENED_DATE_PREF = "last_ad_listened_date"
        private const val LAST_AD_AUDIO_ID_PREF = "last_ad_audio_id"
        private const val FIRST_AUDIO_PLAY = "first_audio_play"
        private const val NEW_PROMO_ONBOARDING_AB_TEST_KEY = "is_new_promo_onboarding_ab_test"
        private const val NEW_CONTINUOUS_PLAYBACK_AB_TEST_KEY = "new_continuous_playback_ab_test"
        private const val CMP_DECLINE_AND_SUBSCRIBE_AB_TEST_KEY = "is_cmp_decline_and_subscribe_ab_test"
        private const val NEW_PREMIUM_TAB_AB_TEST_KEY = "is_new_premium_tab_ab_test"
        private const val TRACKING_SESSION = "tracking_session"
        private const val PREF_DIDOMI_FIRST_INSTALL_SKIPPED = "PREF_DIDOMI_FIRST_INSTALL_SKIPPED"
        private const val TRACKING_SESSION_AGE = "tracking_session_age"
        private const val LAST_EXPLORE_TOPICS_CALL = "LAST_EXPLORE_TOPICS_CALL"
        private const val TOKEN_ID_KEY = "token_id"
        private const val IMAGE_KEY = "image"
        private const val GCM_TOKEN_KEY = "gcm_token"
        private const val EMAIL_KEY = "email"
        private const val SESSION_KEY = "session"
        private const val ID_KEY = "id"
        private const val USER_COUNTRY_KEY = "user_country"
        private const val NOTIFICATIONS_ON_COMMENTS = "notifications_on_comments"
        private const val LIST_NATIVE_AD_DISPLAY = "list_native_ad_display"
        private const val PREF_SUPPORTED_PODCASTS = "supported_podcasts"
        private const val AUDIO_FLUID_AD_DISPLAY = "audio_fluid_ad_display"
        private const val AUDIO_PLAYER_AD_DISPLAY = "audio_player_ad_display"
        private const val AUDIO_DETAIL_AD_DISPLAY = "audio_detail_ad_display"
        private const val ANTIQUITY_KEY = "antiquity"
        private const val USER_UUID = "user_uuid"
        private const val USER_AD_TYPE = "user_ad_type"
        private const val AUDIO_FILTER = "audio_filter"
        private const val AUDIO_PROGRESS_EXPORTED = "audio_progress_exported"
        private const val AMPLITUDE_ENABLED = "AMPLITUDE_ENABLED"
        private const val APP_TYPE = "app_type"
        private const val PREF_GAID = "pref_gaid"
        private const val CONTINUOUS_PLAYBACK_PREF = "IxriDorPref"
        private const val COUNTRY_CHANGED = "contry_changed"
        private const val CONTINUOUS_PLAYBACK_CHANGED = "pref_continuous_changed"
        private const val DELETE_AUDIO_PREF = "DeleteAudioPref"
        private const val CURRENT_ENGINE_KEY = "current_engine"
        private const val CURRENT_DOWNLOADER_KEY = "current_downloader"
        private const val CURRENT_AUDIO_ID = "current_audio_id"
        private const val USER_COUNTRY_CODE_KEY = "user_country_code"
        private const val USER_COUNTRY_NAME_KEY = "user_country_name"
        private const val PREPARE_PLAYER_ALARM_TIME = "PREPARE_PLAYER_ALARM_TIME"
        private const val STOP_PROGRESS_TIMER_TIME = "stop_progress_timer_time"
        private const val MY_IP = "my_ip"
        private const val PLUS_PURCHASED_KEY = "pref_plus_purchased"
        private const val FOLLOWED_LISTS_KEY = "followed_lists"
        private const val SHOW_FOLLOW_AB_TEST = "show_follow_ab_test"
        private const val IS_HOME_NEW_TAB_BAR_STATUS = "IS_HOME_NEW_TAB_BAR_STATUS"
        private const val RADIO_PLAYER_AD_DISPLAY = "radio_player_ad_display"
        private const val PREMIUM_PURCHASED_KEY = "pref_premium_purchased"
        private const val POST_ROLL_ENABLED = "post_roll_emabled"
        private const val HIDE_PLUS = "HIDE_PLUS"
        private const val HAS_PLUS_TRIAL = "HAS_PLUS_TRIAL"
        private const val LAST_AUDIO = "last_audio"
        private const val PREF_LAST_BOOK_BISAC_CALL = "LAST_BOOK_BISAC_CALL"
        private const val USER_KEY_SKILLS = "USER_KEY_SKILLS"
        private const val LAST_INVALIDATE_SESSION = "last_invalidate_session"
        private const val LAST_LOGIN_DATETIME = "last_login_datetime"
        private const val COMPANION_HOLD_TIME = "COMPANION_HOLD_TIME"
        private const val CPC_KEY = "is_cpc"
        private const val TEST_TRIALS_ENABLED = "test_trials_enabled"
        private const val SHOW_TUTORIAL = "show_tutorial"
        private const val LAST_PAUSE = "last_pause"
        private const val PREF_AMPLITUDE_TEST_LIST = "amplitude_test_list"
        private const val PENDING_AMPLITUDE_DOWNLOAD_EVENT_MAP = "pending_amplitude_download_event_map"
        private const val SEARCH_AD_DISPLAY = "search_ad_display"
        private const val CONTRACTS_STATUS_MAP_KEY = "contract_status_map"
        private const val ANONYMOUS_PURCHASE_DEACTIVATED = "DEACTIVATE_ANONYMOUS_PURCHASE"
        private const val USER_PRESELECTED_COUNTRY_POSITION = "user_preselected_country_position"
        private const val PREF_MISSING_GDPR = "pref_missing_gdpr"
        private const val PREF_CMP_REJECT_SUBSCRIBE_SKIPPED = "PREF_CMP_REJECT_SUBSCRIBE_SKIPPED"
        private const val PREF_DOWNLOAD_FOLDER = "download_folder"
        private const val PREF_TREE_DOWNLOAD_URI = "PREF_TREE_DOWNLOAD_URI"
        private const val PREF_PRODUCT_ORDER_LIST = "PRODUCT_ORDER_LIST"
        private const val FROM_SEARCH_NAVIGATION = "FROM_SEARCH_NAVIGATION"
        private const val AD_CURRENT_TIME = "ad_current_time"
        private const val GET_PLUS_TRIAL_MAX_DOWNLOADS = "GET_PLUS_TRIAL_MAX_DOWNLOADS"
        private const val PLUS_TRIAL_CURRENT_DOWNLOADS = "PLUS_TRIAL_CURRENT_DOWNLOADS"
        private const val PREF_SPACE_SAVING_DATA = "space_saving_data"
        private const val PREF_AD_LIMIT_TRACKING_ENABLED = "pref_ad_limit_tracking_enabled"
        private const val NUM_AUDIOS_LISTENED = "num_audios_listened"
        private const val PENDING_SET_CONTRACT = "pending_set_contract"
        private const val FEATURED_HOME_DATE = "featured_home_date"
        private const val LAST_REFRESH_TIME_SMART_LIST = "last_refresh_time_smart_list"

        /**
         * Builds a Flowable from SimpleRelay.create for UserPreferencesChange with backpressure
         * on, keeps only values equal to filterItem, and delivers them on the Android main thread.
         * Each call builds its own chain, and subscribing is left to the caller.
         */
        fun observeChange(filterItem: UserPreferencesChange): Flowable<UserPreferencesChange> {
            return SimpleRelay.create(UserPreferencesChange::class.java)
                    .withBackpressure(true)
                    .asFlowable()
                    .filter { p -> p == filterItem }
                    .observeOn(AndroidSchedulers.mainThread())
        }

        private const val SEARCH_CLEARED_BY_USER = "SEARCH_CLEARED_BY_USER"
        private const val PREF_PENDING_PURCHASE = "PREF_PENDING_PURCHASE"
        private const val DYNAMIC_HOME_AB_TEST_KEY = "is_dynamic_home_ab_test"
        private const val AUDIO_DETAIL_HAS_ZENBEVIK_LIST = "AUDIO_DETAIL_HAS_ZENBEVIK_LIST"
        private const val SHOW_NEW_PREMIUM_SCREEN = "SHOW_NEW_PREMIUM_SCREEN"
        private const val PREF_HAS_PRO_CONTRACT = "pref_has_pro_contract"
        private const val LAST_SELECT_CONTENT_HOME_BATTERY_ITEM_ID = "last_select_content_home_battery_item_id"
        private const val CURRENT_GALLERY_ITEM = "CURRENT_GALLERY_ITEM"
        private const val PLAY_FROM_CONTINUOUS_PLAYBACK = "PLAY_FROM_CONTINUOUS_PLAYBACK"
        private const val PLAY_FROM_EXPLORE_PLUS = "PLAY_FROM_EXPLORE_PLUS"
        private const val PLAYER_AUTOPROMO_DEEP_LINK = "player_autopromo_deep_link"
        private const val PLAYER_AUTOPROMO_BANNER = "player_autopromo_banner"
        private const val ANONYMOUS_KEY = "anonymous"
        private const val THE_FIRST_LISTEN_HAS_BEEN_SENT = "the_first_listen_has_not_been_sent"
        private const val THE_FIRST_SUBSCRIPTION_HAS_BEEN_SENT = "the_first_subscription_was_sent"
        private const val MORE_THAN_FOUR_SUBSCRIPTIONS_HAS_BEEN_SENT = "MORE_THAN_FOUR_SUBSCRIPTIONS_HAS_NOT_BEEN_SENT"
        private const val PREF_CURRENT_SAVING_DATA = "current_saving_data"
        private const val PREF_STORY_AUTOPROMO_BANNER = "story_autopromo_banner"
        private const val PREF_STORY_AUTOPROMO_TEXT = "story_autopromo_text"
        private const val PREF_STORY_AUTOPROMO_DEEP_LINK = "story_autopromo_deep_link"
        private const val PREF_STORY_AD_START_MUTED = "story_ad_start_muted"
        private const val NUM_SESSIONS = "num_sessions"
        private const val NUMBER_OF_SEARCHES = "number_of_searches"
        private const val LAST_SEARCH_ID_GENERATED_TIMESTAMP = "LAST_SEARCH_ID_GENERATED_TIMESTAMP"
        private const val LAST_START_SEARCH_EVENT_SENDED = "LAST_START_SEARCH_EVENT_SENDED"
        private const val PREVIOUS_LOGIN_KEY = "previous_login"
        private const val USERNAME_KEY = "username"
        private const val SKIP_ONBOARDING_AB_TEST_KEY = "skip_onboarding_ab_test"
        private const val IS_GALLERY_BEHAVIOR_FIRST_POSITION = "IS_GALLERY_BEHAVIOR_FIRST_POSITION"
        private const val SHOW_ONBOARDING_PRODUCTS = "SHOW_ONBOARDING_PRODUCTS"
        private const val PODCAST_SUPPORT_POPUP_PENDING_TO_SHOW = "PODCAST_SUPPORT_POPUP_PENDING_TO_SHOW"
        private const val RADIO_ERROR_WITHIN_SESSION = "radio_error_within_session"
        private const val NEW_TAB_BAR_AB_TEST_KEY = "IS_NEW_TAB_BAR_AB_TEST"
        private const val SHOW_ONBOARDING_TOPICS = "SHOW_ONBOARDING_TOPICS"
        private const val MINIPLAYER_HIDDEN = "miniplayer_hidden"
        private const val LAST_LINK_RESOLVED_TIME = "last_link_resolved_time"
        private const val NEW_SEARCH_FLOW_AB_TEST_KEY = "new_search_flow_ab_test"
        private const val VOICE_BOOST_ENABLED_KEY = "voice_boost_enabled"
        private const val NEW_PURCHASE_SUPPORT_FANS_WV_AB_TEST_KEY = "is_new_purchase_support_fans_wv_ab_test"
        private const val LAST_WIFI_CONNECTION = "last_wifi_connection"
        private const val ADS_INFO_UPDATE = "ads_info_update"
        /**
         * Plain millisecond counts: 1,800,000 is 30 minutes and 3,600,000 is one hour. The three
         * below are written as minutes × 60 × 1000, for example 15 × 60 × 1000 = 900,000.
         */
        private const val HALF_HOUR_IN_MILLIS = 1800000
        private const val HOUR_IN_MILLIS = 3600000
        private const val NEW_PARTIAL_EVENT = "new_partial_event"
        private const val QUARTER_HOUR_IN_MILIS = 15 * 60 * 1000
        private const val TEN_MINUTES_IN_MILIS = 10 * 60 * 1000
        private const val FIVE_MINUTES_IN_MILIS = 5 * 60 * 1000

    }

    /**
     * Decodes the stored skill set on every call and checks it with the imported containsSkill
     * extension.
     */
    fun hasSkill(userSkill: UserSkill): Boolean {
        return userSkills2.containsSkill(userSkill)
    }

    /**
     * Skills are saved as the keys from UserSkill.toKeys, and putting them in a set drops
     * duplicate keys.
     */
    fun setUserSkills(value: List<UserSkill>) {
        Logger.debug("UserPreferences isPlusPurchased $value")
        editor.putStringSet(USER_KEY_SKILLS, UserSkill.toKeys(value).toSet()).commit()
    }

    fun clearPreferences() {
        // Clears only the "galteTro" file. The default shared preferences read by the delete-audio
        // and continuous-playback lookups are left alone, and no change events are posted.
        editor.clear().commit()
    }

    /**
     * Increments the counter that autoNotifications reads; the first call stores 1.
     */
    fun recordAutoNotification() {
        val notifications = sharedPrefs.getInt(AUTO_NOTIFICATIONS_PREF, 0)
        editor.putInt(AUTO_NOTIFICATIONS_PREF, notifications + 1)
        editor.commit()
    }

    /**
     * A null id is ignored. The id is appended without a check, so adding the same id twice stores
     * it twice. The assignment back goes through the setter, which commits and posts
     * PREF_SUPPORTED_PODCASTS.
     */
    fun addSupportedPodcast(podcastId: Long?) {
        if (podcastId != null) {
            val listOfSupportedPodcasts = this.supportedPodcasts
            listOfSupportedPodcasts.add(podcastId)
            supportedPodcasts = listOfSupportedPodcasts
        }
    }

    /**
     * Copies a login result into the file field by field, each with its own commit. Id and email
     * are written only when present. Username, image, country code, country name and IP are always
     * written, so a null there removes the stored value.
     */
    fun saveUser(user: LoginResult2) {
        username = user.getName()
        if (user.getId() != null) {
            id = user.getId()!!
        }
        if (user.getEmail() != null) {
            email = user.getEmail()
        }
        session = user.getSession()
        image = user.getImage()
        // The purchase flags are set before hasProContract, whose setter ORs in their values, so
        // it sees the values from this login. Each flag also posts PREF_PREMIUM if it changed.
        isPremiumPurchased = user.getPremiumPurchase()
        isPlusPurchased = user.getPlusPurchased()
        userCountry = user.getCountryId().toInt()
        userCountryCode = user.countryCode
        userCountryName = user.getCountryName()
        myIp = user.getIp()
        user.getTargeting()
        userAdType = user.getAdType()
        notificationsOnComments = user.notifyComments
        setUserSkills(user.getSkills().userSkills)
        hasProContract = user.getHasProContract()
    }

    // The call forms the screens use for these settings (as the older preferences class had them).
    @get:JvmName("isAnonymousProperty")
    val isAnonymous: Boolean
        get() = anonymous

    fun isAnonymous(): Boolean = anonymous

    /**
     * Renamed for the same reason as isAnonymousProperty: the getter would otherwise clash with
     * isUseWebpImages().
     */
    @get:JvmName("isUseWebpImagesProperty")
    val isUseWebpImages: Boolean
        get() = useWebpImages

    fun isUseWebpImages(): Boolean = useWebpImages

    /** Whether the podcast header shows the author icons on a palette background instead of the artwork. */
    fun useAuthorIcons(): Boolean = sharedPrefs.getBoolean(USE_AUTHOR_ICONS, false)

    /**
     * Both accessors are renamed. The getter would clash with isFromSearchNavigation(), and the
     * setter would take the JVM name setFromSearchNavigation, which fromSearchNavigation's setter
     * already uses. Writes pass through to fromSearchNavigation, so its debug log runs too.
     */
    @get:JvmName("isFromSearchNavigationProperty")
    @set:JvmName("setFromSearchNavigationProperty")
    var isFromSearchNavigation: Boolean
        get() = fromSearchNavigation
        set(value) {
            fromSearchNavigation = value
        }

    fun isFromSearchNavigation(): Boolean = fromSearchNavigation

    /**
     * Values posted through EventTracker by setters: PREF_SUPPORTED_PODCASTS by supportedPodcasts,
     * PREF_PREMIUM by either purchase flag when it changes, and VOICE_BOOST by hasVoiceBoost.
     * observeChange filters on one of them.
     */
    enum class UserPreferencesChange {
        PREF_SUPPORTED_PODCASTS,
        PREF_PREMIUM,
        VOICE_BOOST
    }

}

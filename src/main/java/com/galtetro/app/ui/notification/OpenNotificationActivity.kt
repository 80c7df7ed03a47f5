/*
 * Short-lived activity that handles a tap on a push notification. If a user is logged in and the
 * intent carries a Notification, it records an "opened" analytics event and stores UTM visit data.
 * It then opens a screen and starts a background call on the notification facade. Notifications
 * tied to an object or group prefer their deep link and then leave the group. Other notifications
 * are deleted and open the screen chosen by createLaunchIntent. onStart finishes the activity, so
 * it only routes and never stays visible.
 */
package com.galtetro.app.ui.notification

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import app.analytics3.AnalyticsTracker
import com.galtetro.app.data.pushtoken.model.Notification
import com.galtetro.app.data.pushtoken.model.NotificationType
import com.galtetro.app.gcm.data.model.NotificationCustom
import com.galtetro.app.model.Analytics
import notification.NotificationFacade
import utm.UtmRedirect
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import app.session2.SessionManagerImpl
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.OpenUrlActivity
import com.galtetro.app.ui.activity.BatchParentActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.DeepLinkRouter
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject

class OpenNotificationActivity : BatchParentActivity() {

    companion object

    /**
     * Its leaveGroup and deleteNotification results are only printed or logged by the callback
     * objects in this package.
     */
    @Inject
    lateinit var mUpdateNotification: NotificationFacade
    @Inject
    lateinit var firebaseAnalytics: AnalyticsTracker
    @Inject
    lateinit var userPreferences: UserPreferences
    /**
     * Read from the intent on first access and cached; null when the extra is absent.
     */
    internal val notification: Notification? by lazy { intent.getParcelableExtra<Notification>("notification_extra") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as GaltetroApplication).appComponent().inject(this)

        // Because && short-circuits, the notification is never read when no user is logged in, and
        // only the extra removal below runs.
        if (SessionManagerImpl.getInstance(this).isLoggedIn && notification != null) {
            AppUtils.trackAnalyticsEvent(this, Analytics.PUSHES, R.string.opened)
            firebaseAnalytics.trackEvent(CustomFirebaseEventFactory.PushStatus.opened())

            val custom = notification?.custom
            if (custom != null) {
                custom.let { notifCustom ->
                    var uri = Uri.parse(notifCustom.deeplink)
                    // A non-empty deep link wins even when url is set; url is used only when the
                    // deep link parses to an empty string.
                    if (uri.toString().isEmpty() && notifCustom.url != null) {
                        uri = Uri.parse(notifCustom.url)
                    }

                    // UTM data comes from the link when it carries it, else from the notification fields
                    if (UtmRedirect.hasUtmParameters(uri)) {
                        UtmRedirect.initVisitSession(uri)
                    } else {
                        // Saves the raw deep link, not the url fallback held in uri.
                        UtmRedirect.saveVisitParameters(notifCustom.utmCampaign,
                                notifCustom.utmContent,
                                notifCustom.utmSource,
                                notifCustom.utmMedium,
                                notifCustom.utmTerm,
                                notifCustom.deeplink)
                    }
                }
            }

            // A null custom also lands in the else branch.
            if (notification?.custom?.objectOrGroupPresent == true) {
                val deeplink = notification?.custom?.deeplink
                // Refers to OpenUrlActivity's companion object, whose getIntentForUrl resolves a
                // link string to an intent or null.
                val deepLinkRouter = OpenUrlActivity
                // The deep link is used only when it is non-blank and resolves. Otherwise a
                // non-blank groupId falls back to the type-based intent. If neither holds, no
                // screen is started.
                if (deeplink != null && deeplink.isNotBlank() && deepLinkRouter.getIntentForUrl(this, deeplink, userPreferences) != null) {
                    val intent = deepLinkRouter.getIntentForUrl(this, deeplink, userPreferences)
                    intent?.let { startActivity(it) }
                } else if (notification?.custom?.groupId?.isNotBlank() == true) {
                    startActivity(createLaunchIntent(notification?.custom))
                }

                // Runs whenever groupId is non-blank, whether or not a screen was started above.
                notification?.custom?.groupId?.let {
                    if (it.isNotBlank()) {
                        mUpdateNotification
                                .leaveGroup(it)
                                .subscribeBy(PrintStackTraceOnError, LogSuccessAction)
                    }
                }
            } else {
                // Skipped when custom is null, but the launch intent below is still started.
                notification?.custom?.let {
                    mUpdateNotification
                            .deleteNotification(it.notificationId)
                            .subscribeBy(PrintStackTraceOnErrorSecond, LogSuccessActionSecond)
                }
                // With a null custom, createLaunchIntent returns MainActivity's launch intent.
                startActivity(createLaunchIntent(notification?.custom))
            }
        }

        // Since the lazy value is cached once read, this does not clear the notification already
        // handled.
        intent.removeExtra("notification_extra")
    }

    override fun onStart() {
        super.onStart()
        // Closes this activity once it is started; the target screen was already launched from
        // onCreate.
        finish()
    }

    /**
     * Maps the notification type to an intent. Named branches are reached only when custom is
     * non-null, because a null custom gives a null type, which falls to else.
     */
    private fun createLaunchIntent(custom: NotificationCustom?): Intent {
        return when (custom?.notificationType) {
            NotificationType.HOME -> {
                val launchIntent = Intent(this, MainActivity::class.java)
                launchIntent.putExtra("init_animation", true)
                // CLEAR_TOP with NEW_TASK reuses an existing MainActivity task and removes
                // activities above it.
                launchIntent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                launchIntent
            }
            NotificationType.PODCAST -> {
                DeepLinkRouter.podcastIntent(this, custom.objectId.toString(), false)
            }
            NotificationType.AUDIO -> {
                DeepLinkRouter.audioIntent(this, custom.objectId.toString(), true)
            }
            NotificationType.LIST -> {
                // String concatenation gives the same text as toString, e.g. objectId 42 becomes
                // "42".
                DeepLinkRouter.playlistIntent(this, "" + custom.objectId, true)
            }
            NotificationType.WEBVIEW_NO_REDIRECT -> {
                // Passes true in the third argument only when the app was not already open;
                // MESSAGE differs only in its last argument.
                DeepLinkRouter.urlIntent(this, custom.url, !GaltetroApplication.isAppOpened, true)
            }
            NotificationType.RADIO -> {
                DeepLinkRouter.radioIntent(this, custom.objectId, true)
            }
            NotificationType.CREATE_SMARTLIST -> {
                DeepLinkRouter.smartListIntent(this)
            }
            NotificationType.SUBSCRIPTION -> {
                DeepLinkRouter.subscriptionIntent(this, custom.objectId, true)
            }
            // These three types open the same podcast intent, with the same arguments, as PODCAST.
            NotificationType.SUBSCRIPTION_NEW_AUDIO,
            NotificationType.SUBSCRIPTION_FANS_PREMIERE_PUBLISH,
            NotificationType.SUBSCRIPTION_FANS_PREMIERE_RELEASE -> {
                DeepLinkRouter.podcastIntent(this, custom.objectId.toString(), false)
            }
            NotificationType.SURPRISE -> {
                DeepLinkRouter.surpriseIntent(this, true)
            }
            NotificationType.RANKING -> {
                DeepLinkRouter.rankingIntent(this, true)
            }
            NotificationType.TOPICS -> {
                DeepLinkRouter.topicsIntent(this, true)
            }
            NotificationType.DAILYMIX -> {
                DeepLinkRouter.dailyMixIntent(this, true)
            }
            NotificationType.MAGAZINE -> {
                DeepLinkRouter.magazineIntent(this, true)
            }
            NotificationType.COMMENT_NEW, NotificationType.COMMENTS -> {
                // Like the post branch, it derives its last argument from whether the app was
                // already open.
                DeepLinkRouter.commentIntent(this, custom.objectId, !GaltetroApplication.isAppOpened)
            }
            NotificationType.POST_NEW, NotificationType.POST -> {
                DeepLinkRouter.podcastCommunityIntent(this, custom.objectId.toString(), !GaltetroApplication.isAppOpened)
            }
            NotificationType.MESSAGE -> {
                DeepLinkRouter.urlIntent(this, custom.url, !GaltetroApplication.isAppOpened, false)
            }
            NotificationType.PREMIUM -> {
                DeepLinkRouter.premiumSectionIntent(this, PremiumPlusStrategy.PremiumHomeStrategy())
            }
            else -> {
                MainActivity.getLaunchIntent(this)
            }
        }
    }
}

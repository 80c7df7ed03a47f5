/*
 * Hooks into Batch's notification building to rewrite each incoming push before it is shown. The
 * push bundle is wrapped in a Notification whose custom part exists only when the bundle has a
 * "type" key. Subscription pushes also start a fetch of init data whose result updates the
 * subscription badge. The companion then attaches an open intent and, for subscription pushes, a
 * download action, and always sets the small icon.
 */
package app.push

import app.analytics3.AnalyticsTracker
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.batch.android.Batch
import com.batch.android.BatchNotificationInterceptor
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.data.login.data.InitDataResponse
import com.galtetro.app.data.pushtoken.model.Notification
import com.galtetro.app.data.pushtoken.model.NotificationType
import com.galtetro.app.gcm.data.model.NotificationCustom
import com.galtetro.app.model.Badge
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.notification.OpenNotificationActivity
import com.galtetro.app.util.BadgeHelper
import logging.Logger
import javax.inject.Inject
import app.login.usecase.InitDataFetcher
import app.notification4.NotificationHelperNew

/**
 * Intercept push notifications triggered by Batch and controls its view
 */
class PushInterceptor : BatchNotificationInterceptor() {

    @Inject
    lateinit var injector: AnalyticsTracker

    /**
     * Injection happens at construction, so the injected property is set before Batch calls any
     * override.
     */
    init {
        // Inject dependencies
        GaltetroApplication.instance.component().inject(this)
    }

    /**
     * The fetch is asynchronous: the badge updates only when the result arrives, and errors are
     * only printed.
     */
    private fun updateSubscriptionBadge(context: Context) {
        val useCases = (context.applicationContext as GaltetroApplication).component().get(InitDataFetcher::class.java)
        useCases.loadWithErrorAction(
            { showSubscriptionBadge(useCases, it) },
            { logError(it) })
    }

    /**
     * The fetcher is cancelled only after a successful result, not on the error path.
     */
    private fun showSubscriptionBadge(useCase: InitDataFetcher, result: InitDataResponse) {
        BadgeHelper.updateBadge(Badge(result.numSubscriptions, 3))
        useCase.cancel()
    }

    private fun logError(error: Throwable) {
        error.printStackTrace()
    }

    // region BatchNotificationInterceptor

    override fun getPushNotificationCompatBuilder(context: Context, defaultBuilder: NotificationCompat.Builder, data: Bundle, notificationId: Int): NotificationCompat.Builder {
        Logger.log("Bundle: %s", data.toString())

        // Without a "type" key the custom part is null, which skips the badge refresh and every
        // intent in the builder below.
        val notification = Notification("", if (data.containsKey("type")) NotificationCustom(data) else null)
        val notificationType = notification.custom?.notificationType
        if (notificationType == NotificationType.SUBSCRIPTION) {
            updateSubscriptionBadge(context)
        }

        // Process notification
        return PushNotificationFactory.buildNotification(context, notification, defaultBuilder, data)
    }

    //endregion

    //region Helpers

    companion object PushNotificationFactory {

        internal fun buildNotification(context: Context, notification: Notification?, defaultBuilder: NotificationCompat.Builder, pushIntentExtras: Bundle): NotificationCompat.Builder {

            // FLAG_IMMUTABLE is only added from API 23 (M) on, where the constant exists.
            val defaultActivityIntentFlag: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_CANCEL_CURRENT
            }

            // The shared request code is raised before each PendingIntent so that each
            // notification gets a distinct PendingIntent, and FLAG_CANCEL_CURRENT does not cancel
            // the intent held by an earlier notification. A subscription push raises it twice: one
            // code for the content intent, one for the download action.
            NotificationHelperNew.requestCode += 1

            // Pushes without custom data keep Batch's default content intent and only get the
            // small icon.
            if (notification?.custom != null) {

                // Intent of the default activity
                val intent = Intent(context, OpenNotificationActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                // Common intent values
                intent.putExtra("notification_extra", notification)

                // Optional, if you're using Batch to count your push open rate
                Batch.Push.appendBatchData(pushIntentExtras, intent)

                // Creating the PendingIntent
                val contentIntent = PendingIntent.getActivity(context, NotificationHelperNew.requestCode, intent, defaultActivityIntentFlag)

                defaultBuilder.setContentIntent(contentIntent)

                // Only subscription pushes get a Download button, which opens the main activity
                // with the subscription's object id and the download flag set.
                if (notification.custom?.notificationType == NotificationType.SUBSCRIPTION) {
                    // Download action
                    NotificationHelperNew.requestCode += 1
                    val downloadIntent = Intent(context, MainActivity::class.java)
                    downloadIntent.putExtra("subscription_id", notification.custom?.objectId)
                    downloadIntent.putExtra("download_extra", true)
                    // The download intent uses FLAG_UPDATE_CURRENT rather than
                    // FLAG_CANCEL_CURRENT, with the same API 23 gate for FLAG_IMMUTABLE.
                    val downloadActivityIntentFlag: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }
                    val downloadPendingIntent = PendingIntent.getActivity(context, NotificationHelperNew.requestCode, downloadIntent, downloadActivityIntentFlag)
                    defaultBuilder.addAction(R.drawable.ic_download, context.getString(R.string.download), downloadPendingIntent)
                }
            }

            // The small icon is set on every path, including pushes without custom data.
            defaultBuilder.setSmallIcon(R.drawable.ic_stat_notification)

            return defaultBuilder
        }
    }

    //endregion
}

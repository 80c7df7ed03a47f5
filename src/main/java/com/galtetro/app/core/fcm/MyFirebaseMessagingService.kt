/*
 * Turns incoming Firebase Cloud Messaging data messages into system notifications and passes
 * refreshed push tokens, together with the current session, to a token-update use case.
 * onMessageReceived drops Batch and Adjust pushes and parses the "custom" JSON with Gson. It then
 * records delivery analytics and hands off to showNotification. Subscription pushes also call
 * refreshBadge, which loads init data and forwards its subscription count to BadgeHelper. Each
 * PendingIntent and each notify call first advances the shared NotificationHelperNew.requestCode,
 * so the IDs in one notification differ from each other and from those in earlier ones.
 */
package com.galtetro.app.core.fcm

import app.analytics3.AnalyticsTracker
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import androidx.core.app.NotificationCompat
import badge.BadgeUpdater
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.data.login.data.InitDataResponse
import com.galtetro.app.data.pushtoken.model.Notification
import com.galtetro.app.data.pushtoken.model.NotificationType
import com.galtetro.app.gcm.data.model.NotificationCustom
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Badge
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.notification.OpenNotificationActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.BadgeHelper
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import crash.CrashReporter
import either.Either
import app.login.usecase.InitDataFetcher
import javax.inject.Inject
import logging.Logger
import app.notification4.NotificationHelperNew
import app.di.sessions.UpdateTokenUseCase

class MyFirebaseMessagingService : FirebaseMessagingService() {

  @Inject
  lateinit var checkToSendFcmTokenCase: UpdateTokenUseCase

  @Inject
  lateinit var getInitData: InitDataFetcher

  @Inject
  lateinit var appPreferences: AppPreferences

  @Inject
  lateinit var userPreferences: UserPreferences

  @Inject
  lateinit var firebaseAnalytics: AnalyticsTracker

  private fun refreshBadge() {
    getInitData.loadWithAction { response -> updateBadge(response) }
  }

  override fun onCreate() {
    // Injection has to come first, since every callback reads the lateinit fields and would throw
    // if they were unset.
    GaltetroApplication.instance
        .appComponent
        .injectMessagingService(this)

    super.onCreate()
  }

  private fun showNotification(
    context: Context,
    notification: Notification
  ) {
    //Generate ID
    var id = NotificationHelperNew.requestCode
    // Advances the shared counter, e.g. 5 becomes 6, which is used as the content intent's request
    // code.
    id++
    NotificationHelperNew.requestCode = id

    val intent = Intent(context, OpenNotificationActivity::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    intent.putExtra("notification_extra", notification)

    // FLAG_IMMUTABLE exists only from API 23. FLAG_CANCEL_CURRENT discards any earlier
    // PendingIntent with the same request code.
    val intentFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
    } else {
      PendingIntent.FLAG_CANCEL_CURRENT
    }
    val pendingIntent = PendingIntent.getActivity(context, id, intent, intentFlag)

    val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    // The app version code is the channel ID, so each app version gets its own channel. Below API
    // 26 the ID is only passed to the builder.
    val channelId = AppUtils.getVersionCode(context).toString()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val importance = NotificationManager.IMPORTANCE_LOW
      val notificationChannel = NotificationChannel(
          channelId, context.getString(R.string.settings_notifications), importance
      )
      notificationManager.createNotificationChannel(notificationChannel)
    }

    val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    var notificationBuilderNew = NotificationCompat.Builder(context, channelId)
        .setSmallIcon(R.drawable.ic_stat_notification)
        .setContentTitle(context.getString(R.string.galtetro_app_name))
        .setContentText(notification.message)
        .setAutoCancel(true)
        .setSound(defaultSoundUri)
        .setContentIntent(pendingIntent)

    var badgeNumber: Int = appPreferences.numSubscriptions
    // Caps the shown count, e.g. 150 subscriptions display as 99.
    if (badgeNumber > 99) {
      badgeNumber = 99
    }

    if (appPreferences.isBadgeEnabled) {
      notificationBuilderNew = notificationBuilderNew.setNumber(badgeNumber)
    }

    /*Adding action download*/
    if (notification.custom?.notificationType == NotificationType.SUBSCRIPTION) {
      //Generate ID
      id = NotificationHelperNew.requestCode
      // A second counter step gives the download action its own request code, e.g. 7 after the
      // content intent's 6, so the two PendingIntents don't collide.
      id++
      NotificationHelperNew.requestCode = id
      val intentMain = Intent(context, MainActivity::class.java)
      // The !! holds here because the type check above can only match when custom is non-null.
      intentMain.putExtra("subscription_id", notification.custom!!.objectId)
      intentMain.putExtra("download_extra", true)
      val pendingIntentDownload = PendingIntent.getActivity(
          context, id, intentMain,
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
          else
            PendingIntent.FLAG_UPDATE_CURRENT
      )

      notificationBuilderNew.addAction(
          R.drawable.ic_download, context.getString(R.string.download),
          pendingIntentDownload
      )
    }

    // From here on, notification names the built system notification and shadows the parameter.
    val notification = notificationBuilderNew.build()

    if (appPreferences.isBadgeEnabled) {
      BadgeUpdater.applyCount(
          context.applicationContext,
          notification, badgeNumber
      )
    }

    try {
      //Generate ID
      id = NotificationHelperNew.requestCode
      // A third step supplies the notification ID, e.g. 8. Since each push gets a fresh ID,
      // earlier notifications stay visible.
      id++
      NotificationHelperNew.requestCode = id

      notificationManager.notify(id, notification)
    } catch (runtimeException: RuntimeException) {
      // On failure, the counter is advanced again and posting is retried on the main looper.
      // notifyOnMainThread reads requestCode when it runs, not the value set here.
      var notificationIdTimeout = NotificationHelperNew.requestCode
      notificationIdTimeout++
      NotificationHelperNew.requestCode = notificationIdTimeout
      Handler(GaltetroApplication.instance.mainLooper)
          .post { notifyOnMainThread(notificationManager, notificationBuilderNew) }
    }
  }

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    super.onMessageReceived(remoteMessage)
    val data = remoteMessage.data

    //Batch pushes are ignored here
    if (data.containsKey("com.batch")) {
      return
    }

    val threshold = "adjust_purpose"
    // Adjust silent pushes are recorded as a non-fatal exception together with the raw data, then
    // dropped without a notification.
    if (data.containsKey(threshold)) {
      CrashReporter.setBoolKey("isAdjustSilentPush", true)
      CrashReporter.setStringKey("remoteMessage.data", data.toString())
      CrashReporter.recordException(Exception("AdjustSilentPushException"))
      return
    }

    val key1 = "message"
    val message = data[key1]
    val key = "custom"
    val custom = data[key]

    Logger.debug("Message: $message")
    Logger.debug("Custom: $custom")
    Logger.debug("Bundle: $data")

    // When custom is absent, Gson returns null, so notification.custom may be null and the later
    // checks guard for that.
    val notificationCustom = Gson().fromJson(
        custom,
        NotificationCustom::class.java
    )

    val notification = Notification(message, notificationCustom)

    // Delivery is recorded in both analytics systems before the notification is shown.
    AppUtils.trackAnalyticsEvent(this, Analytics.PUSHES, R.string.delivered)
    firebaseAnalytics.trackEvent(CustomFirebaseEventFactory.PushStatus.delivered())
    showNotification(this, notification)

    // Only subscription pushes re-fetch init data to refresh the badge.
    if (notification.custom != null && notification.custom!!.notificationType == NotificationType.SUBSCRIPTION) {
      refreshBadge()
    }
  }

  override fun onNewToken(token: String) {
    checkToSendFcmTokenCase.invoke(
        UpdateTokenUseCase.Params(
            userPreferences.session,
            token
        ),
    ) {
      // A failed token update is only logged, by failure class name; it is not retried.
      if (it is Either.Error<*>) {
        Logger.error("Error was received when try to update fcm token push ${it.failure!!::class.java.simpleName}")
      }
    }
  }

  companion object {

    /**
     * Called back from refreshBadge's init-data load with the server's subscription count.
     */
    private fun updateBadge(response: InitDataResponse) {
      BadgeHelper.updateBadge(
          Badge(
              response.numSubscriptions, 3
          )
      )
    }

    private fun notifyOnMainThread(
      notificationManager: NotificationManager,
      notificationBuilderNew: NotificationCompat.Builder
    ) {
      // The builder is rebuilt here, and its ID is whatever requestCode holds when the posted task
      // runs.
      notificationManager.notify(
          NotificationHelperNew.requestCode,
          notificationBuilderNew.build()
      )
    }
  }
}

/*
 * Runs one pass over the subscriptions stored on disk. For each one, it first trims older
 * downloads, then asks the cloud repository for new audios, posts a notification and starts a
 * download for each allowed audio, and saves the last audio id back to disk. Errors while trimming
 * or fetching are absorbed per subscription, so only a failure to read the subscription list ends
 * the work with a Failure.
 */
package evteto

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import androidx.core.app.NotificationCompat
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.data.pushtoken.model.Notification
import com.galtetro.app.model.DeleteSettings
import com.galtetro.app.model.EvteTo
import com.galtetro.app.util.AppUtils
import com.galtetro.core.user.UserPreferences
import app.download3.DownloadController
import either.Either
import either.flatMap
import either.getOrElse
import logging.Logger
import app.notification4.NotificationHelperNew
import app.subscription.repository.EvteToRepository
import app.presenter2.CoroutineUseCase

class EvteToUseCase constructor(
    val context: Context,
    val cloud: EvteToRepository,
    val disk: EvteToRepository,
    val userPreferences: UserPreferences
) : CoroutineUseCase<Unit, EvteToUseCase.Params>() {

    /**
     * Carries no real input, because doWork never reads it.
     */
    data class Params(val empty: Boolean = true)

    override suspend fun doWork(params: Params): Either<Failure, Unit> {
        /**
         * Because of flatMap, a Failure from getSubscriptionDownloads is returned unchanged and no
         * subscription is processed.
         */
        return disk.getSubscriptionDownloads().flatMap { listSubscription ->
            Logger.log("SubDownload list subscriptions size ${listSubscription.size} $listSubscription")
            // The Either returned by downloadSubscription is ignored, so an exception while
            // trimming does not stop the download step for the same subscription.
            listSubscription.forEach { evteTo ->
                downloadSubscription(evteTo)
                // A missing downloadSettings child becomes an empty type and a missing
                // subscription id becomes 0. A failed fetch becomes an empty list, so nothing is
                // downloaded and lastId stays unchanged.
                cloud.getAudiosToDownload(
                    downloadType = evteTo.downloadSettings?.child ?: "",
                    offset = evteTo.subscription?.subscriptionId ?: 0,
                    limit = evteTo.lastId
                )
                    .getOrElse(emptyList())
                    .also { list ->
                        Logger.log("SubDownload download audios size ${list.size} $list")
                        // While a Plus trial is active, audios marked isFans are skipped. Every
                        // other audio gets the checking notification first and then a download.
                        list.forEach { audio ->
                            if (userPreferences.hasPlusTrial && audio.isFans) {
                                Logger.log("SubDownload Plus Trial Download - SKIPPED automatic download:$audio")
                            } else {
                                Logger.log("SubDownload Plus Trial Download - automatic download:$audio")
                                postCheckingNotification(context)
                                DownloadController.startDownload(context, audio, false, true, false)
                            }
                        }
                        // Only the last audio in the list sets _lastId, and then the subscription
                        // is written back to disk. An empty list or a null id leaves the stored
                        // record as it was.
                        list.lastOrNull()?.id?.let {
                            evteTo._lastId = it.toLong()
                            disk.addEvteTo(evteTo)
                        }
                    }
            }
            Either.Success(Unit)
        }
    }

    /**
     * Delete the downloads that doesn't meet [EvteTo] requirements.
     */
    private fun downloadSubscription(download: EvteTo) =
        Either.catching {
            // With NO_DELETE nothing is trimmed, and a null subscription or podcast also skips the
            // step.
            if (download.deleteSettings != DeleteSettings.NO_DELETE) {
                download.subscription?.podcast?.let {
                    Logger.log("Checking if subscription has audio to delete")
                    val list = disk.getDownloadedAudios(it.id)
                        .getOrElse(emptyList())
                    val deleteValue = download.deleteValue
                    Logger.log("There is $deleteValue to delete")
                    // Positions from deleteValue onward go to enqueueCachedDownloadJob. With
                    // deleteValue 3 and five downloaded audios, indices 3 and 4 are enqueued and
                    // indices 0 to 2 are left alone.
                    list.indices.forEach { index ->
                        if (index >= deleteValue) {
                            DownloadController.enqueueCachedDownloadJob(
                                context, list[index]
                            )
                        }
                    }
                    Logger.log("$deleteValue audios was deleted")
                }
            }
        }

    private fun postCheckingNotification(context: Context) {
        Notification(
            context.getString(R.string.notification_checking_pending_downloads),
            null
        ).apply {
            val notificationManager = context.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            // The channel id is the app version code as text, so the channel in use changes
            // whenever the version code changes.
            val notificationChannelId = "" + AppUtils.getVersionCode(context)
            // Notification channels exist only from Android O on, so older versions post without
            // creating one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    notificationChannelId,
                    context.getString(R.string.settings_notifications),
                    NotificationManager.IMPORTANCE_LOW
                )
                notificationManager.createNotificationChannel(channel)
            }
            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder = NotificationCompat.Builder(context, notificationChannelId)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(context.getString(R.string.galtetro_app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(soundUri)
            val notification = notificationBuilder.build()
            // The fixed id 479 makes each new post replace the previous checking notification. If
            // notify throws a RuntimeException, the post is retried on the application's main
            // looper.
            try {
                notificationManager.notify(479, notification)
            } catch (re: RuntimeException) {
                Handler(GaltetroApplication.getInstance().mainLooper).post {
                    notifyOnMainThread(notificationManager, notificationBuilder)
                }
            }
        }
    }

    /**
     * Builds the notification again from the same builder and posts it under
     * NotificationHelperNew.nextRequestCode instead of the fixed id.
     */
    private fun notifyOnMainThread(
        notificationManager: NotificationManager,
        notificationBuilder: NotificationCompat.Builder
    ) {
        notificationManager.notify(
            NotificationHelperNew.nextRequestCode(),
            notificationBuilder.build()
        )
    }

    companion object
}

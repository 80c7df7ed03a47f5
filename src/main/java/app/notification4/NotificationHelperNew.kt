/*
 * Builds and posts the media-player notification for a playback service: it sets up its channel,
 * the transport actions with their pending intents, the badge count and the cover art. The
 * playback-state and notification update methods both go through createNotificationBuilder, then
 * loadCoverImage, then build(), before starting the service in the foreground or reposting under
 * the one id R.id.notificationId. A cover that is missing from the shared LRU cache is fetched in
 * a background coroutine that caches the bitmap keyed by its URL. The fields isPlaying, hasNext
 * and currentTrack record the last state shown, so repeated updates with the same state are
 * skipped.
 */
package app.notification4

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.os.Build
import android.util.LruCache
import androidx.core.app.NotificationCompat
import badge.BadgeUpdater
import com.google.gson.Gson
import com.galtetro.app.R
import com.galtetro.app.mediabrowser.GaltetroMediaBrowserService
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Track
import com.galtetro.app.player.Action
import com.galtetro.app.player.remote.CloseIntentReceiver
import com.galtetro.app.service.PlayerService
import com.galtetro.app.service.PlayerServiceDebug
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.core.user.UserPreferences
import imageloader.ImageLoader
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import logging.Logger
import app.playqueue.PlayQueueManager
import app.util.dimenToString

/**
 * Helper class used to create the player notification. This also creates the channel on Api >= 26.
 */

@Suppress("ktlint:standard:property-naming")
class NotificationHelperNew(private val mContext: Context,
                         private val mService: PlayerService,
                         private val imageLoader: ImageLoader,
                         private val appPreferences: AppPreferences) : PlayerNotification {
    /**
     * Shared by every instance: the request-code counter, the channel id and the cover cache.
     */
    companion object {

        /**
         * Request code counter for content pending intents; createContentIntent post-increments it
         * and nextRequestCode pre-increments it, so both draw from the same sequence starting at
         * 10.
         */
        var requestCode = 10
        private const val channelId = "1001" // The id of the channel.

        /**
         * With LruCache's default size of one per entry, this holds at most six cover bitmaps
         * keyed by image URL, and the least recently used one is evicted first.
         */
        private val imageCache = LruCache<String, Bitmap>(6)

        // get the current notification instance
        fun getActiveNotification(context: Context): Notification? {
            // Returns the first active notification posted under R.id.notificationId, or null when
            // none is showing.
            val notifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            for (item in notifyManager.activeNotifications) {
                if (item.id == R.id.notificationId)
                    return item.notification
            }
            return null
        }

        fun nextRequestCode(): Int {
            requestCode = requestCode + 1
            return requestCode
        }

        /**
         * Uses a channel whose id is the app version code as a string, which is separate from
         * channelId, and gives the notification only a small icon.
         */
        fun createPlaceholderNotification(context: Context): Notification {
            val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, "" + AppUtils.getVersionCode(context))
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel = NotificationChannel("" + AppUtils.getVersionCode(context),context.getString(R.string.settings_notifications), NotificationManager.IMPORTANCE_LOW)
            // Creating a channel whose id already exists does not make a second channel, so
            // calling this repeatedly is harmless.
            notificationManager.createNotificationChannel(notificationChannel)
            builder.setSmallIcon(R.drawable.placeholder_rounded)
            return builder.build()
        }
    }

    /**
     * Playing flag of the last posted notification; loadImage2's coroutine reads it when the image
     * arrives, so it reflects the state at that moment.
     */
    private var isPlaying = false
    private var hasNext = false
    /**
     * Last track posted; it is set only after a notification is built successfully and is compared
     * by id in isSameTrackState.
     */
    private var currentTrack: Track? = null


    private val notificationManager: NotificationManager?
    private val userPreferences: UserPreferences = UserPreferences(mContext, Gson())

    private var loadJob: Deferred<Unit>? = null

    init {
        notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Both branches use the same id as the later notify() calls, so those calls replace the
     * foreground notification rather than adding another.
     */
    private fun startForegroundCompat(notification: Notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mService.startForeground(R.id.notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        } else {
            mService.startForeground(R.id.notificationId, notification)
        }
    }

    private fun createNotificationBuilder(
        title: String?,
        channelTitle: String?,
        hasNext: Boolean,
        hasPrevious: Boolean,
        isRadio: Boolean,
        isPlaying: Boolean
    ): NotificationCompat.Builder {
        // Action indexes count every addAction call in order, with close always first. For a
        // non-radio track the compact indexes 0, 1 and 2 are close, -10 and play/pause; for radio,
        // index 0 is close and play/pause is index 1.
        val notificationBuilder: NotificationCompat.Builder
        var style = androidx.media.app.NotificationCompat.MediaStyle()
        if (!isRadio) {
            style = style.setShowActionsInCompactView(0, 1, 2)
        } else {
            style = style.setShowActionsInCompactView(0)
        }
        val mediaSession = GaltetroMediaBrowserService.getOrCreateMediaSession(mContext)
        if (mediaSession != null) {
            Logger.info("SimpleSession -- NOTIFICAION MediaSession=${mediaSession.sessionToken}")
            style.setMediaSession(mediaSession.sessionToken)
        } else {
            Logger.info("MediaSession= NULL")
        }
        val closeIntent = Intent()
        closeIntent.action = "com.galtetro.app.player.remote.CloseIntentReceiver"
        closeIntent.setClass(mContext, CloseIntentReceiver::class.java)
        val flags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        // Request code 1 with FLAG_UPDATE_CURRENT reuses a single broadcast pending intent for
        // close on every rebuild.
        val closePendingIntent = PendingIntent.getBroadcast(mContext, 1, closeIntent, flags)
        val closeAction = NotificationCompat.Action.Builder(R.drawable.ic_notification_close, "cerrar", closePendingIntent).build()

        notificationBuilder = NotificationCompat.Builder(mContext, channelId)
            .setContentIntent(createContentIntent())
            .setSmallIcon(R.drawable.ic_stat_notification)
            .setContentTitle(title ?: "")
            .addAction(closeAction)
            .setContentText(channelTitle ?: "")
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setPriority(NotificationCompat.PRIORITY_MAX)
        // The channel is created again on each build; an existing channel keeps its settings, so
        // the vibration pattern takes effect only the first time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, mContext.getString(R.string.settings_notifications), NotificationManager.IMPORTANCE_LOW).apply {
                enableVibration(true)
                vibrationPattern = longArrayOf(0)
            }
            notificationBuilder.setChannelId(channelId)
            notificationManager?.createNotificationChannel(channel)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The call resolves to the no-op extension at the end of the file when the builder has
            // no member with this name.
            notificationBuilder.setForegroundServiceBehavior(1)
        }

        var numSubscriptions = appPreferences.numSubscriptions
        // Clamps the badge count, so 150 subscriptions shows as 99.
        if (numSubscriptions > 99) {
            numSubscriptions = 99
        }

        if (appPreferences.isBadgeEnabled) {
            notificationBuilder.setNumber(numSubscriptions)
        }
        notificationBuilder.setStyle(style)


        // These conditions add seek -10, play/pause, seek +30 and then next; next appears only for
        // non-radio tracks that have a following item.
        if (!isRadio) {
            notificationBuilder.addAction(R.drawable.back10_2_notification, "-10", createActionIntent(Action.SEEK_PREV))
        }
        if (isPlaying) {
            notificationBuilder.addAction(R.drawable.ic_action_pause_notification_2, mContext.getString(R.string.pause_description), createActionIntent(Action.PLAY_PAUSE))
        } else {
            notificationBuilder.addAction(R.drawable.ic_action_play_notification_2, mContext.getString(R.string.play_description), createActionIntent(Action.PLAY_PAUSE))
        }
        if (!isRadio) {
            notificationBuilder.addAction(R.drawable.forw30_2_notification, "+30", createActionIntent(Action.SEEK_NEXT))
        }
        if (!isRadio && hasNext) {
            notificationBuilder.addAction(
                    R.drawable.ic_action_skip_notification_2,
                    mContext.getString(R.string.next_description),
                    createActionIntent(Action.NEXT)
            )
        }
        return notificationBuilder
    }

    /**
     * Each call takes a fresh request code (10, then 11, and so on), so earlier content intents
     * are never overwritten.
     */
    private fun createContentIntent(): PendingIntent {
            val openUI = Intent(mContext, MainActivity::class.java)
            openUI.putExtra("show_player", true)
            // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing MainActivity, and the
            // show_player extra is passed along with the intent.
            openUI.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            val flags =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) 0
                else PendingIntent.FLAG_IMMUTABLE
            return PendingIntent.getActivity(mService, requestCode++, openUI, flags)
    }

    private fun canUseMutableFlags(): Boolean {
        return true
    }

    /**
     * True only when the stored track has the same id, the playing and next flags match, and no
     * bitmap was supplied; a bitmap therefore always forces a repost.
     */
    private fun isSameTrackState(track: Track, isPlaying: Boolean, hasNext: Boolean, bitmap: Bitmap?): Boolean {
        return currentTrack != null && currentTrack!!.id == track.id && isPlaying == this.isPlaying && hasNext == this.hasNext && bitmap == null
    }

    /**
     * A cache hit sets the large icon synchronously; a miss returns the builder without a cover
     * and starts an asynchronous load instead.
     */
    private fun loadCoverImage(hasPrevious: Boolean, isRadio: Boolean, track: Track, builder: NotificationCompat.Builder): NotificationCompat.Builder {
        val largeImageUrl =
            track.getResizableImage(
                R.dimen.notification_widget_image_big_size.dimenToString(mContext),
                R.dimen.notification_widget_image_big_size.dimenToString(mContext),
                userPreferences.useWebpImages
            )
        Logger.debug("Checking cache image $largeImageUrl")
        val bitmap = imageCache.get(largeImageUrl)
        if (bitmap != null) {
            Logger.debug("Loaded by cache $largeImageUrl")
            builder.setLargeIcon(bitmap)
        } else {
            loadImage2(track, hasNext, hasPrevious, isRadio)
        }
        return builder
    }

    /**
     * Synchronized so that cancelling the previous job and assigning loadJob happen together when
     * calls overlap.
     */
    @Synchronized
    private fun loadImage2(track: Track, hasNext: Boolean, hasPrevious: Boolean, isRadio: Boolean)   {
        val largeImageUrl = track.getResizableImage(
            R.dimen.notification_widget_image_big_size.dimenToString(mContext),
            R.dimen.notification_widget_image_big_size.dimenToString(mContext),
            userPreferences.useWebpImages
        )
        Logger.debug("Loading image $largeImageUrl")
        try {
            // Only the newest cover request keeps running; an earlier load is cancelled before it
            // can cache or show its result.
            loadJob?.cancel()
            loadJob = GlobalScope.async {
              try {

                val request = imageLoader.network {
                    url { largeImageUrl }
                    placeholder { R.drawable.ic_stat_notification }
                    error { R.drawable.ic_stat_notification }
                    enabled { true }
                }
                val bitmap = request.await()
                // The cache key is the same URL that loadCoverImage computes, so the next rebuild
                // for this track finds the bitmap.
                imageCache.put(largeImageUrl, bitmap)
                Logger.info("changePlaybackControls from loadIMage")
                showNotification(track, isPlaying, hasNext, hasPrevious, isRadio, bitmap)
              } catch (e: CancellationException) {
                // Rethrowing lets cancellation end the coroutine normally instead of being logged
                // as a load error by the next catch.
                throw e
              } catch (e: Exception) {
                Logger.error(e, "Picasso error")
              }
            }

        } catch (e: Exception) {
            Logger.error(e, "Picasso error")
        }
    }

    /**
     * The request code depends on the action, and SEEK_PREV and SEEK_NEXT both get 0; they still
     * yield distinct pending intents because each intent's action is the Action name.
     */
    private fun createActionIntent(action: Action): PendingIntent {
        val intent = Intent(action.name)
        val cls = ComponentName(mService, PlayerService::class.java)
        val actionId: Int = when (action) {
            Action.PLAY_PAUSE -> 1
            Action.NEXT -> 2
            Action.PREVIOUS -> 3
            Action.CLOSE -> 4
            else -> 0
        }
        intent.component = cls
        intent.putExtra("from_notification", true)
        // canUseMutableFlags returns true here, so FLAG_UPDATE_CURRENT is chosen, and the
        // IMMUTABLE flag is added from API 23.
        var flags = if (canUseMutableFlags()) PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_CANCEL_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags or PendingIntent.FLAG_IMMUTABLE
        }
        return PendingIntent.getService(mService, actionId, intent, flags)
    }

    override fun hideNotification() {
        // Cancels any pending cover load first, then clears the cache so a later track does not
        // start from stale covers.
        loadJob?.cancel()
        val notificationManager = mService.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        imageCache.evictAll()
        notificationManager.cancel(R.id.notificationId)
        // Passing true also removes the foreground notification along with leaving the foreground
        // state.
        mService.stopForeground(true)

        PlayerServiceDebug.log(PlayerServiceDebug.DISMISS_NOTIFICATION, "trackTitle:" + currentTrack?.title)
    }

    @SuppressLint("NewApi")
    override fun updatePlaybackState(track: Track, hasNext: Boolean, hasPrevious: Boolean, isDownloaded: Boolean, isOffline: Boolean, isRadio: Boolean) {
        Logger.debug("buildNotification ${track.title} - hasNext:$hasNext hasPrevious:$hasPrevious isDownloaded:$isDownloaded")


        val builder = createNotificationBuilder(track.title, track.channeltitle, hasNext, hasPrevious, isRadio, isPlaying)
        // hasNext is stored before loadCoverImage, so a cover load started from here reads the new
        // value.
        this.hasNext = hasNext
        loadCoverImage(hasPrevious, isRadio, track, builder)
        val notification = builder.build()
        if (appPreferences.isBadgeEnabled) {
            val numSubscriptions = appPreferences.numSubscriptions
            val numSubs =  if (numSubscriptions > 99) 99 else numSubscriptions
            BadgeUpdater.applyCount(mContext.applicationContext, notification, numSubs )
        }
        PlayerServiceDebug.log(
                PlayerServiceDebug.START_FOREGROUND, "isDownloaded: $isDownloaded", "trackTitle:" + track.title)
        startForegroundCompat(notification)
        currentTrack = track
    }

    override fun updateNotification(track: Track, isPlaying: Boolean, hasNext: Boolean, hasPrevious: Boolean, isRadio: Boolean, bitmap: Bitmap?) {
        Logger.info("changePlayback")
        if (notificationManager == null) return
        // For non-radio playback, an update is ignored when the queue's current item has a
        // different id; a null current item lets the update through.
        if (!isRadio && PlayQueueManager.getInstance(mContext).currentAudio() != null && PlayQueueManager.getInstance(mContext).currentAudio()?.id != track.id) {
            Logger.info("changePlayback RETURN track is different isRadio=$isRadio currentAudio=${PlayQueueManager.getInstance(mContext).currentAudio().toString()}" +
                    " currentAudioId = ${PlayQueueManager.getInstance(mContext).currentAudio()?.id} trackId=${track.id}")
            return
        }

        if (isSameTrackState(track, isPlaying, hasNext, bitmap)) {
            Logger.info("changePlayback RETURN track has same status")
            return
        }
        // These fields are updated before the build, so if building throws, they hold the new
        // values while currentTrack keeps the old track.
        this.isPlaying = isPlaying
        this.hasNext = hasNext

        try {
            val builder = createNotificationBuilder(track.title, track.channeltitle, hasNext, hasPrevious, isRadio, this.isPlaying)
            loadCoverImage(hasPrevious, isRadio, track, builder)
            val notification = builder.build()
            if (appPreferences.isBadgeEnabled) {
                val numSubscriptions = appPreferences.numSubscriptions
                val numSubs =  if (numSubscriptions > 99) 99 else numSubscriptions
                BadgeUpdater.applyCount(mContext.applicationContext, notification, numSubs )
            }

            // The service moves to the foreground only when playback is active and it is not
            // already there; notify() then posts or replaces the notification in either case.
            if (isPlaying && !mService.isServiceInForeground(mContext)) {
                Logger.info("changePlayback startForeground notification")
                startForegroundCompat(notification)
            }
            notificationManager.notify(R.id.notificationId, notification)

            currentTrack = track
        } catch (e: Exception) {
            Logger.exception(e)
            e.printStackTrace()
        }
    }
}

/**
 * androidx.core 1.6.0 (the version the build keeps) has no NotificationCompat.Builder
 * setForegroundServiceBehavior. Its one use here asks for FOREGROUND_SERVICE_IMMEDIATE on a
 * MediaStyle notification, which Android 12+ shows at once anyway, so nothing more is needed.
 */
@Suppress("UNUSED_PARAMETER")
private fun NotificationCompat.Builder.setForegroundServiceBehavior(behavior: Int): NotificationCompat.Builder = this

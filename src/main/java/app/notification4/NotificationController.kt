/*
 * Builds and refreshes a media-player notification for a foreground service, using custom
 * RemoteViews for a collapsed and an expanded layout. updatePlaybackState creates both view sets,
 * their click intents and the notification, puts the service in the foreground, then posts artwork
 * loading onto the service's main looper. updateNotification later changes the play/pause icon and
 * next-button visibility on the stored views and posts the same notification again. The
 * collapsedViews, expandedViews and notification fields are shared across these calls, so
 * updateNotification has no effect until updatePlaybackState has built a notification;
 * hideNotification removes it and leaves the foreground state.
 */
package app.notification4

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import badge.BadgeUpdater
import com.google.gson.Gson
import com.galtetro.app.R
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Track
import com.galtetro.app.player.Action
import com.galtetro.app.player.PlayerState
import com.galtetro.app.service.PlayerService
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.core.user.UserPreferences
import com.squareup.picasso.Picasso
import torvenor.bajoca.lib.ifNotNull
import logging.Logger
import app.util.dimenToString

/**
 * Implements PlayerNotification for the given service; mContext supplies resources and
 * preferences, and mService is the target of the foreground calls and the owner of the
 * PendingIntents.
 */
class NotificationController(private val mContext: Context, private val mService: Service) : PlayerNotification {

    /**
     * Set in init to the app's version code as text, so each app version posts to its own channel
     * id; the channel itself is only created inside updateNotification on Android O and later.
     */
    private var channelId : String = ""

    /**
     * Read only for useWebpImages, which picks the format of the artwork URLs.
     */
    private val userPreferences: UserPreferences = UserPreferences(mContext, Gson())

    init {
        channelId = AppUtils.getVersionCode(mContext).toString()
    }

    /**
     * Bound to the service's main looper so artwork loading runs on the main thread after the
     * current update returns.
     */
    private val handler: Handler = Handler(mService.mainLooper)
    private val notificationManager: NotificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * These three fields are replaced on every updatePlaybackState and reused by
     * updateNotification and applyArtwork.
     */
    private var collapsedViews: RemoteViews? = null
    private var expandedViews: RemoteViews? = null
    private var notification: Notification? = null

    /**
     * Cancels by the same notificationId that startForeground and notify use, then
     * stopForeground(true) also removes the foreground notification.
     */
    override fun hideNotification() {
        val notificationManager = mService.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(R.id.notificationId)
        mService.stopForeground(true)
    }

    @SuppressLint("NewApi")
    override fun updatePlaybackState(track: Track, hasNext: Boolean, hasPrevious: Boolean, imageLoadCompatible: Boolean, playingFrom: Boolean, isSeekHidden: Boolean) {

        // When playingFrom is false this stays null, so the builder gets no content text.
        val stringPlayingFrom = if (playingFrom) mContext.getString(R.string.player_notification_playing, track.title)
        else null

        // Collapsed Views
        collapsedViews = RemoteViews(mContext.getPackageName(), R.layout.notification_template_base)

        collapsedViews?.setTextViewText(R.id.notification_base_line_one, track.title)
        collapsedViews?.setTextViewText(R.id.notification_base_line_two, track.channeltitle)
        collapsedViews?.setImageViewResource(R.id.notification_base_image, R.drawable.icon)
        // GONE rather than INVISIBLE, so hidden seek buttons take no space in the layout.
        collapsedViews?.setViewVisibility(R.id.notification_seek_30, if (isSeekHidden) View.GONE else View.VISIBLE)
        collapsedViews?.setViewVisibility(R.id.notification_seek_prev_10, if (isSeekHidden) View.GONE else View.VISIBLE)

        val builder = NotificationCompat.Builder(mContext, channelId)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentIntent(createContentIntent())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setCustomContentView(collapsedViews)
                .setContentText(stringPlayingFrom)
                .setChannelId(channelId)


        val appPreferences = AppPreferences(mContext)
        // Caps the badge count, for example 150 subscriptions shows 99 while 42 stays 42.
        var prefsNumSubs = appPreferences.numSubscriptions
        if (prefsNumSubs > 99) prefsNumSubs = 99

        // Compared with true, so only an explicit true turns the badge on.
        if (appPreferences.isBadgeEnabled == true) {
            builder.setNumber(prefsNumSubs)
        }

        notification = builder.build()

        if (appPreferences.isBadgeEnabled == true) {
            // The launcher badge is updated with the same capped count that was put on the
            // notification.
            notification?.let { BadgeUpdater.update(mContext.applicationContext, it, prefsNumSubs) }
        }

        // Bound after build, and it resets the play button to the pause icon.
        bindCollapsedActions()

        // Expanded Views
        expandedViews = RemoteViews(mContext.packageName, R.layout.notification_template_expanded_base)
        // The expanded layout is assigned directly to the built Notification's bigContentView, not
        // through the builder.
        notification?.bigContentView = expandedViews
        bindExpandedActions()

        expandedViews?.setTextViewText(R.id.notification_expanded_base_line_one, track.title)
        expandedViews?.setTextViewText(R.id.notification_expanded_base_line_two, track.channeltitle)
        expandedViews?.setImageViewResource(R.id.notification_expanded_base_image, R.drawable.icon)
        expandedViews?.setViewVisibility(R.id.notification_expanded_seek_30, if (isSeekHidden) View.GONE else View.VISIBLE)
        expandedViews?.setViewVisibility(R.id.notification_expanded_seek_prev_10, if (isSeekHidden) View.GONE else View.VISIBLE)

        // The playing flag comes from PlayerService's current state, not from a parameter, and no
        // bitmap is passed.
        showNotification(track, PlayerService.getPlayerState() == PlayerState.PLAYING, hasNext, hasPrevious, isSeekHidden, null)

        // Uses the same id as notify and cancel, so later updates replace this notification
        // instead of adding one.
        mService.startForeground(R.id.notificationId, notification)

        // Both image URLs are square: the same dimension resource is used for width and height,
        // small for offline and big for online loading.
        val imageSmall = track.getResizableImage(dimenToString(R.dimen.notification_widget_image_size, mContext),
                dimenToString(R.dimen.notification_widget_image_size, mContext),
                userPreferences.useWebpImages)

        val imageBig = track.getResizableImage(dimenToString(R.dimen.notification_widget_image_big_size, mContext),
                dimenToString(R.dimen.notification_widget_image_big_size, mContext),
                userPreferences.useWebpImages)

        loadArtwork(imageSmall, imageBig, imageLoadCompatible)
    }

    /**
     * Only the play icon and the next button change here; text, artwork and click intents stay as
     * updatePlaybackState set them.
     */
    override fun updateNotification(track: Track, isPlaying: Boolean, hasNext: Boolean, hasPrevious: Boolean, skipNextVisibility: Boolean, b: Bitmap?) {
        // Returns without doing anything until updatePlaybackState has built a notification.
        if (notification != null && notificationManager != null) {
            collapsedViews?.setImageViewResource(
                R.id.notification_base_play,
                if (isPlaying) R.drawable.ic_action_pause_notification
                else R.drawable.ic_action_play_notification
            )
            if (expandedViews != null) {
                expandedViews?.setImageViewResource(
                    R.id.notification_expanded_base_play,
                    if (isPlaying) R.drawable.ic_action_pause_notification
                    else R.drawable.ic_action_play_notification
                )

                // When skipNextVisibility is true the next button keeps whatever visibility it
                // already had.
                if (!skipNextVisibility) {
                    expandedViews?.setViewVisibility(R.id.notification_expanded_base_next, if (hasNext) View.VISIBLE else View.GONE)
                }
            }

            try {
                // The channel is created at low importance with vibration off before each notify
                // on Android O and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationChannel = NotificationChannel(channelId, mContext.getString(R.string.settings_notifications), NotificationManager.IMPORTANCE_LOW)
                    notificationChannel.enableVibration(false)
                    notificationManager.createNotificationChannel(notificationChannel)
                }
                notificationManager.notify(R.id.notificationId, notification)
            } catch (e: Exception) {
                Logger.e(e, "goToIdleState - " + e)
            }
        }
    }

    /**
     * Opens MainActivity with show_player set; CLEAR_TOP brings an existing instance forward
     * instead of stacking a new one.
     */
    private fun createContentIntent(): PendingIntent {
        val openUI = Intent(mContext, MainActivity::class.java)
        openUI.putExtra("show_player", true)
        openUI.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        // FLAG_IMMUTABLE is added only from Android M, the API level where that flag is available;
        // older versions pass 0.
        val flags = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            0
        } else {
            PendingIntent.FLAG_IMMUTABLE
        }

        return PendingIntent.getActivity(mService,
                NotificationHelperNew.requestCode + 1,
                openUI,
                flags
        )
    }

    private fun createActionIntent(action: Action): PendingIntent {
        val component = ComponentName(mService, PlayerService::class.java)
        // Each action gets its own request code; SEEK_NEXT and SEEK_PREV both map to 0 but still
        // yield separate PendingIntents because their intent actions differ.
        val requestCode = when (action) {
            Action.PLAY_PAUSE -> 1
            Action.NEXT -> 2
            Action.PREVIOUS -> 3
            Action.CLOSE -> 4
            else -> 0
        }
        // The enum name becomes the intent action, for example Action.NEXT sends "NEXT" to
        // PlayerService.
        val intent = Intent(action.name)
        intent.component = component
        intent.putExtra("from_notification", true)

        // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take this intent's extras
        // instead of keeping old ones.
        val flags = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        }

        return PendingIntent.getService(mService, requestCode, intent, flags)
    }

    /**
     * The arguments are reordered for applyArtwork, with the big URL before the small one.
     */
    private fun loadArtwork(image: String, imageXL: String, enabled: Boolean) {
        handler.post { applyArtwork(enabled, this, imageXL, image) }
    }

    private fun bindCollapsedActions() {
        collapsedViews?.setOnClickPendingIntent(R.id.notification_base_play, createActionIntent(Action.PLAY_PAUSE))
        collapsedViews?.setOnClickPendingIntent(R.id.notification_base_collapse, createActionIntent(Action.CLOSE))
        collapsedViews?.setOnClickPendingIntent(R.id.notification_seek_30, createActionIntent(Action.SEEK_NEXT))
        collapsedViews?.setOnClickPendingIntent(R.id.notification_seek_prev_10, createActionIntent(Action.SEEK_PREV))
        // The pause icon assumes playback is running; updateNotification switches it once the real
        // state is known.
        collapsedViews?.setImageViewResource(R.id.notification_base_play, R.drawable.ic_action_pause_notification)
    }

    private fun bindExpandedActions() {
        expandedViews?.setOnClickPendingIntent(R.id.notification_expanded_base_play, createActionIntent(Action.PLAY_PAUSE))
        expandedViews?.setOnClickPendingIntent(R.id.notification_expanded_base_next, createActionIntent(Action.NEXT))
        expandedViews?.setOnClickPendingIntent(R.id.notification_expanded_base_collapse, createActionIntent(Action.CLOSE))
        expandedViews?.setOnClickPendingIntent(R.id.notification_expanded_seek_30, createActionIntent(Action.SEEK_NEXT))
        expandedViews?.setOnClickPendingIntent(R.id.notification_expanded_seek_prev_10, createActionIntent(Action.SEEK_PREV))
        expandedViews?.setImageViewResource(R.id.notification_expanded_base_play, R.drawable.ic_action_pause_notification)
    }

    companion object {
        private const val CHANNEL_ID = "1001"

        /**
         * Does nothing when enabled is false; the lambda receives the collapsed views,
         * notification and expanded views as nt, not and mev.
         */
        private fun applyArtwork(enabled: Boolean, controller: NotificationController, imageXL: String, image: String) {
            if (enabled) {
                ifNotNull(controller.collapsedViews, controller.notification, controller.expandedViews) { nt, not, mev ->

                    if (AppUtils.isNetworkConnected()) {
                        Picasso.with(controller.mContext).load(imageXL).into(nt, R.id.notification_base_image, R.id.notificationId, not)
                    } else {
                        Picasso.with(controller.mContext).load(image).into(nt, R.id.notification_base_image, R.id.notificationId, not)
                    }

                    // Reads the field at run time, so the result reflects any updatePlaybackState
                    // call made after this task was posted.
                    if (getExpandedViews(controller) != null) {

                        if (AppUtils.isNetworkConnected()) {
                            Picasso.with(controller.mContext).load(imageXL).into(mev, R.id.notification_expanded_base_image, R.id.notificationId, not)
                        } else {
                            Picasso.with(controller.mContext).load(image).into(mev, R.id.notification_expanded_base_image, R.id.notificationId, not)
                        }
                    } else {
                        // With no expanded views, only the big image is loaded into the collapsed
                        // layout, whatever the network state.
                        Picasso.with(controller.mContext)
                                .load(imageXL)
                                .into(nt, R.id.notification_base_image, R.id.notificationId, not)

                        if (getExpandedViews(controller) != null) {
                            Picasso.with(controller.mContext)
                                    .load(imageXL)
                                    .into(mev, R.id.notification_expanded_base_image, R.id.notificationId, not)
                        }
                    }
                }
            }
        }

        /**
         * Returns the controller's current expandedViews, which may be null.
         */
        private fun getExpandedViews(controller: NotificationController): RemoteViews? {
            return controller.expandedViews
        }
    }
}

/*
 * Plays a list of tracks, with ads, through one ExoPlayer that also drives a media notification.
 * initialize builds the IMA ads loader, the media source factory that hands that loader to every
 * item, the player and the notification manager, and ties them together; release detaches and
 * frees them in reverse. setQueue keeps its own copy of the tracks, because the notification's
 * description adapter looks the current track up in that copy by media id. The player, loader and
 * notification manager are null before initialize and after release, and every method that uses
 * them does nothing while they are null.
 */
package impl

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import com.galtetro.app.R
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import engine.EnginePlayer
import player.PlayerCallback
import provider.PlayerNotificationProvider
import provider.PlayerTrack
import queue.QueueEngine

/**
 * The preview player's engine: an ExoPlayer that plays the queue's tracks with their ads (IMA,
 * from each track's ad tag) and a player notification, reporting loading and notification changes
 * to [callback]. One engine serves as both player and queue.
 */
class PlayerEngine(
    private val context: Context,
    private val callback: PlayerCallback,
    private val provider: PlayerNotificationProvider
) : EnginePlayer, QueueEngine {

    /**
     * Null until initialize runs and again after release; play and setQueue then do nothing to the
     * player.
     */
    private var player: SimpleExoPlayer? = null
    private var adsLoader: ImaAdsLoader? = null
    private var notificationManager: PlayerNotificationManager? = null
    /**
     * Copy of the last queue; the notification texts and content intent are read from it, not from
     * the player.
     */
    private val tracks = mutableListOf<PlayerTrack>()

    override fun initialize() {
        // A second call keeps the first player, loader and notification manager instead of
        // building duplicates.
        if (player != null) return
        val loader = ImaAdsLoader.Builder(context).build()
        // Every media item gets the same ads loader, and ad overlays go into the player view, or
        // into the artwork container when there is no player view.
        val mediaSourceFactory = DefaultMediaSourceFactory(DefaultDataSourceFactory(context))
            .setAdsLoaderProvider { loader }
            .setAdViewProvider(object : AdViewProvider {
                override fun getAdViewGroup(): ViewGroup? = provider.getPlayerView() ?: provider.getArtworkContainer()
            })
        val exoPlayer = SimpleExoPlayer.Builder(context).setMediaSourceFactory(mediaSourceFactory).build()
        // The loader is bound to the player here, before any item is prepared, so ads from the
        // items' ad tags can play.
        loader.setPlayer(exoPlayer)
        exoPlayer.addListener(object : Player.Listener {
            override fun onIsLoadingChanged(isLoading: Boolean) {
                callback.onLoadingChange(isLoading)
            }
        })
        provider.getPlayerView()?.player = exoPlayer
        // The description adapter reads this engine's tracks, so the notification shows the
        // current track's title and author and opens its content intent.
        notificationManager = PlayerNotificationManager.Builder(context, NOTIFICATION_ID, CHANNEL_ID, DescriptionAdapter())
            .setChannelNameResourceId(R.string.settings_notifications)
            .setNotificationListener(object : PlayerNotificationManager.NotificationListener {
                override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
                    callback.onNotificationChanged(notificationId, notification, ongoing)
                }
            })
            .build()
            .apply { setPlayer(exoPlayer) }
        // The fields are set only after everything is built.
        adsLoader = loader
        player = exoPlayer
    }

    override fun play() {
        player?.apply {
            // prepare loads the items given by setQueue; with playWhenReady set, playback starts
            // once they are ready.
            prepare()
            playWhenReady = true
        }
    }

    override fun release() {
        // Unhooks, in order, the notification, the player view and the ads loader before the
        // player itself is released; nulling the fields lets initialize build everything again.
        notificationManager?.setPlayer(null)
        notificationManager = null
        provider.getPlayerView()?.player = null
        adsLoader?.setPlayer(null)
        adsLoader?.release()
        adsLoader = null
        player?.release()
        player = null
    }

    override fun isQueueEmpty(): Boolean = tracks.isEmpty()

    override fun setQueue(tracks: List<PlayerTrack>) {
        this.tracks.clear()
        this.tracks.addAll(tracks)
        // The player gets the items only if initialize has already run; a queue set before that
        // stays only in tracks. Each track id becomes the item's media id as a string, so
        // currentTrack can match it back.
        player?.setMediaItems(tracks.map { track ->
            MediaItem.Builder()
                .setUri(track.uri)
                .setMediaId(track.id.toString())
                .setAdTagUri(track.adTagUri)
                .build()
        })
    }

    /** The track the player is on, found by the current item's media id. */
    private fun currentTrack(player: Player): PlayerTrack? {
        val mediaId = player.currentMediaItem?.mediaId
        // Example: tracks with ids 5 and 9 and current media id "9" give the second track; with no
        // current item, or an id not in the list, the first track is used, and an empty queue
        // gives null.
        return tracks.firstOrNull { it.id.toString() == mediaId } ?: tracks.firstOrNull()
    }

    private inner class DescriptionAdapter : PlayerNotificationManager.MediaDescriptionAdapter {
        /**
         * With no current track the title is empty rather than null.
         */
        override fun getCurrentContentTitle(player: Player): CharSequence = currentTrack(player)?.title.orEmpty()

        override fun createCurrentContentIntent(player: Player): PendingIntent? =
            currentTrack(player)?.let { provider.createContentIntent(it) }

        override fun getCurrentContentText(player: Player): CharSequence? = currentTrack(player)?.author

        /**
         * Returning null and never using the callback leaves the notification without a large
         * icon.
         */
        override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? = null
    }

    companion object {
        private const val NOTIFICATION_ID = 4711
        private const val CHANNEL_ID = "preview_player"
    }
}

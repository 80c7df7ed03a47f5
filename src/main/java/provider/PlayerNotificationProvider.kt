package provider

import android.app.PendingIntent
import android.view.ViewGroup
import com.google.android.exoplayer2.ui.StyledPlayerView

/**
 * What the screen of the preview player hands to the engine: where the player and its ads show
 * and what the player notification opens.
 */
interface PlayerNotificationProvider {
    /** The view that shows the player, or null when the screen has none. */
    fun getPlayerView(): StyledPlayerView?

    /** The view group the ads show in when there is no player view. */
    fun getArtworkContainer(): ViewGroup?

    /** What a tap on the notification of [track] opens. */
    fun createContentIntent(track: PlayerTrack): PendingIntent
}

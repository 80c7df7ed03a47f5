package callbacks

import app.player.injection.AudioOptionsConfig

/**
 * What a playlist's audio list offers its rows and its host: a subtitle for its header, the
 * options config its audios are played and shared with, opening a podcast's own screen, and the
 * start of a drag in reorder mode.
 */
interface AudioListCallback {

    val subtitle: String

    fun getPlaybackSource(): AudioOptionsConfig

    fun openPodcast2(podcastId: Long)

    fun onDragStarted()
}

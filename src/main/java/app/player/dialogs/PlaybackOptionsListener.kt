/*
 * Callback a host implements to hear that the playback options dialog was confirmed.
 */
package app.player.dialogs

interface PlaybackOptionsListener {
    fun onPlaybackOptionsConfirmed(started: Boolean)
}

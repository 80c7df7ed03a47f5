/*
 * Callbacks a list screen uses for audio and playlist actions: playing, sharing, downloading,
 * removing, clearing the selection and opening contextual action bars.
 */
package app.listing

import app.player.injection.AudioOptionsConfig
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist

interface AudioListActions {

    fun clearSelection()

    fun onPlaylistPlayed(playlist: AudioPlaylist)

    fun onAudioShared(audio: Audio)

    fun onPlaylistShared(playlist: AudioPlaylist?)

    /**
     * The config is optional here but required for the batch variant.
     */
    fun startCAB(config: AudioOptionsConfig? = null, callback: () -> Unit)

    fun showBatchCab(config: AudioOptionsConfig, callback: () -> Unit)

    fun onAudioDownloaded(audio: Audio)

    fun onPlaylistRemoved(playlist: AudioPlaylist)

}

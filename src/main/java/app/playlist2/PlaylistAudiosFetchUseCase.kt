/*
 * Fetches every audio of one playlist through AudioPlaylistRepository, using the playlist supplied
 * by withPlaylist.
 */
package app.playlist2

import app.audio.repository3.AudioPlaylistRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import io.reactivex.Single
import javax.inject.Inject

class PlaylistAudiosFetchUseCase : SingleUseCase<List<Audio>>() {

    @Inject
    lateinit var repository: AudioPlaylistRepository

    private var playlist: AudioPlaylist? = null

    override fun createSource(): Single<List<Audio>> {
        // With no playlist set, the Single emits an empty list instead of an error, so callers see
        // no audios rather than a failure.
        return if (playlist != null) {
            repository.getAllAudiosFromPlaylist(playlist!!)
        } else Single.just(listOf())
    }


    fun withPlaylist(playlist: AudioPlaylist): PlaylistAudiosFetchUseCase {
        this.playlist = playlist
        return this
    }
}

/*
 * Maps a special playlist id to the matching built-in playlist from AudioPlaylistRepository.
 * pendingId selects the pending playlist, dailyMixId selects the daily mix, and reservedId selects
 * the favourite playlist.
 */
package app.playlist2

import app.audio.repository3.AudioPlaylistRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.model.AudioPlaylist
import app.audiolist.PlaylistRepository
import io.reactivex.Single
import javax.inject.Inject

class PlaylistByTypeUseCase : SingleUseCase<AudioPlaylist>() {

    @Inject
    lateinit var repository: AudioPlaylistRepository

    private var playlistId: Long = 0L

    override fun createSource(): Single<AudioPlaylist> {
        // Only the three constants in PlaylistRepository.IDS are matched. Any other id, including
        // the default 0 when none of them equals it, gives an IllegalArgumentException error and
        // no lookup.
        return when (playlistId) {
            PlaylistRepository.IDS.pendingId -> repository.pendingPlaylist
            PlaylistRepository.IDS.dailyMixId -> repository.dailyMix
            PlaylistRepository.IDS.reservedId -> repository.favouritePlaylist
            else -> Single.error(IllegalArgumentException())
        }
    }

    fun withPlaylistId(playlistId: Long): PlaylistByTypeUseCase {
        this.playlistId = playlistId
        return this
    }
}

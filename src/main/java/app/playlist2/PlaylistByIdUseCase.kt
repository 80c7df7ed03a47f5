/*
 * Loads one playlist by its id from PlaylistRepository, using the id set by withPlaylistId.
 */
package app.playlist2

import app.audio.repository.PlaylistRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.model.AudioPlaylist
import io.reactivex.Single
import javax.inject.Inject

class PlaylistByIdUseCase : SingleUseCase<AudioPlaylist>() {

    @Inject
    lateinit var repository: PlaylistRepository

    private var playlistId: Long? = null

    override fun createSource(): Single<AudioPlaylist> {
        if (playlistId != null)
            return repository.getPlaylist(playlistId!!)
        // If withPlaylistId was never called, the id stays null and the Single fails with an
        // IllegalStateException instead of querying the repository.
        return Single.error(IllegalStateException("The platlist id is required"))
    }


    fun withPlaylistId(playlistId: Long): PlaylistByIdUseCase {
        this.playlistId = playlistId
        return this
    }
}

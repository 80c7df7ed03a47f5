/*
 * Streams one playlist by id from AudioPlaylistRepository as a Flowable, using the id set by
 * withPlaylistId.
 */
package app.playlist2

import app.audio.repository3.AudioPlaylistRepository
import app.usecase3.FlowableUseCase
import com.galtetro.app.model.AudioPlaylist
import io.reactivex.Flowable
import javax.inject.Inject

class PlaylistFlowUseCase : FlowableUseCase<AudioPlaylist>() {

    @Inject
    lateinit var repository: AudioPlaylistRepository

    private var playlistId: Long? = null

    override fun createFlowable(): Flowable<AudioPlaylist> {
        // Without an id, the Flowable completes at once with no items, so subscribers receive
        // neither a playlist nor an error.
        return if (playlistId != null) {
            repository.getPlaylist(playlistId!!)
        } else Flowable.empty()
    }

    fun withPlaylistId(playlistId: Long): PlaylistFlowUseCase {
        this.playlistId = playlistId
        return this
    }
}

/*
 * Toggles following for one playlist, reading isFollowed when the completable is created: a
 * followed playlist is unfollowed and any other is followed.
 */
package app.playlist2

import app.audio.repository.PlaylistRepository
import app.presenter2.UseCase
import com.galtetro.app.model.AudioPlaylist
import io.reactivex.Completable
import javax.inject.Inject

class FollowPlaylistUseCase : UseCase() {
    @Inject
    lateinit var mRepository: PlaylistRepository

    /**
     * withPlaylist must run before createCompletable, or reading this lateinit field throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPlaylist: AudioPlaylist

    override fun createCompletable(): Completable {
        return if (mPlaylist.isFollowed) mRepository.unfollowPlaylist(mPlaylist) else mRepository.followPlaylist(mPlaylist)
    }

    fun withPlaylist(audioPlaylist: AudioPlaylist):FollowPlaylistUseCase {
        this.mPlaylist = audioPlaylist
        return this
    }
}

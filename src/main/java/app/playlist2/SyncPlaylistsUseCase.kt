/*
 * Ends the current user's link to each stored playlist: playlists the user owns are deleted and
 * all others are unfollowed. withPlaylist or withPlaylists replaces the stored list, then
 * createCompletable processes every entry.
 */
package app.playlist2

import app.audio.repository.PlaylistRepository
import app.presenter2.UseCase
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.core.user.UserPreferences
import io.reactivex.Completable
import io.reactivex.Flowable
import javax.inject.Inject

class SyncPlaylistsUseCase : UseCase() {

    @Inject
    lateinit var repository: PlaylistRepository
    @Inject
    lateinit var prefs: UserPreferences

    /**
     * The list is kept across runs, and each setter clears it first so that playlists from an
     * earlier call are not processed again.
     */
    private val playlists = ArrayList<AudioPlaylist>()

    override fun createCompletable(): Completable {
        return Flowable.fromIterable(playlists)
                .flatMapCompletable {
                    // Ownership is decided by comparing the stored user id in prefs with the
                    // playlist's userid.
                    if (prefs.id == it.userid) repository.deletePlaylist(it) else repository.unfollowPlaylist(it)
                }
    }

    fun withPlaylist(audioPlaylist: AudioPlaylist): SyncPlaylistsUseCase {
        this.playlists.clear()
        this.playlists.add(audioPlaylist)
        return this
    }

    fun withPlaylists(audioPlaylist: List<AudioPlaylist>): SyncPlaylistsUseCase {
        this.playlists.clear()
        this.playlists.addAll(audioPlaylist)
        return this
    }
}

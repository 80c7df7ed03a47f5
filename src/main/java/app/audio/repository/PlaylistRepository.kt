package app.audio.repository

import app.audio.download.AudioPlaylistSearchRepository
import com.galtetro.app.data.myivoox.api.PlayListService
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.SmartListConfiguration
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject

/**
 * A repository responsible to manage audio playlist that is composed by a cache and a service
 *
 * @property cache [AudioPlaylistSearchRepository] a cache to manipulate playlists
 * @property service [PlayListService] a service to retrieve playlists from the network
 */
class PlaylistRepository {

    /**
     * Both properties must be set before any method runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var cache: AudioPlaylistSearchRepository

    @Inject lateinit var service: PlayListService

    /**
     * Creates a smart list
     *
     * @param conf [SmartListConfiguration] a configuration object
     * @return [Single] a playlist object
     */
    fun createSmartList(conf: SmartListConfiguration): Single<AudioPlaylist> {
        // The cache save happens only after the service succeeds. The same playlist is re-emitted,
        // and a failed save fails the Single.
        return service.createSmartList(conf).flatMap { playList -> cache.savePlaylistAsync(playList).andThen(Single.just(playList)) }
    }

    /**
     * Add audios in a playlist
     *
     * @param playlist [AudioPlaylist] a playList object which you want to add audios
     * @param audios [List] audios to add in the playlist
     * @return [Completable] a completable object
     */
    fun addAudiosToPlaylist(playlist: AudioPlaylist, audios: List<Audio>): Completable {
        // The cache receives the service's result alongside the playlist and audios.
        return service.addAudiosToPlaylist(playlist, audios).flatMapCompletable { cache.addAudiosToPlaylist(playlist, audios, it) }
    }

    /**
     * Deletes a playList
     *
     * @param playlist [AudioPlaylist] a playList object which you want to delete
     * @return [Completable] a completable object
     */
    fun deletePlaylist(playlist: AudioPlaylist): Completable {
        // The cache Completable is created at call time but subscribed only after the service
        // completes, so a service error leaves the cache untouched.
        return service.deletePlaylist(playlist).andThen(cache.deletePlaylist(playlist))
    }

    /**
     * Edits a smartList
     *
     * @param conf [SmartListConfiguration] a configuration object
     * @return [Single] a playlist object
     */
    fun editSmartList(conf: SmartListConfiguration): Single<AudioPlaylist> {
        // Same save-then-re-emit sequence as createSmartList.
        return service.editSmartList(conf).flatMap { playList -> cache.savePlaylistAsync(playList).andThen(Single.just(playList)) }
    }

    /**
     * Follows a playlist
     *
     * @param playListId [AudioPlaylist] a playList object which you want to follow
     * @return [Completable] a completable object
     */
    fun followPlaylist(playListId: AudioPlaylist): Completable {
        // The cache is updated only after the service call completes.
        return service.setFollowPlayList(playListId).andThen(cache.followPlaylist(playListId))
    }

    /**
     * Gets followed playlist
     *
     * @return [List] playlists that the user follows
     */
    fun getFollowedPlaylists(): List<AudioPlaylist> {
        // Synchronous, read from the cache only, with no network call.
        return cache.getFollowedPlaylists()
    }

    /**
     * Returns an [AudioPlaylist] associated with the identifier
     *
     * @param id the playlist identifier
     * @return [Single] the playlist information
     */
    fun getPlaylist(id: Long): Single<AudioPlaylist> {
        // Network only; the fetched playlist is not saved to the cache.
        return service.getPlaylistById(id)
    }

    /**
     * Get smart list configuration
     *
     * @param id [Long] the smart list id
     *
     * @return [Single] the [SmartListConfiguration]
     */
    fun getSmartListConfiguration(id: Long) = service.getSmartList(id)

    /**
     * Unfollows a playlist
     *
     * @param playlist [AudioPlaylist] a playList object which you want to unfollow
     * @return [Completable] a completable object
     */
    fun unfollowPlaylist(playlist: AudioPlaylist): Completable {
        return service.unfollowPlaylist(playlist).andThen(cache.unfollowPlaylist(playlist))
    }

}

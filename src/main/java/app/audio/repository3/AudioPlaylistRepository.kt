package app.audio.repository3

import app.audiolist.PlaylistRepository
import com.galtetro.app.data.playlist.api.FavouriteAudiosService
import com.galtetro.app.data.playlist.api.PlaylistService
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.DataSource
import com.galtetro.app.model.Stat
import io.reactivex.Flowable
import io.reactivex.Single
import javax.inject.Inject
import rx.Observable

/**
 * The playlists and their audios for the playlist use cases (app.playlist2): read from the local
 * database (DISK) or from the server (CLOUD).
 */
class AudioPlaylistRepository @Inject constructor(
    private val service: PlaylistService,
    private val cache: PlaylistRepository,
    private val favouriteService: FavouriteAudiosService
) {

    /** The built-in playlists; each is created locally the first time it is asked for. */
    val pendingPlaylist: Single<AudioPlaylist> get() = cache.getPendingAudios()

    val dailyMix: Single<AudioPlaylist> get() = cache.createDailyMix()

    val favouritePlaylist: Single<AudioPlaylist> get() = cache.getFavourites()

    /** The playlists the user may add audios to, from the server; each answer is stored locally. */
    fun getPlaylists(): Observable<List<AudioPlaylist>> =
        service.allowedPlaylists.doOnNext { cache.saveAllPlaylists(it) }

    /** DISK: the visible playlists stored locally; otherwise those of [getPlaylists]. */
    fun getPlaylists(source: DataSource): Single<List<AudioPlaylist>> = Single.fromCallable {
        if (source == DataSource.DISK) cache.visiblePlaylists else getPlaylists().toBlocking().first()
    }

    /** The stored playlist; the stream completes empty when there is none. */
    fun getPlaylist(id: Long): Flowable<AudioPlaylist> =
        Flowable.defer { cache.getPlaylist(id)?.let { Flowable.just(it) } ?: Flowable.empty() }

    /** DISK: the audios stored for the playlist, in its order. CLOUD: all of them from the server. */
    fun getAudiosFromPlaylist(playlistId: Long, source: DataSource): Single<List<Audio>> = Single.fromCallable {
        val playlist = cache.getPlaylist(playlistId) ?: AudioPlaylist().apply { id = playlistId }
        if (source == DataSource.CLOUD) loadAudios(playlist) else storedAudios(playlist)
    }

    /** All the audios of the playlist from the server, in one request. */
    fun getAllAudiosFromPlaylist(playlist: AudioPlaylist): Single<List<Audio>> =
        Single.fromCallable { loadAudios(playlist) }

    /** The audios the user liked, or those liked by [userId] when it is another user's. */
    fun getFavouriteAudios(userId: Long?): Single<List<Audio>> =
        favouriteService.setUserId(userId).getData(1).map { playings -> playings.mapNotNull { it.audio } }

    /** Stores the playlist on the server (created when it has no id yet) and then locally. */
    fun savePlaylist(playlist: AudioPlaylist): Observable<AudioPlaylist> =
        service.savePlaylist(playlist).flatMap { cache.savePlaylist(it) }

    /** Sends the playlist's audios in this order to the server and keeps the order locally. */
    fun addAudiosToPlaylist(playlist: AudioPlaylist, audios: List<Audio>): Observable<Stat> =
        service.saveAudioOrder(playlist, audios).doOnNext { cache.reorderPlaylistAudios(playlist, audios) }

    /**
     * Removes the audios from the playlist on the server; their stored rows go once it has
     * answered. Audios not stored in the playlist are left out of the request.
     */
    fun deleteAudioFromPlaylist(audios: List<Audio>?, playlist: AudioPlaylist?): Single<Stat> {
        val playings = if (playlist == null) emptyList()
        else audios.orEmpty().mapNotNull { cache.findAudioPlaying(it, playlist) }
        return service.removeAudios(playings).doOnSuccess { cache.deleteAudioPlayings(playings) }
    }

    private fun loadAudios(playlist: AudioPlaylist): List<Audio> =
        service.getPlaylistAudios(playlist, 0).toBlocking().first().mapNotNull { it.audio }

    private fun storedAudios(playlist: AudioPlaylist): List<Audio> =
        cache.observePlaylistAudios(playlist).toBlocking().first()
}

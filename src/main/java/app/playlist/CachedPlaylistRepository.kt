/*
 * Implements PlaylistDataSource only on top of the local legacy playlist cache and makes no
 * service calls. Reads are forwarded to cache queries, and the two write operations that need the
 * server return an UnsupportedOperationException error instead. PlaylistRepository serves the same
 * interface from PlaylistService.
 */
package app.playlist

import app.audiolist.PlaylistRepository as LegacyPlaylistCache
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Stat
import io.reactivex.Single
import rx.Observable

class CachedPlaylistRepository(private val mCache: LegacyPlaylistCache) : PlaylistDataSource {
  override fun getPlaylists(): Observable<List<AudioPlaylist?>?> {
    // The identity map passes each emitted list through unchanged.
    return mCache.observeFollowedPlaylists().map { it }
  }

  override fun findFirstPlaylist(): Single<AudioPlaylist> {
    return mCache.createDailyMix()
  }

  override fun findLastPlaylist(): Single<AudioPlaylist> = mCache.getFavourites()

  override fun deleteAudios(audios: List<Audio>, playlist: AudioPlaylist): Single<Stat?> {
    // The error is delivered to subscribers through onError, not thrown from this call.
    return Single.error(UnsupportedOperationException())
  }

  override fun getPlaylistsWithoutSuggestions(cachedPlaylistsCount: Int): Single<List<AudioPlaylist>> {
    // Single.just captures visiblePlaylists when this method is called, not at subscription, and
    // cachedPlaylistsCount is ignored.
    return Single.just(mCache.visiblePlaylists)
  }

  override fun getPlaylistById(playlistId: Long): AudioPlaylist? {
    return mCache.getPlaylist(playlistId)
  }

  override fun savePlaylist(audioPlaylist: AudioPlaylist): Observable<AudioPlaylist> {
    return mCache.savePlaylist(audioPlaylist)
  }

  override fun getPlaylistAudios(playlist: AudioPlaylist, page: Int): Observable<List<Audio>> {
    // page is ignored, so every page request gets the same cache stream of the playlist's audios.
    return mCache.observePlaylistAudios(playlist)
  }

  override fun savePlaylistAudios(
    playlist: AudioPlaylist,
    playlistAudios: List<Audio>
  ): Observable<Stat> {
    return Observable.error(UnsupportedOperationException())
  }

  override fun deletePlaylist(playlist: AudioPlaylist) {
    // Only the playlist's audios are cleared from the cache; the playlist itself is passed to
    // nothing else.
    mCache.clearPlaylistAudios(playlist)
  }

  override fun getSuggestedPlaylist(): Single<AudioPlaylist> {
    return mCache.getPendingAudios()
  }
}

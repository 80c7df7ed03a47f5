/*
 * Declares the playlist operations shared by the service-backed PlaylistRepository and the
 * cache-only CachedPlaylistRepository. Results mix RxJava 2 Single with RxJava 1 Observable, so
 * callers work with both libraries. Implementations report unsupported operations as
 * UnsupportedOperationException errors.
 */
package app.playlist

import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Stat
import io.reactivex.Single
import rx.Observable

interface PlaylistDataSource {
  fun getPlaylists(): Observable<List<AudioPlaylist?>?>

  fun findFirstPlaylist(): Single<AudioPlaylist>

  fun findLastPlaylist(): Single<AudioPlaylist>

  fun deleteAudios(audios: List<Audio>, playlist: AudioPlaylist): Single<Stat?>

  fun getPlaylistsWithoutSuggestions(cachedPlaylistsCount: Int): Single<List<AudioPlaylist>>

  /**
   * Unlike the other reads, this one is synchronous and may return null.
   */
  fun getPlaylistById(playlistId: Long): AudioPlaylist?

  fun savePlaylist(audioPlaylist: AudioPlaylist): Observable<AudioPlaylist>

  fun getPlaylistAudios(playlist: AudioPlaylist, page: Int): Observable<List<Audio>>

  fun savePlaylistAudios(playlist: AudioPlaylist, playlistAudios: List<Audio>): Observable<Stat>

  fun deletePlaylist(playlist: AudioPlaylist)

  fun getSuggestedPlaylist(): Single<AudioPlaylist>
}

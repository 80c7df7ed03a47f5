/*
 * Serves PlaylistDataSource from PlaylistService and writes each successful response into the
 * legacy cache before it reaches the subscriber. This lets CachedPlaylistRepository read the same
 * data later. Cache writes sit in doOnNext or doOnSuccess, so they run only when the service call
 * succeeds. findFirstPlaylist, findLastPlaylist and getSuggestedPlaylist return
 * UnsupportedOperationException errors, and getPlaylistById returns null.
 */
package app.playlist

import android.content.Context
import converter.AudioConverter
import app.audiolist.PlaylistRepository as LegacyPlaylistCache
import com.galtetro.app.data.playlist.api.PlaylistService
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaying
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Stat
import io.reactivex.Single
import rx.Observable

class PlaylistRepository(
  val context: Context,
  private val mService: PlaylistService,
  private val mCache: LegacyPlaylistCache
) : PlaylistDataSource {
  override fun getPlaylists(): Observable<List<AudioPlaylist?>?> {
    // Null entries are dropped before caching, but the list passed downstream still contains them.
    return mService
      .allowedPlaylists
      .doOnNext { playlists: List<AudioPlaylist?>? ->
        mCache.saveAllPlaylists(
          playlists?.filterNotNull()
        )
      }
  }

  override fun findFirstPlaylist(): Single<AudioPlaylist> {
    return Single.error(UnsupportedOperationException())
  }

  override fun deleteAudios(audios: List<Audio>, playlist: AudioPlaylist): Single<Stat?> {
    // This lookup runs at call time. Audios with no cached AudioPlaying row in this playlist are
    // skipped, so three audios with one missing sends two items to the service.
    val playlistAudios: MutableList<AudioPlaying?> = ArrayList<AudioPlaying?>()
    for (audio in audios) {
      val playlistAudio: AudioPlaying? = mCache.findAudioPlaying(audio, playlist)
      if (playlistAudio != null) {
        playlistAudios.add(playlistAudio)
      }
    }
    // The service removal and the cache deletion both wait for subscription, and the cache rows
    // are removed only after the service succeeds.
    return mService
      .removeAudios(playlistAudios)
      .doOnSuccess { stat: Stat? -> mCache.deleteAudioPlayings(playlistAudios.filterNotNull()) }
  }

  override fun getPlaylistsWithoutSuggestions(cachedPlaylistsCount: Int): Single<List<AudioPlaylist>> {
    // A count of 0 is treated as a fresh load, so cached searches are wiped before the playlists
    // are saved. With a count of 20, the playlists are only saved.
    return mService
      .getUserPlaylists(cachedPlaylistsCount)
      .doOnSuccess { playlists: MutableList<AudioPlaylist>? ->
        if (cachedPlaylistsCount == 0) mCache.deleteAllSearches()
        mCache.saveAllPlaylists(playlists)
      }
  }

  override fun findLastPlaylist(): Single<AudioPlaylist> {
    return Single.error(UnsupportedOperationException())
  }

  override fun getPlaylistById(playlistId: Long): AudioPlaylist? {
    return null
  }

  override fun savePlaylist(audioPlaylist: AudioPlaylist): Observable<AudioPlaylist> {
    return mService.savePlaylist(audioPlaylist)
  }

  override fun getPlaylistAudios(playlist: AudioPlaylist, page: Int): Observable<List<Audio>> {
    // The raw AudioPlaying rows are saved against the playlist first and converted to Audio
    // afterwards, so subscribers get each page only after its save call returns.
    return mService
      .getPlaylistAudios(playlist, page)
      .doOnNext { playlistAudios: MutableList<AudioPlaying?>? ->
        AudioPlaying.saveAll(
          context,
          playlistAudios,
          playlist
        )
      }
      .map { playlistAudios: MutableList<AudioPlaying?>? ->
        AudioConverter.toAudios(
          playlistAudios
        )
      }
  }

  override fun savePlaylistAudios(
    playlist: AudioPlaylist,
    playlistAudios: List<Audio>
  ): Observable<Stat> {
    // The cache reorder uses the order passed in and runs for each stat the service emits.
    return mService.saveAudioOrder(playlist, playlistAudios)
      .doOnNext { stat: Stat? ->
        mCache.reorderPlaylistAudios(playlist, playlistAudios)
      }
  }

  override fun deletePlaylist(playlist: AudioPlaylist) {
  }

  override fun getSuggestedPlaylist(): Single<AudioPlaylist> {
    return Single.error(UnsupportedOperationException())
  }
}

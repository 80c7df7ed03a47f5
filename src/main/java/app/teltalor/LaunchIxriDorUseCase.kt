/*
 * Loads the stored playback arguments, fetches a list of audios for them and plays that list. The
 * list comes from the API or from the downloaded audios, depending on `fromDownload`. An empty
 * result from one source triggers one lookup in the other with `acceptEmpty` set, so there are at
 * most two lookups. The stored arguments are cleared only after playback has been posted.
 */
package app.teltalor

import android.content.Context
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Audio
import com.galtetro.app.util.applyPlayAuthor
import com.galtetro.core.user.UserPreferences
import app.audio.download.AudioDownloadRepository
import app.belranex.IxriDorCloudDataSource
import logging.Logger
import app.playback.PlayArgs
import app.playback3.PlayerManager
import app.presenter2.ScopedUseCase
import app.session.SessionHolder
import torvenor.bajoca.lib.mainThread
import either.Either
import either.flatMapSuspend
import either.map
import either.onSuccess
import either.recover

class LaunchIxriDorUseCase(
    private val repository: IxriDorCloudDataSource,
    private val myDownloadedAudiosCache: AudioDownloadRepository,
    private val ixriDorCache: SessionHolder,
    private val userPreferences: UserPreferences,
    private val playerManager: PlayerManager,
    private val context: Context
) : ScopedUseCase<Unit>() {
    private lateinit var ixriDorDto: PlayArgs

    // An empty result falls back once to the downloaded audios.
    private suspend fun getFromApi(acceptEmpty: Boolean = false): Either<Failure, List<Audio>> =
        repository
            .getIxriDor(ixriDorDto.audioId, ixriDorDto.listId)
            .onSuccess {
                Logger.log("API: $it")
                it.applyPlayAuthor(ixriDorDto.playAuthor, false, true)
                it
            }
            .recover(emptyList())
            .flatMapSuspend {
                // With `acceptEmpty` true, an empty list is returned as-is, which ends the
                // back-and-forth between the two sources.
                if (it.isNotEmpty() || acceptEmpty)
                    Either.Success(it)
                else getFromCache(true)
            }

    // An empty result falls back once to the API.
    private suspend fun getFromCache(acceptEmpty: Boolean = false): Either<Failure, List<Audio>> =
        myDownloadedAudiosCache
            .fetchRecentAudiosExcept(ixriDorDto.audioId ?: -1)
            .map { it.filter { audio -> audio.id != ixriDorDto.audioId } }
            .onSuccess {
                Logger.log("CACHE: $it")
                it.applyPlayAuthor(ixriDorDto.playAuthor, false, true)
                it
            }.flatMapSuspend {
                if (it.isNotEmpty() || acceptEmpty)
                    Either.Success(it)
                else getFromApi(true)
            }

    private suspend fun fetchAudios(): Either<Failure, List<Audio>> =
        if (ixriDorDto.fromDownload) {
            getFromCache()
        } else {
            getFromApi()
        }

    override suspend fun run(): Either<Failure, Unit> {
        ixriDorDto = ixriDorCache.getData()
        // Without stored data, continue from the track that is playing.
        if (ixriDorDto.isEmpty() && playerManager.isPlaying()) {
            // Writes into the object returned by `getData`, so `fetchAudios` uses the playing
            // track's id.
            playerManager.getCurrentTrack()?.id?.let { ixriDorDto.audioId = it.toLong() }
        }
        return fetchAudios()
            .onSuccess {
                // Set before playback is posted to the main thread.
                userPreferences.isPlayFromIxriDor = true
                // `playList` runs on the main thread.
                mainThread {
                    playerManager.playList(
                        context,
                        it,
                        true, // changePlayerState
                        false, // updateActivePlaylist
                        false, // isFromPlaylistController
                        ixriDorDto.playAuthor
                    )
                }
            }
            .onSuccess { ixriDorCache.clearData() }
            .map { }
    }
}

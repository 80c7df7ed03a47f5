/*
 * Fetches the followed playlists from the playlist repository in doWork and returns them wrapped
 * by Either.of.
 */
package app.audio.usecase

import android.content.Context
import app.audio.repository.PlaylistRepository
import app.presenter2.CoroutineUseCase
import com.galtetro.app.model.AudioPlaylist
import either.Either

class GetPlaylistsUseCase(
    private val context: Context,
    val repository: PlaylistRepository
) : CoroutineUseCase<List<AudioPlaylist>, GetPlaylistsUseCase.Params>() {

    override suspend fun doWork(params: Params) =
            Either.of { repository.getFollowedPlaylists() }

    /**
     * Params() can be built with no arguments, since its single field defaults to true.
     */
    data class Params(val empty: Boolean = true)
}

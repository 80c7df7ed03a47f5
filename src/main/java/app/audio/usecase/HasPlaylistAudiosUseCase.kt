/*
 * Reports whether the pending playlist holds any audios by comparing its audio count with zero.
 */
package app.audio.usecase

import android.content.Context
import app.audio.repository3.AudioPlaylistRepository
import app.presenter2.CoroutineUseCase
import either.Either

class HasPlaylistAudiosUseCase(
        private val context: Context,
        val repository: AudioPlaylistRepository) : CoroutineUseCase<Boolean, HasPlaylistAudiosUseCase.Params>() {

    override suspend fun doWork(params: Params) =
            Either.of { repository.pendingPlaylist.blockingGet().numaudios != 0 }

    data class Params(val empty: Boolean = true)
}

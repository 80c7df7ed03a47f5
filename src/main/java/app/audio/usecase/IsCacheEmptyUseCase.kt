/*
 * Returns, wrapped in an Either, the repository's answer to whether any audio downloads exist, so
 * true means downloads are present.
 */
package app.audio.usecase

import android.content.Context
import app.audio.repository.AudioDownloadRepository
import app.presenter2.CoroutineUseCase
import either.Either

class IsCacheEmptyUseCase(
    private val context: Context,
    val repository: AudioDownloadRepository
) : CoroutineUseCase<Boolean, IsCacheEmptyUseCase.Params>() {

    override suspend fun doWork(params: Params) =
        Either.of { repository.hasAudioDownloads() }

    data class Params(val empty: Boolean = true)
}

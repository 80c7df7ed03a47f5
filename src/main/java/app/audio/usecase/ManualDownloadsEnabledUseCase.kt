/*
 * Reports whether any audio is downloading, and turns a failed check into false so this Single
 * does not error.
 */
package app.audio.usecase

import app.audio.repository.AudioDownloadRepository
import app.presenter2.SingleUseCase
import io.reactivex.Single

class ManualDownloadsEnabledUseCase internal constructor(private val repository: AudioDownloadRepository) : SingleUseCase<Boolean>() {

    override fun createSource(): Single<Boolean> = repository.hasDownloadingAudio().onErrorReturnItem(false)

}

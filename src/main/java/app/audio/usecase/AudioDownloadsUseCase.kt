/*
 * Exposes the repository's audio download list as a Single for the use-case base class to run,
 * with no parameters to set first.
 */
package app.audio.usecase

import app.audio.repository.AudioDownloadRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.model.AudioDownload
import io.reactivex.Single
import javax.inject.Inject

class AudioDownloadsUseCase : SingleUseCase<List<AudioDownload>>() {
    @Inject lateinit var repository: AudioDownloadRepository

    override fun createSource(): Single<List<AudioDownload>> =
            repository.getAudioDownloads()
}

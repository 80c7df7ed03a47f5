/*
 * Keeps a list of audios filled by either setter and passes it to the download repository's
 * deleteAll when the completable is built.
 */
package app.audio.usecase

import app.audio.repository.AudioDownloadRepository
import app.presenter2.UseCase
import com.galtetro.app.model.Audio
import io.reactivex.Completable
import javax.inject.Inject

class EnqueueAudiosUseCase : UseCase() {

    override fun createCompletable(): Completable =
        repository.deleteAll(audios)

    private val audios = mutableListOf<Audio>()
    @Inject lateinit var repository: AudioDownloadRepository

    fun setAudio(audio: Audio): EnqueueAudiosUseCase {
        // Each setter replaces the list instead of appending, so only the latest call counts.
        audios.clear()
        audios.add(audio)
        return this
    }

    fun setAudios(audio: List<Audio>): EnqueueAudiosUseCase {
        audios.clear()
        audios.addAll(audio)
        return this
    }
}

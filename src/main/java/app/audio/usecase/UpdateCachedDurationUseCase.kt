/*
 * Writes the set audio's cached duration to the repository as the download progress for that id.
 * If no audio has been set, the Completable completes at once without touching the repository.
 */
package app.audio.usecase

import app.audio.repository2.AudioRepository
import app.presenter2.UseCase
import com.galtetro.app.model.Audio
import io.reactivex.Completable

class UpdateCachedDurationUseCase internal constructor(private val repository: AudioRepository
) : UseCase() {
    private var audio: Audio? = null

    override fun createCompletable(): Completable =
            audio?.let {
                repository.updateDownloadProgress(it.id, it.cachedDuration)
            } ?: Completable.complete()

    fun setAudio(audio: Audio): UpdateCachedDurationUseCase {
        this.audio = audio
        return this
    }

}

/*
 * Marks a list of audios as liked in the repository and passes an overwrite flag; both the list
 * and the flag come from the last setter call.
 */
package app.audio.usecase

import app.audio.repository2.AudioRepository
import app.presenter2.UseCase
import com.galtetro.app.model.Audio
import io.reactivex.Completable

class SetLikedAudiosUseCase(private val repository: AudioRepository) : UseCase() {

    override fun createCompletable(): Completable {
        // With no audios set, the completable fails with IllegalStateException and the repository
        // is not called; for example, setAudios(emptyList(), true) ends here.
        return if (audios.isNotEmpty()) repository.setAudioLike(audios, overwrite)
        else Completable.error(IllegalStateException("The audio parameter is required"))
    }

    private var overwrite: Boolean = false
    private val audios = mutableListOf<Audio>()

    fun setAudio(audio: Audio, overwrite: Boolean): SetLikedAudiosUseCase {
        this.audios.clear()
        this.audios.add(audio)
        this.overwrite = overwrite
        return this
    }

    fun setAudios(audio: List<Audio>, overwrite: Boolean): SetLikedAudiosUseCase {
        this.audios.clear()
        this.audios.addAll(audio)
        this.overwrite = overwrite
        return this
    }
}

/*
 * Fetches one audio by id from the audio repository as a Single, using the id given to setAudioId.
 */
package app.audio.usecase

import app.audio.repository2.AudioRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.model.Audio
import io.reactivex.Single
import javax.inject.Inject

class AudioByIdUseCase : SingleUseCase<Audio>() {
    @Inject lateinit var repository: AudioRepository
    /**
     * Stays 0 until setAudioId is called.
     */
    private var audioId: Long = 0

    override fun createSource(): Single<Audio> =
            repository.getAudioById(audioId)

    fun setAudioId(audioId: Long): AudioByIdUseCase {
        this.audioId = audioId
        return this
    }
}

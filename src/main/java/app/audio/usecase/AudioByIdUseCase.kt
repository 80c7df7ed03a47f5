package app.audio.usecase

import app.audio.repository2.AudioRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.model.Audio
import io.reactivex.Single

class AudioByIdUseCase : SingleUseCase<Audio>() {
    lateinit var repository: AudioRepository
    /**
     * Defaults to 0 when setAudioId is not called. The result may be null.
     */
    private var audioId: Long = 0

    override fun createSource(): Single<Audio> =
            repository.getAudioById(audioId)

    fun setAudioId(audioId: Long): AudioByIdUseCase {
        this.audioId = audioId
        return this
    }
}

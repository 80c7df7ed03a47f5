/*
 * Toggles an audio's like state in the repository and emits the resulting audio; call setAudio
 * first, because reading the unset lateinit field throws.
 */
package app.audio.usecase

import app.audio.repository2.AudioRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.model.Audio
import io.reactivex.Single

class PersistAudioUseCase(private val mRepository: AudioRepository) : SingleUseCase<Audio>() {

    override fun createSource(): Single<Audio> {
        return mRepository.toggleAudioLike(audio)
    }

    private lateinit var audio: Audio

    fun setAudio(audio: Audio): PersistAudioUseCase {
        this.audio = audio
        return this
    }
}

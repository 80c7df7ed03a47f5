/*
 * Fetches an audio by the id given to setAudioId and saves it as a side effect once it arrives;
 * the id stays 0 until set.
 */
package app.audio.usecase

import app.audio.repository2.AudioRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.model.Audio
import io.reactivex.Single
import javax.inject.Inject

class GetAndSaveAudioUseCase : SingleUseCase<Audio>() {

    override fun createSource(): Single<Audio> {
        return repository.getAudioById(audioId).doOnSuccess { audio -> audio?.save() }
    }

    private var audioId: Long = 0
    @Inject lateinit var repository: AudioRepository

    fun setAudioId(audioId: Long): GetAndSaveAudioUseCase {
        this.audioId = audioId
        return this
    }
}

/*
 * Asks the repository whether the audio with the id given to setAudioId is liked, emitting one
 * Boolean; the id is 0 if never set.
 */
package app.audio.usecase

import app.audio.repository2.AudioRepository
import app.presenter2.SingleUseCase
import io.reactivex.Single
import javax.inject.Inject

class IsAudioSavedUseCase : SingleUseCase<Boolean>() {

    override fun createSource(): Single<Boolean> {
        return mRepository.isAudioLiked(audioId)
    }

    private var audioId: Long = 0
    @Inject lateinit var mRepository: AudioRepository

    fun setAudioId(audioId: Long): IsAudioSavedUseCase {
        this.audioId = audioId
        return this
    }
}

/*
 * Marks the set audio as read through the repository. Once that succeeds, it sends a
 * pending-episodes batch event that carries the current subscription count as text.
 */
package app.audio.usecase

import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Audio
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.BatchType
import app.audio.repository2.AudioRepository
import app.presenter2.SingleUseCase
import io.reactivex.Single

class SaveAudioUseCase internal constructor(private val mRepository: AudioRepository, private val appPreferences: AppPreferences) : SingleUseCase<Audio>() {
    /**
     * setAudio must be called before the source is built, or reading this lateinit field throws.
     */
    private lateinit var audio: Audio

    override fun createSource(): Single<Audio> =
            mRepository.markAsRead(audio).doOnSuccess {
                BatchHelper.sendEventWithData(
                        BatchType.PENDING_EPISODES.getKey(),
                        appPreferences.numSubscriptions.toString()
                )
            }

    fun setAudio(audio: Audio): SaveAudioUseCase {
        this.audio = audio
        return this
    }

}

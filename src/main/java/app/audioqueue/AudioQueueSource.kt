/*
 * Supplies the audio stream for a Flowable use case by returning the injected repository's
 * observeAudios, so injection must happen before createFlowable runs.
 */
package app.audioqueue

import app.di.injection.AudioQueueRepository
import app.usecase3.FlowableUseCase
import com.galtetro.app.model.Audio
import io.reactivex.Flowable
import javax.inject.Inject

class AudioQueueSource : FlowableUseCase<Audio>() {

    @Inject
    lateinit var audioQueueRepository: AudioQueueRepository

    override fun createFlowable(): Flowable<Audio> {
        return audioQueueRepository.observeAudios()
    }
}

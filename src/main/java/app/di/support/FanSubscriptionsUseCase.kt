/*
 * Streams fan subscription data for one podcast from the repository. setPodcastId must be called
 * before the flowable is created; otherwise subscribers receive an IllegalStateException as an
 * error signal.
 */
package app.di.support

import app.audio.repository.SupportRepository
import app.usecase3.FlowableUseCase
import com.galtetro.app.model.DorvoTor
import io.reactivex.Flowable
import javax.inject.Inject

class FanSubscriptionsUseCase : FlowableUseCase<DorvoTor>() {

    @Inject lateinit var supportRepository: SupportRepository

    private var podcastId: Long? = null

    override fun createFlowable(): Flowable<DorvoTor> {
        return podcastId?.let { podcastSupportId ->
            supportRepository.getFanSubscriptions(podcastSupportId)
        } ?: Flowable.error(IllegalStateException("The podcastId param cannot be null"))
    }

    fun setPodcastId(podcastId: Long): FanSubscriptionsUseCase {
        this.podcastId = podcastId
        return this
    }

}

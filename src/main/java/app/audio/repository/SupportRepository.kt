package app.audio.repository

import app.audio.download.DorvoTorRepository
import com.galtetro.app.data.myivoox.api.SupportService
import com.galtetro.app.model.DorvoTor
import io.reactivex.Completable
import io.reactivex.Flowable
import javax.inject.Inject

/**
 * Class to manage any support operation
 *
 * @property cache [DorvoTorRepository] a local cache of subscriptions
 * @property service [SupportService] a service to stop supporting a podcast
 */
class SupportRepository {

    /**
     * Must be assigned before use, or Kotlin throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var cache: DorvoTorRepository

    @Inject lateinit var service: SupportService

    /**
     * Observes any change in the [DorvoTor] of a podcast
     *
     * @param podcastId [Long] the podcast identifier
     * @return [Flowable] a stream of [DorvoTor]
     */
    fun getFanSubscriptions(podcastId: Long) = cache.observeSubscriptionByPodcast(podcastId)

    /**
     * Stop supporting a podcast
     * @param podcastId [Long] the podcast identifier
     * @return [Completable]
     */
    fun finishSupportPodcast(podcastId: Long): Completable {
        // The local subscription is deactivated only after the service call succeeds.
        return service.cancelSupport(podcastId)
                .andThen(cache.deactivateSubscription(podcastId))
    }
}

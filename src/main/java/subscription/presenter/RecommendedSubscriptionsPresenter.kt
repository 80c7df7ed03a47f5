/*
 * Passes the injected recommendation service and a repository derived from the injected cache to
 * the view whenever reset2 runs.
 */
package subscription.presenter

import app.analytics4.ScreenCache
import app.subscription.RecommendedPodcastRepository
import com.galtetro.app.data.subscription.api.RecommendedSubscriptionService
import com.galtetro.app.model.Origin
import playback.BasePlayer
import javax.inject.Inject

class RecommendedSubscriptionsPresenter : BasePlayer<RecommendedSubscriptionsPresenter.RecommendedSubscriptionsView>() {

    interface RecommendedSubscriptionsView {
        fun showRecommendations(service: RecommendedSubscriptionService, repository: RecommendedPodcastRepository)
    }

    @Inject lateinit var service: RecommendedSubscriptionService
    @Inject lateinit var cache: RecommendedPodcastRepository

    @Inject lateinit var screenCache: ScreenCache

    override fun reset2() {
        // The view receives what withOrigin returns for the subscription placeholder origin, not
        // the cache field itself.
        view?.showRecommendations(service, cache.withOrigin(Origin.SUBSCRIPTION_PLACEHOLDER_FRAGMENT))
    }
}

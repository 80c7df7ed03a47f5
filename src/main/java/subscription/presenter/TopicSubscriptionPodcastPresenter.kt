/*
 * Shows the podcasts of one topic category: reset2 points the injected repository and service at
 * the topic field and then gives both to the view, while resume records this screen with the
 * screen cache.
 */
package subscription.presenter

import app.analytics4.ScreenCache
import app.subscription.PodcastSubscriptionRepository
import com.galtetro.app.data.subscription.api.TopicCategoryPodcastService
import com.galtetro.app.model.TopicCategory
import kotlinx.coroutines.launch
import playback.BasePresenter
import javax.inject.Inject

class TopicSubscriptionPodcastPresenter : BasePresenter<TopicSubscriptionPodcastPresenter.TopicSubscriptionPodcastView>() {

    interface TopicSubscriptionPodcastView {
        fun showTopicPodcasts(service: TopicCategoryPodcastService, cache: PodcastSubscriptionRepository)
    }

    @Inject lateinit var cache: PodcastSubscriptionRepository
    @Inject lateinit var service: TopicCategoryPodcastService
    @Inject lateinit var currentScreenCache: ScreenCache
    /**
     * Must be set before reset2 runs; if it is still null, the repository gets a null topic
     * category and the service a null search url.
     */
    var topic: TopicCategory? = null

    override fun resume() {
        super.resume()
        scope.launch {
            currentScreenCache.track("TopicSubscriptionPodcastFragment")
        }
    }

    override fun reset2() {
        super.reset2()
        // The repository and service are configured before the view call, so the view receives
        // them already set to the current topic.
        cache.topicCategory = topic
        service.setSearch(topic?.url)
        view?.showTopicPodcasts(service, this.cache)
    }
}

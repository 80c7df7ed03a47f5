/*
 * Gives the view the injected topic category repository and topics service when reset2 runs, after
 * the base class's own reset2 step, and records this screen with the screen cache each time the
 * presenter resumes.
 */
package subscription.presenter

import app.analytics4.ScreenCache
import app.subscription.TopicCategoryRepository
import com.galtetro.app.data.subscription.api.TopicsPocastsService
import kotlinx.coroutines.launch
import playback.BasePresenter
import javax.inject.Inject

class NewSubscriptionPresenter : BasePresenter<NewSubscriptionPresenter.NewSubscriptionView>() {

    interface NewSubscriptionView {
        fun showSubscriptionData(cache: TopicCategoryRepository, service: TopicsPocastsService)
    }

    @Inject lateinit var cache: TopicCategoryRepository
    @Inject lateinit var service: TopicsPocastsService

    @Inject lateinit var screenCache: ScreenCache

    override fun resume() {
        super.resume()
        // Tracking is launched on the base class's scope, so resume returns without waiting for
        // it.
        scope.launch {
            screenCache.track("NewSubscriptionFragment")
        }
    }

    override fun reset2() {
        super.reset2()
        view?.showSubscriptionData(cache, service)
    }
}

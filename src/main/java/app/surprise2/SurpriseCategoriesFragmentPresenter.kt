/*
 * Presents the surprise category list. loadCategories records the page and passes it, together
 * with the service and topic cache, to the view to load. Each resume sends a screen event, and
 * choosing a topic is tracked separately through trackScreenView.
 */
package app.surprise2

import com.galtetro.app.data.explore.api.SurpriseCategoryService
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import playback.BasePlayer
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import app.cache.TopicCacheSource
import kotlinx.coroutines.launch

class SurpriseCategoriesFragmentPresenter constructor(
    private val service: SurpriseCategoryService,
    private val cache: TopicCacheSource,
    private val appAnalytics: AnalyticsTracker,
    private val screenCache: ScreenCache
) : BasePlayer<SurpriseCategoriesFragmentPresenter.SurpriseCategoriesView>() {

    /**
     * Private Properties
     */

    //region Private Properties

    private var page: Int = 0

    //endregion

    /**
     * Public Methods
     */

    //region Public Methods

    fun loadCategories(page: Int) {
        this.page = page
        // Unlike the audios presenter, the service and cache are passed through unconfigured, and
        // the page goes to the view as an argument.
        view?.showCategories(page, service, cache)
    }

    fun trackScreenView() {
        // Only records the topic-choice event, and runs only when a caller invokes it.
        appAnalytics.trackEvent(CustomFirebaseEventFactory.SurpriseMe.chooseTopic())
    }

    fun getScreenCache(): ScreenCache = screenCache

    //endregion

    /**
     * Override Methods
     */

    //region Override Methods
    override fun resume() {
        super.resume()
        scope.launch {
            // The event name is sent after the base resume, in a coroutine launched on the
            // inherited scope.
            getScreenCache().sendEvent("SurpriseCategoriesFragment")
        }
    }
    //endregion

    /**
     * View
     */

    //region View Interface
    interface SurpriseCategoriesView {

        fun showCategories(page: Int, service: SurpriseCategoryService, cache: TopicCacheSource)

    }
    //endregion
}

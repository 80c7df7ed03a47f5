/*
 * Runs the explore podcast screen. loadCategory scopes the injected service and cache to a
 * category and hands both to the view, and loadFilters builds the podcast filters only once. All
 * dependencies are field-injected, so injection must finish before any call.
 */
package app.surprise2

import android.content.Context
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import app.filter.FilterFactory
import app.search.cache2.BeltaTecCache
import com.galtetro.app.data.explore.api.ExplorePodcastService
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.model.Origin
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import kotlinx.coroutines.launch
import playback.BasePresenter
import javax.inject.Inject

class ExplorePodcastPresenter : BasePresenter<ExplorePodcastPresenter.ExplorePodcastView>() {

    @Inject lateinit var service: ExplorePodcastService

    @Inject lateinit var cache: BeltaTecCache

    @Inject lateinit var context: Context

    @Inject lateinit var appAnalytics: AnalyticsTracker

    @Inject lateinit var screenCache: ScreenCache

    /**
     * Set by loadCategory, and reading it before that throws.
     */
    lateinit var category: Category

    private var filters: ArrayList<Filter> = ArrayList()

    fun loadCategory(categoryExtra: Category) {
        this.category = categoryExtra
        // The view receives what setCategory and setOrigin return, so the cache also carries the
        // explore podcast origin.
        view?.showPodcasts(
                service.setCategory(category),
                cache.setCategory(category).setOrigin(Origin.EXPLORE_PODCAST_FRAGMENT)
        )
    }

    fun loadFilters() {
        // The podcast filter event is logged on every call, even when the filters are already
        // held.
        appAnalytics.trackEvent(CustomFirebaseEventFactory.Explore.filterPodcast())

        // An empty list, including one given to setFilters, is rebuilt from the factory.
        if (filters.isEmpty()) {
            filters = FilterFactory.createExplorePodcastFilters(context)
        }

        view?.showFilters(filters)
    }

    fun setFilters(filters: ArrayList<Filter>){
        this.filters = filters
    }

    override fun resume() {
        super.resume()
        scope.launch {
            screenCache.setScreen("ExplorePodcastFragment")
        }

    }

    interface ExplorePodcastView {
        fun showPodcasts(service: ExplorePodcastService, cache: BeltaTecCache)
        fun showFilters(filters: ArrayList<Filter>)
    }
}

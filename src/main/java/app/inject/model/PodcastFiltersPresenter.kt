/*
 * Caches the filter list shown for a podcast. The first load runs the subscription filters use
 * case and stores its result, and later loads show the cached list without fetching. updateFilters
 * replaces the cache, so the next load shows the replacement.
 */
package app.inject.model

import app.analytics3.AnalyticsTracker
import app.search.filter.SubscriptionFiltersUseCase
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.model.Podcast
import playback.BasePresenter

class PodcastFiltersPresenter(private val getFiltersByPodcast: SubscriptionFiltersUseCase, private val appAnalytics: AnalyticsTracker) : BasePresenter<PodcastFiltersPresenter.FiltersView>() {
    lateinit var podcast: Podcast
    var filters = arrayListOf<Filter>()

    fun loadFilters(podcast: Podcast) {
        // An empty list triggers a fetch, including one that an earlier fetch returned, so an
        // empty result is fetched again on every call.
        if (this.filters.isEmpty()) {
            getFiltersByPodcast.podcast = podcast
            getFiltersByPodcast.execute(
                success = { filters = it; view?.showFilters(filters) })
        } else {
            view?.showFilters(filters)
        }
    }

    fun updateFilters(filters: kotlin.collections.ArrayList<Filter>) {
        this.filters = filters
    }

    interface FiltersView {

        fun showFilters(filters: kotlin.collections.ArrayList<Filter>)
    }
}

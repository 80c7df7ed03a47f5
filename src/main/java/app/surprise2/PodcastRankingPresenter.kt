/*
 * Presents the podcast ranking screen and its subcategory filter. The filter list is built once
 * and kept. Applying a selection stores it, sets the matching category on the injected service and
 * asks the view to refresh. reset2 gives the service and repository to the view, and resume
 * records the screen name.
 */
package app.surprise2

import android.content.Context
import app.analytics4.ScreenCache
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.filter.model.FilterType
import com.galtetro.app.data.podcast.api.PodcastRankingService
import app.di.injectors.PodcastRankingRepository
import app.filter.FilterFactory
import playback.BasePlayer
import javax.inject.Inject
import kotlinx.coroutines.launch

class PodcastRankingPresenter : BasePlayer<PodcastRankingPresenter.PodcastRankingView>() {
    @Inject

    lateinit var service: PodcastRankingService
    @Inject

    lateinit var cache: PodcastRankingRepository
    @Inject

    lateinit var context: Context
    @Inject
    lateinit var screenCache: ScreenCache

    /**
     * Empty until loadFilters builds it or applyFilters stores a list. Once it is non-empty it is
     * reused, so a selection made earlier survives later loadFilters calls.
     */
    private var filters = arrayListOf<Filter>()

    fun loadFilters() {
        if (filters.isEmpty()) {
            filters = FilterFactory.createSubcategoryFilters(context)
        }
        item?.showFilters(filters)
    }

    fun applyFilters(filters: ArrayList<Filter>) {
        this.filters = filters
        // The category is read from the subcategory filter's selection and set on the service
        // before refreshList is requested.
        val category = FilterFactory.getSelectedCategory(FilterType.SUBCATEGORY_FILTER, filters)
        service.setCategory(category)
        item?.refreshList()
    }

    override fun resume() {
        super.resume()
        scope.launch { screenCache.setCurrentScreen("PodcastRankingFragment") }
    }

    override fun reset2() {
        item?.showPodcastRanking(service, cache)
    }

    interface PodcastRankingView {

        fun showPodcastRanking(service: PodcastRankingService, cache: PodcastRankingRepository)

        fun showFilters(filters: ArrayList<Filter>)

        fun refreshList()
    }

}

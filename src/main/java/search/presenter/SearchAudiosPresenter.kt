/*
 * Builds the search filters for the query once and shows them on the attached view. On resume, it
 * records this screen's name in the screen cache from a launched coroutine.
 */
package search.presenter

import android.content.Context
import app.analytics4.ScreenCache
import com.galtetro.app.data.filter.model.Filter
import app.filter.FilterFactory
import playback.BasePresenter
import kotlinx.coroutines.launch

class SearchAudiosPresenter(private val context: Context, val currentScreenCache: ScreenCache) : BasePresenter<SearchAudiosPresenter.SearchAudiosView>() {

    var filters = ArrayList<Filter>()

    /**
     * Set this before the first loadResults call, because later calls reuse the filters built from
     * its earlier value.
     */
    var query: String = ""

    fun loadResults() {
        // Filters are built only once and reused afterwards
        if (filters.isEmpty()) filters = FilterFactory.createSearchFilters(context, query)
        view?.showFilters(filters)
    }

    override fun resume() {
        super.resume()
        scope.launch { currentScreenCache.updateCurrentScreen("SearchAudiosFragment") }
    }

    interface SearchAudiosView {
        fun showFilters(filters: ArrayList<Filter>)
    }
}

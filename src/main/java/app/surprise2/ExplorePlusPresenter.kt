/*
 * Supplies the plus screen's filters, building them from the factory on the first load and reusing
 * them afterwards. Each plus click logs a filter event before loading, and resume records the
 * screen name in the cache.
 */
package app.surprise2

import android.content.Context
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import app.filter.FilterFactory
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import kotlinx.coroutines.launch
import playback.BasePlayer

class ExplorePlusPresenter(
        private val appContext: Context,
        private val appAnalytics: AnalyticsTracker,
        val screenCache: ScreenCache
) : BasePlayer<ExplorePlusPresenter.ExplorePlusView>() {

    /**
     * Public and mutable, so callers may swap the list, and an empty list is rebuilt on the next
     * load.
     */
    var filters: ArrayList<Filter> = ArrayList()

    fun onPlusClicked() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.Explore.filterAudios())
        loadFilters()
    }

    fun loadFilters() {
        if (filters.isEmpty()) {
            filters = FilterFactory.getPlusFilters(appContext)
        }
        item?.showFilters(filters)
    }

    /**
     * Shows the held filters again without rebuilding them.
     */
    fun refresh() {
        loadFilters()
    }

    override fun resume() {
        super.resume()
        scope.launch {
            screenCache.setScreen("galtetro_plus")
        }
    }

    interface ExplorePlusView {
        fun showFilters(filters: ArrayList<Filter>)
    }
}

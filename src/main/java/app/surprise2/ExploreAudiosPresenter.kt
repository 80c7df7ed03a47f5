/*
 * Keeps the explore audios filters and category in fields that are injected rather than passed to
 * the constructor, so injection must be done before any method runs. loadFilters builds the
 * default filters only when none are held, logs the filter event and passes the list to the view.
 * setFilters replaces the list, and resume records the screen name.
 */
package app.surprise2

import android.content.Context
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import app.filter.FilterFactory
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import kotlinx.coroutines.launch
import playback.BasePresenter
import javax.inject.Inject

class ExploreAudiosPresenter : BasePresenter<ExploreAudiosPresenter.ExploreAudiosView>() {

    @Inject lateinit var context: Context

    @Inject lateinit var appAnalytics: AnalyticsTracker

    @Inject lateinit var currentScreenCache: ScreenCache

    private var category: Category? = null
    private var filters: ArrayList<Filter> = ArrayList()

    fun loadFilters() {
        // An empty list, including one passed to setFilters, is rebuilt from the factory on the
        // next load.
        if (filters.isEmpty()) {
            filters = FilterFactory.createExploreFilters(context)
        }
        appAnalytics.trackEvent(CustomFirebaseEventFactory.Explore.filterAudios())
        view?.showFilters(filters)
    }

    fun setFilters(filters: ArrayList<Filter>) {
        this.filters = filters
    }

    fun setCategory(category: Category?) {
        this.category = category
    }

    override fun resume() {
        super.resume()
        scope.launch {
            currentScreenCache.setScreen("ExploreAudiosFragment")
        }
    }

    interface ExploreAudiosView {
        fun showFilters(filters: ArrayList<Filter>)
    }
}

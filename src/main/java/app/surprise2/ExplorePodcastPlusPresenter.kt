/*
 * Gives the view the paged podcast service and cache so that the view does the loading, and
 * records the screen name on resume.
 */
package app.surprise2

import android.content.Context
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import app.cache.PodcastCacheSource
import com.galtetro.app.data.explore.api.ExplorePodcastPlusPagedService
import kotlinx.coroutines.launch
import playback.BasePresenter

class ExplorePodcastPlusPresenter(
    val pagedService: ExplorePodcastPlusPagedService,
    private val cache: PodcastCacheSource,
    private val context: Context,
    private val appAnalytics: AnalyticsTracker,
    val screenCache: ScreenCache
) : BasePresenter<ExplorePodcastPlusPresenter.ExplorePodcastPlusView>() {

    fun loadPodcasts() {
        // Nothing is fetched here, and the call is skipped when no view is attached.
        view?.showPodcasts(pagedService, cache)
    }

    override fun resume() {
        super.resume()
        scope.launch {
            screenCache.setScreen("ExplorePodcastPlusFragment")
        }
    }

    interface ExplorePodcastPlusView {
        fun showPodcasts(service: ExplorePodcastPlusPagedService, cache: PodcastCacheSource)
    }
}

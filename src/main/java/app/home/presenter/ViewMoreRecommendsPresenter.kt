/*
 * Opens the screen that lists more recommendations, built on BasePlayer. On resume it records this
 * screen's name in the screen cache, inside a coroutine in the inherited scope. reset2 passes the
 * service and cache to the item, which loads and shows the recommendations itself.
 */
package app.home.presenter

import app.analytics4.ScreenCache
import app.data.audio.FeaturedRecommendCache
import com.galtetro.app.data.home.api.RecommendationService
import kotlinx.coroutines.launch
import playback.BasePlayer

class ViewMoreRecommendsPresenter(private val service: RecommendationService,
                                  private val cache: FeaturedRecommendCache,
                                  private val currentScreenCache: ScreenCache): BasePlayer<ViewMoreRecommendsPresenter.ViewMoreRecommendsView>() {

    override fun resume() {
        super.resume()
        scope.launch {
            // The name string is the key that other readers of ScreenCache see for this screen.
            currentScreenCache.setCurrentScreen("ViewMoreRecommendsFragment")
        }
    }

    override fun reset2() {
        // If the item is null, the safe call does nothing and no recommendations are shown.
        item?.showRecommendations(service, cache)
    }

    interface ViewMoreRecommendsView {
        fun showRecommendations(recommendationService: RecommendationService,
                                cache: FeaturedRecommendCache)
    }
}

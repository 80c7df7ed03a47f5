/*
 * Binds a recommended-items home entry by hiding loading and showing its recommendations. On
 * teardown it asks the view to destroy itself before running the base presenter's own onDestroy.
 */
package app.home.presenter

import adapter.BasePresenter
import app.home.HomeItem
import com.galtetro.app.model.HomeRecommendation

class HomeRecommendationPresenter : BasePresenter<
        HomeItem.RecommendedItems, HomeRecommendationPresenter.HomeRecommendationView>() {
    override fun onBind() {
        view?.hideLoading()
        view?.showRecommendations(data.items)
    }

    override fun onDestroy() {
        view?.destroy()
        super.onDestroy()
    }

    interface HomeRecommendationView {
        fun hideLoading()
        fun showRecommendations(items: List<HomeRecommendation>)
        fun destroy()
    }
}

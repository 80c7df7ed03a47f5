/*
 * Binds a related-podcast item to an optional view. bindView shows loading, then hands over the
 * item's podcast value object; onDestroy only tells the view to destroy itself.
 */
package app.di.controller

import adapter.BasePresenter
import app.analytics3.AnalyticsTracker
import app.related.item.RelatedItem
import com.galtetro.app.related.presentation.model.RelatedPodcastVo
import com.galtetro.core.user.UserPreferences

class RelatedPodcastPresenter(
    private val appAnalytics: AnalyticsTracker,
    private val userPrefs: UserPreferences
) : BasePresenter<RelatedItem.RelatedPodcastItem, RelatedPodcastPresenter.RelatedPodcastView?>() {

    override fun bindView() {
        view?.showLoading()
        view?.showRelatedPodcast(data.relatedPodcast)
    }

    override fun onDestroy() {
        view?.destroy()
    }

    /**
     * Reads through to the bound item on each access, so data must already be set.
     */
    val relatedPodcast: RelatedPodcastVo
        get() = data.relatedPodcast

    interface RelatedPodcastView {
        fun showLoading()
        fun showRelatedPodcast(relatedPodcast: RelatedPodcastVo)
        fun destroy()
    }
}

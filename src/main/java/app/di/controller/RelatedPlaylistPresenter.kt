/*
 * Binds a related-playlist item to an optional view. bindView shows loading, then hands over the
 * item's playlist value object; onDestroy only tells the view to destroy itself.
 */
package app.di.controller

import adapter.BasePresenter
import app.analytics3.AnalyticsTracker
import app.related.item.RelatedItem
import com.galtetro.app.related.presentation.model.RelatedPlaylistVo
import com.galtetro.core.user.UserPreferences

class RelatedPlaylistPresenter(
    private val appAnalytics: AnalyticsTracker,
    private val userPrefs: UserPreferences
) : BasePresenter<RelatedItem.RelatedPlaylistItem, RelatedPlaylistPresenter.RelatedPlaylistView?>() {

    override fun bindView() {
        view?.showLoading()
        view?.showRelatedPlaylist(data.relatedPlaylist)
    }

    override fun onDestroy() {
        view?.destroy()
    }

    /**
     * Reads through to the bound item on each access, so data must already be set.
     */
    val relatedPlaylist: RelatedPlaylistVo
        get() = data.relatedPlaylist

    interface RelatedPlaylistView {
        fun showLoading()
        fun showRelatedPlaylist(relatedPlaylist: RelatedPlaylistVo)
        fun destroy()
    }
}

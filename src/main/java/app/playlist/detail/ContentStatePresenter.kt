/*
 * Shows either the results or the empty view, depending on what the attached view reports, and
 * hides the other. It does nothing when no view is attached.
 */
package app.playlist.detail

import app.tordelia.TordeLiaPresenter

class ContentStatePresenter : TordeLiaPresenter<ContentStatePresenter.ContentStateView>() {
    override fun updateView() {
        super.updateView()
        view?.let {
            // The two views never show together. With results, the empty view is hidden. Without
            // results, the results are hidden.
            if (it.hasResults()) {
                it.showResults()
                it.hideEmptyView()
            } else {
                it.showEmptyView()
                it.hideResults()
            }
        }
    }



    interface ContentStateView: TordeLiaPresenter.View {
        fun hasResults(): Boolean
        fun showResults()
        fun showEmptyView()
        fun hideEmptyView()
        fun hideResults()
    }
}

/*
 * Binds one comment row by pushing a Comment's fields into a CommentView and deciding header and
 * footer visibility from the row's position and the view's loading state. onBind looks up the
 * item's index in the shared model list before any visibility checks. The click handlers forward
 * the current item back to the view for highlighting.
 */
package app.comment.presenter

import android.text.TextUtils
import adapter.BasePresenter
import com.galtetro.app.model.Comment
import com.galtetro.app.util.AppLog
import com.galtetro.app.util.AppUtils

class CommentPresenter : BasePresenter<Comment, CommentPresenter.CommentView>() {


    /**
     * The load-more footer shows only when the view is idle and the row is not the first one. For
     * example, with position 3 and not loading, it is shown. With position 0, or -1 when the item
     * is missing from the list, it is hidden.
     */
    private fun updateFooter() {
        view?.let {
            if (!it.isLoading()) {
                if (position > 0) {
                    it.showLoadMore()
                } else {
                    it.hideLoadMore()
                }
            } else it.hideLoadMore()
        }
    }

    /**
     * This is true only for the first row while nothing is loading.
     */
    private fun shouldShowHeader(): Boolean {
        return (position == 0
                && view?.isLoading() == false)
    }


    override fun onBind() {
        AppLog.debug("commentt view: " + item.text + " repplies " + item.numReplies + " header " + shouldShowHeader())
        // indexOf gives -1 when the item is not in models, so neither the header nor the footer
        // branch treats the row as first.
        position = models.indexOf(item)

        view?.let {
            // Old content is cleared first, so a recycled row keeps no avatar, badge or count from
            // a previous comment.
            it.clearViews()
            it.setHeaderVisible(!shouldShowHeader())
            if (!TextUtils.isEmpty(item.userimage)) {
                it.loadAvatar(item.userimage)
            }
            it.setName(item.username ?: "")
            it.setTimeAgo(AppUtils.getTimeAgo(item.timestamp))
            it.setText2(item.text ?: "")
            if (item.isProducer) {
                it.showProducerBadge()
            } else {
                it.hideProducerBadge()
            }

            if (!shouldShowHeader()) {
                it.setRepliesCount(item.numReplies)
            }

            updateFooter()
        }
    }

    fun onReplyClicked() {
        // A reply highlight (withHero true) needs an idObject greater than zero. Otherwise the
        // click does nothing.
        if (item.idObject > 0) {
            view?.highlightComment(item, true)
        }
    }

    fun onItemClicked() {
        view?.highlightComment(item, false)
    }

    interface CommentView {
        fun clearViews()
        fun setHeaderVisible(visible: Boolean)
        fun setRepliesCount(numReplies: Long)
        fun setName(username: String)
        fun loadAvatar(userimage: String)
        fun setText2(text: String)
        fun setTimeAgo(timeAgo: String)
        fun showProducerBadge()
        fun hideProducerBadge()
        fun showLoadMore()
        fun hideLoadMore()
        fun isLoading(): Boolean
        fun highlightComment(comment: Comment, withHero: Boolean)
    }
}

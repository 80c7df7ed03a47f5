/*
 * Pushes a queue header item's title resource into the bound view, plus a padding dimension
 * resource chosen by whether the header is marked as related.
 */
package app.player.presenter

import adapter.BasePresenter
import app.queue.model.AudioQueueItem
import com.galtetro.app.R

class HeaderItemPresenter : BasePresenter<AudioQueueItem.HeaderItem, HeaderItemPresenter.HeaderItemView>() {

    override fun updateView() {
        view?.apply {
            setTitle(item.titleResId)
            // Both calls pass resource ids, not pixel values, so the view has to resolve them
            // itself.
            setPadding(if (item.isRelated) R.dimen.content_xpadding else R.dimen.tinny_padding)
        }
    }

    interface HeaderItemView {
        fun setTitle(title: Int)
        fun setPadding(padding: Int)
    }

}

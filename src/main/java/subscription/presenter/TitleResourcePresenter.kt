/*
 * Binds a section header by passing the name string resource id of its section item data to the
 * view as the title.
 */
package subscription.presenter

import adapter.BasePresenter
import app.podcast.list.ListItem

class TitleResourcePresenter : BasePresenter<ListItem.SectionItem, TitleResourcePresenter.TitleResourceView>() {

    override fun bind() {
        view?.setTitle(data.nameResId)
    }

    interface TitleResourceView {
        fun setTitle(titleResId: Int)
    }

}

/*
 * Presents a surprise-me section. onStart copies the section's tracking origin and its first item
 * before showing content, and onDestroy tells the view to destroy itself.
 */
package app.presenter

import adapter.BasePresenter
import dynamiccontent.DynamicSectionItem
import com.galtetro.app.model.Origin
import app.analytics3.AssociatedContent as Trackable

class SurpriseMePresenter : BasePresenter<DynamicSectionItem.SurpriseMeItem, SurpriseMePresenter.TrackablePresenterView>() {

    interface TrackablePresenterView {
        fun showContent()
        fun destroy()
    }

    lateinit var origin : Origin
    var trackable: Trackable? = null
        private set

    override fun onStart() {
        origin = data.sectionVo.trackingOrigin
        if (!data.sectionVo.itemList.isNullOrEmpty())
            // The cast throws if the first item is not AssociatedContent. An empty or null list
            // leaves trackable unchanged.
            trackable = data.sectionVo.itemList.first() as Trackable
        view?.showContent()
    }

    override fun onDestroy() {
        view?.destroy()
        super.onDestroy()
    }
}

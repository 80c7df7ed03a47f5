/*
 * Presents a header section by passing the header's description to the view on load. It reads
 * headerVo rather than sectionVo.
 */
package app.di.injector

import adapter.BasePresenter
import dynamiccontent.DynamicSectionItem

class DynamicSectionTextPresenter :
    BasePresenter<DynamicSectionItem.HeaderItem, DynamicSectionTextPresenter.DynamicSectionTextView>() {

    interface DynamicSectionTextView {
        fun setDescription(description: String)
    }

    override fun onLoad() {
        view?.setDescription(data.headerVo.description)
    }

}

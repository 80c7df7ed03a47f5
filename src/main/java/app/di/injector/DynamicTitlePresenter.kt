/*
 * Shows the name of an alerts section as the view's title when it is created.
 */
package app.di.injector

import adapter.BasePresenter
import dynamiccontent.DynamicSectionItem

class DynamicTitlePresenter : BasePresenter<DynamicSectionItem.AlertsSectionItem, DynamicTitlePresenter.TitleView>() {
    override fun onCreate() {
        getView()?.setTitle(getData().sectionVo.name)
    }

    interface TitleView {
        fun setTitle(title: String)
    }
}

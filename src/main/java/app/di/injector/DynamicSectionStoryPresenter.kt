/*
 * Presents a stories section. onLoad stores the tracking origin, shows loading, sets the title and
 * navigation, and hands the view the section's items as story groups. Unlike the other section
 * presenters it pushes no description. openNavigation builds a NavigationVo from the section name
 * and navigation, and onDestroy destroys the view before the base class runs.
 */
package app.di.injector

import adapter.BasePresenter
import android.content.Context
import com.galtetro.app.dynamiccontent.data.model.DynamicNavigation
import dynamiccontent.DynamicItem
import dynamiccontent.DynamicSectionItem
import dynamiccontent.StoryGroup as DynamicStoryGroupVo
import com.galtetro.app.model.Origin
import com.galtetro.core.navigation.presentation.model.NavigationVo
import torvenor.bajoca.lib.ifNotNull
import app.ext.navigateTo

class DynamicSectionStoryPresenter :
    BasePresenter<DynamicSectionItem.StoriesItem, DynamicSectionStoryPresenter.DynamicSectionStoryView>() {

    lateinit var trackingOrigin: Origin

    interface DynamicSectionStoryView {
        fun destroy()
        fun showLoading()
        fun showNavigation(navigation: DynamicNavigation)
        fun showStoryGroups(groups: List<DynamicItem>)
        fun setTitle(title: String)
    }

    /**
     * Generic erasure makes this cast unchecked, so the elements are not verified here. An item
     * that is not a StoryGroup fails only where it is later used as one.
     */
    private fun getStoryGroups() = data.sectionVo.itemList as List<DynamicStoryGroupVo>

    override fun onLoad() {
        trackingOrigin = data.sectionVo.trackingOrigin
        view?.showLoading()
        view?.setTitle(data.sectionVo.name)
        view?.showNavigation(data.sectionVo.navigation)
        view?.showStoryGroups(getStoryGroups())
    }

    override fun onDestroy() {
        view?.destroy()
        super.onDestroy()
    }

    /**
     * Does nothing unless navigationType and uri are both non-null. A null keepContent becomes
     * false.
     */
    fun openNavigation(context: Context) {
        ifNotNull(
            data.sectionVo.navigation.navigationType,
            data.sectionVo.navigation.uri
        ) { navigationType, uri ->
            navigateTo(
                NavigationVo(
                    title = data.sectionVo.name,
                    type = navigationType,
                    uri = uri,
                    firstPageCached = data.sectionVo.navigation.keepContent ?: false
                ),
                context
            )
        }
    }
}

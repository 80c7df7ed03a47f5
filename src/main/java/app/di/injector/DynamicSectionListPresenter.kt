/*
 * Presents a grid section as a list. onLoad records the tracking origin, shows loading, then
 * passes the title, description, navigation and the unchanged item list to the view. onDestroy
 * destroys the view before the base class runs. Among these section presenters, only this
 * openNavigation passes true as a third argument to navigateTo.
 */
package app.di.injector

import adapter.BasePresenter
import android.content.Context
import com.galtetro.app.dynamiccontent.data.model.DynamicNavigation
import dynamiccontent.DynamicItem
import dynamiccontent.DynamicSectionItem
import com.galtetro.app.model.Origin
import com.galtetro.core.navigation.presentation.model.NavigationVo
import torvenor.bajoca.lib.ifNotNull
import app.ext.navigateTo

class DynamicSectionListPresenter : BasePresenter<DynamicSectionItem.GridItem, DynamicSectionListPresenter.DynamicSectionListView>() {

    /**
     * Assigned in onLoad, so accessing it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var trackingOrigin: Origin

    interface DynamicSectionListView {
        fun destroy()
        fun showLoading()
        fun showNavigation(navigation: DynamicNavigation)
        fun showItems(items: List<DynamicItem>)
        fun setDescription(description: String)
        fun setTitle(title: String)
    }

    override fun onLoad() {
        trackingOrigin = data.sectionVo.trackingOrigin
        view?.showLoading()
        view?.setTitle(data.sectionVo.name)
        view?.setDescription(data.sectionVo.description)
        view?.showNavigation(data.sectionVo.navigation)
        view?.showItems(data.sectionVo.itemList)
    }

    override fun onDestroy() {
        view?.destroy()
        super.onDestroy()
    }

    /**
     * Navigates only when both navigationType and uri are present. A null keepContent means the
     * first page is not cached. The title shown on the target is the section name.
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
                context,
                true
            )
        }
    }

}

/*
 * Binds a dynamic carousel section to a detail view and opens the section's navigation target on
 * request. onCreate records the section's tracking origin and pushes the content, title,
 * description, navigation and item list to the view. openNavigation builds its target from the
 * same section data.
 */
package app.di.injector

import adapter.BasePresenter
import android.content.Context
import com.galtetro.app.dynamiccontent.data.model.DynamicNavigation
import com.galtetro.app.model.Origin
import com.galtetro.core.navigation.presentation.model.NavigationVo
import dynamiccontent.DynamicItem
import dynamiccontent.DynamicSectionItem
import torvenor.bajoca.lib.ifNotNull
import app.ext.navigateTo

class DynamicDetailPresenter : BasePresenter<DynamicSectionItem.CarouselItem, DynamicDetailPresenter.DetailView>() {

    /**
     * Set only in onCreate, so reading it earlier throws an uninitialized-property exception.
     */
    lateinit var trackingOrigin: Origin

    override fun onCreate() {
        trackingOrigin = getData().sectionVo.trackingOrigin

        getView()?.showContent()
        getView()?.setTitle(getData().sectionVo.name)
        getView()?.setDescription(getData().sectionVo.description)
        getView()?.setNavigation(getData().sectionVo.navigation)
        getView()?.setButtons(getData().sectionVo.itemList)
    }

    override fun onDestroy() {
        getView()?.destroy()
        super.onDestroy()
    }

    fun openNavigation(context: Context) {
        // Navigation runs only when both type and uri are non-null; otherwise the call does
        // nothing.
        ifNotNull(getData().sectionVo.navigation.navigationType, getData().sectionVo.navigation.uri) { type, uri ->
            val navigationVo = NavigationVo(
                getData().sectionVo.name,
                type,
                uri,
                getData().sectionVo.navigation.keepContent ?: false
            )
            navigateTo(navigationVo, context)
        }
    }

    interface DetailView {
        fun setTitle(title: String)
        fun setDescription(description: String)
        fun setButtons(buttons: List<DynamicItem>)
        fun showContent()
        fun setNavigation(navigation: DynamicNavigation)
        fun destroy()
    }
}

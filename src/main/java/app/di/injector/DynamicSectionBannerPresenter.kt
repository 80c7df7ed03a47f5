/*
 * Presents a banner section: on load it pushes the section's title, description and navigation to
 * the view. openNavigation turns the same navigation into a NavigationVo and navigates with it.
 * Both read data, so data must be set before either of them runs.
 */
package app.di.injector

import adapter.BasePresenter
import android.content.Context
import com.galtetro.app.dynamiccontent.data.model.DynamicNavigation
import dynamiccontent.DynamicSectionItem
import com.galtetro.core.navigation.presentation.model.NavigationVo
import torvenor.bajoca.lib.ifNotNull
import app.ext.navigateTo

class DynamicSectionBannerPresenter :
    BasePresenter<DynamicSectionItem.ListItem, DynamicSectionBannerPresenter.DynamicSectionBannerView>() {

    interface DynamicSectionBannerView {
        fun showNavigation(navigation: DynamicNavigation)
        fun setDescription(description: String)
        fun setTitle(title: String)
    }

    override fun onLoad() {
        view?.setTitle(data.sectionVo.name)
        view?.setDescription(data.sectionVo.description)
        view?.showNavigation(data.sectionVo.navigation)
    }

    /**
     * Does nothing unless both navigationType and uri are non-null. A missing keepContent counts
     * as false, so the first page is not cached.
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

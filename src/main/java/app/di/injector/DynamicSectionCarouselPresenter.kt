/*
 * Presents a carousel section: onLoad records the tracking origin, shows loading, pushes the
 * title, description and navigation, then hands the view the section's items split into pages.
 * openNavigation builds a NavigationVo from the section, and onDestroy tears the view down before
 * the base class runs.
 */
package app.di.injector

import adapter.BasePresenter
import android.content.Context
import com.galtetro.app.dynamiccontent.data.model.DynamicNavigation
import dynamiccontent.DynamicSectionItem
import com.galtetro.app.model.Origin
import com.galtetro.core.navigation.presentation.model.NavigationVo
import torvenor.bajoca.lib.ifNotNull
import app.ext.navigateTo

class DynamicSectionCarouselPresenter :
    BasePresenter<DynamicSectionItem.CarouselItem, DynamicSectionCarouselPresenter.DynamicSectionCarouselView>() {

    /**
     * Set only in onLoad, so reading it before the first onLoad throws.
     */
    lateinit var trackingOrigin: Origin

    interface DynamicSectionCarouselView {
        fun destroy()
        fun showLoading()
        fun showNavigation(navigation: DynamicNavigation)
        fun showCarouselItems(items: List<List<DynamicSectionItem>>)
        fun setDescription(description: String)
        fun setTitle(title: String)
    }

    override fun onLoad() {
        trackingOrigin = data.sectionVo.trackingOrigin
        view?.showLoading()
        view?.setTitle(data.sectionVo.name)
        view?.setDescription(data.sectionVo.description)
        view?.showNavigation(data.sectionVo.navigation)
        // The section's items, a page of itemsPerPage each (one page when it is unset).
        val items = data.sectionVo.itemList.map { it as DynamicSectionItem }
        // For example, 7 items with itemsPerPage 3 give pages of 3, 3 and 1, and itemsPerPage 0
        // puts all 7 in one page. coerceAtLeast(1) keeps an empty list from passing 0 to chunked,
        // which rejects it, so that case yields no pages.
        view?.showCarouselItems(items.chunked(data.sectionVo.itemsPerPage.takeIf { it > 0 } ?: items.size.coerceAtLeast(1)))
    }

    override fun onDestroy() {
        view?.destroy()
        super.onDestroy()
    }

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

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
     * Assigned in onCreate; reading it before then throws.
     */
    lateinit var trackingOrigin: Origin

    override fun onCreate() {
        trackingOrigin = getData().section.origin

        getView()?.showContent()
        getView()?.setTitle(getData().section.title)
        getView()?.setDescription(getData().section.description)
        getView()?.setNavigation(getData().section.navigation)
        getView()?.setButtons(getData().section.items)
    }

    /**
     * The view is destroyed before the base class teardown runs.
     */
    override fun onDestroy() {
        getView()?.destroy()
        super.onDestroy()
    }

    fun openNavigation(context: Context) {
        // No navigation unless both type and uri are non-null; a null keepContent is treated as
        // false.
        ifNotNull(getData().section.navigation.navigationType, getData().section.navigation.uri) { type, uri ->
            val navigationVo = NavigationVo(
                getData().section.title,
                type,
                uri,
                getData().section.navigation.keepContent ?: false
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

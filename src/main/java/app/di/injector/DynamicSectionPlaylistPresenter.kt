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

class DynamicSectionPlaylistPresenter : BasePresenter<DynamicSectionItem.PillCarouselItem, DynamicSectionPlaylistPresenter.DynamicSectionPlaylistView>() {

    /**
     * Assigned in onLoad; reading it before onLoad throws UninitializedPropertyAccessException.
     */
    lateinit var trackingOrigin: Origin

    interface DynamicSectionPlaylistView {
        fun destroy()
        fun showLoading()
        fun showPlaylists(playlists: List<DynamicItem>)
        fun showNavigation(navigation: DynamicNavigation)
        fun setDescription(description: String)
        fun setTitle(title: String)
    }

    override fun onLoad() {
        trackingOrigin = data.section.origin
        view?.showLoading()
        view?.setTitle(data.section.title)
        view?.setDescription(data.section.description)
        view?.showNavigation(data.section.navigation)
        view?.showPlaylists(data.section.items)
    }

    override fun onDestroy() {
        view?.destroy()
        super.onDestroy()
    }

    fun openNavigation(context: Context) {
        // Navigates only when both navigationType and uri are non-null; otherwise nothing happens.
        // A null keepContent counts as false.
        ifNotNull(data.section.navigation.navigationType, data.section.navigation.uri) { navigationType, uri ->
            navigateTo(NavigationVo(
                    title = data.section.title,
                    navigationType = navigationType,
                    uri = uri,
                    keepContent = data.section.navigation.keepContent ?: false
                ),
                context
            )
        }
    }

}

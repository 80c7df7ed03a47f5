/*
 * Binds a playlist carousel home item: onBind hides loading, reveals the content, then sets the
 * title and playlists from data.
 */
package app.home.presenter

import adapter.BasePresenter
import app.analytics3.AnalyticsTracker
import app.home.HomeItem
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.core.navigation.presentation.model.NavigationVo

/**
 * Presenter to show audio playlists.
 *
 */
class PlaylistCarouselPresenter(
    private val appAnalytics: AnalyticsTracker
) : BasePresenter<HomeItem.CarouselPlaylists, PlaylistCarouselPresenter.PlaylistCarouselView>() {

    interface PlaylistCarouselView {

        fun showPlaylists(playlists: List<AudioPlaylist>)

        fun hideLoading()

        fun setTitle(title: String)

        fun showContent()
    }

    override fun onBind() {
        view?.hideLoading()
        view?.showContent()
        view?.setTitle(data.name)
        view?.showPlaylists(data.items)
    }

    /**
     * These getters read the bound data on each access, so they reflect the current item and can
     * only be used once data has been set.
     */
    val playlistId: String get() = data.carouselId

    val navigation: NavigationVo? get() = data.navigation

    val carouselPosition: Int get() = data.carouselPosition
}

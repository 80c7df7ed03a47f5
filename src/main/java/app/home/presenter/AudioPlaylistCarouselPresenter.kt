/*
 * Binds a featured-playlists home item: it hides the loading indicator and hands the item's
 * playlists to the view.
 */
package app.home.presenter

import adapter.BasePresenter
import app.home.HomeItem
import com.galtetro.app.model.AudioPlaylist

class AudioPlaylistCarouselPresenter : BasePresenter<
        HomeItem.FeaturedPlaylists, AudioPlaylistCarouselPresenter.AudioPlaylistCarouselView>() {
    override fun onBind() {
        view?.hideLoading()
        view?.showPlaylists(data.items)
    }

    interface AudioPlaylistCarouselView {
        fun hideLoading()
        fun showPlaylists(items: List<AudioPlaylist>)
    }
}

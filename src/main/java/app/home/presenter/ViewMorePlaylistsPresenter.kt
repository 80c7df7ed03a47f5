/*
 * Presenter for a playlists screen. On reset2 it gives its view the popular-playlists service and
 * the local cache to load from. On resume it records the screen name in ScreenCache from a
 * coroutine on the presenter's scope.
 */
package app.home.presenter

import android.content.Context
import app.analytics4.ScreenCache
import app.data.audio.LocalPlaylistDataSource
import com.galtetro.app.data.home.api.PopularPlaylistsService
import kotlinx.coroutines.launch
import playback.BasePlayer
import javax.inject.Inject

/**
 * Presenter of a fragment with playlists.
 *
 */
class ViewMorePlaylistsPresenter : BasePlayer<ViewMorePlaylistsPresenter.ViewMorePlaylistsView>() {

    interface ViewMorePlaylistsView {
        fun initPlaylists(service: PopularPlaylistsService, cache: LocalPlaylistDataSource)
    }

    @Inject lateinit var service: PopularPlaylistsService
    /**
     * Not injected, so it must be assigned before reset2 runs.
     */
    lateinit var cache: LocalPlaylistDataSource
    @Inject lateinit var screenCache: ScreenCache
    @Inject lateinit var context: Context

    override fun reset2() {
        item?.initPlaylists(service, cache)
    }

    override fun resume() {
        super.resume()
        scope.launch {
            screenCache.setCurrentScreen("ViewMorePlaylistsFragment")
        }
    }
}

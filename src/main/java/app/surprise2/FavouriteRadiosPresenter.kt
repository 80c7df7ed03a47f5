/*
 * Presents the favourite-radios screen: on resume it records the screen name through ScreenCache
 * inside a coroutine on scope, and reset2 passes the injected service and repository to the
 * attached view, which loads and shows the list itself.
 */
package app.surprise2

import android.content.Context
import app.analytics4.ScreenCache
import app.context.di.RadioLikeRepository
import com.galtetro.app.data.radio.api.RadioFavouriteService
import playback.BasePlayer
import javax.inject.Inject
import kotlinx.coroutines.launch

class FavouriteRadiosPresenter : BasePlayer<FavouriteRadiosPresenter.FavouriteRadiosView>() {

    /**
     * All four fields are lateinit, so injection must happen before resume or reset2 run.
     */
    @Inject
    lateinit var service: RadioFavouriteService
    @Inject
    lateinit var cache: RadioLikeRepository
    @Inject
    lateinit var screenCache: ScreenCache
    @Inject
    lateinit var context: Context

    override fun resume() {
        super.resume()
        scope.launch { screenCache.setCurrentScreen("FavouriteRadiosFragment") }
    }

    override fun reset2() {
        // When item is null, the ?. call skips the hand-off.
        item?.showFavourites(service, cache)
    }

    interface FavouriteRadiosView {
        fun showFavourites(service: RadioFavouriteService, cache: RadioLikeRepository)
    }

}

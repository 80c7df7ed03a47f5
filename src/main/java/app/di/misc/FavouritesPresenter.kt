/*
 * Opens the favourites playlist screen. subscribe loads the playlist for the reserved id in the
 * background and caches it. openFavourites records an analytics label, falls back to a freshly
 * created favourite playlist if nothing is cached yet, and replaces the current fragment with the
 * favourites list.
 */
package app.di.misc

import android.content.Context
import adapter.BasePresenter
import app.audiolist.PlaylistRepository
import app.playlist2.PlaylistByTypeUseCase
import app.ui.audiolist.FavouriteAudioListFragment
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.PlayListView
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.AppUtils
import javax.inject.Inject

class FavouritesPresenter : BasePresenter<PlayListView, Any>() {

    @Inject lateinit var context: Context
    @Inject lateinit var getDailyMixCase: PlaylistByTypeUseCase

    /**
     * Stays null until subscribe's load succeeds or openFavourites creates a fallback.
     */
    private var favouritePlaylist: AudioPlaylist? = null

    override fun subscribe() {
        // The use case is disposed inside its own success callback, so each subscribe delivers at
        // most one result.
        getDailyMixCase.withPlaylistId(PlaylistRepository.IDS.reservedId)
                .execute(success = {
                    getDailyMixCase.dispose()
                    favouritePlaylist = it
                })
    }

    fun openFavourites() {
        AppUtils.trackAnalyticsLabel(
                context, Analytics.PLAYLIST,
                R.string.open_from_playlist_screen,
                context.getString(R.string.favorites)
        )

        // This covers a tap that arrives before the load finishes or after it fails, so the screen
        // still opens.
        if (favouritePlaylist == null) {
            favouritePlaylist = AudioPlaylist.createFavourite(null)
        }
        favouritePlaylist?.let {
            // MainActivity.instance is nullable, so nothing opens when there is no instance.
            MainActivity.instance?.replaceFragment(FavouriteAudioListFragment.newInstance(it))
        }
    }
}

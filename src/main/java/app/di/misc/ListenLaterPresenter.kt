/*
 * Opens the listen-later playlist. subscribe loads the playlist for the pending id and caches it.
 * openListenLater records an analytics label and hands the cached playlist to the view. If nothing
 * is cached, it builds one through the create-pending use case. onStop disposes the loading use
 * case.
 */
package app.di.misc

import android.content.Context
import adapter.BasePresenter
import app.audiolist.PlaylistRepository
import app.playlist2.CreatePendingPlaylistUseCase
import app.playlist2.PlaylistByTypeUseCase
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.PlayListView
import com.galtetro.app.util.AppUtils
import javax.inject.Inject

class ListenLaterPresenter : BasePresenter<PlayListView, ListenLaterPresenter.ListenLaterView>() {

    /**
     * This is the callback that receives the playlist once it is available.
     */
    interface ListenLaterView {
        fun onPlaylistReady(playlist: AudioPlaylist)
    }

    @Inject lateinit var context: Context
    @Inject lateinit var getDailyMixCase: PlaylistByTypeUseCase
    @Inject lateinit var createPendingAudiosUseCase: CreatePendingPlaylistUseCase

    /**
     * Set only by subscribe's success callback. A playlist built in openListenLater is shown but
     * not stored here.
     */
    private var listenLaterPlaylist: AudioPlaylist? = null

    private fun showPlaylist(playlist: AudioPlaylist) {
        // Nothing is delivered if no view is attached.
        view?.onPlaylistReady(playlist)
    }

    fun openListenLater() {
        AppUtils.trackAnalyticsLabel(
                context, Analytics.PLAYLIST,
                R.string.open_from_playlist_screen,
                context.getString(R.string.listen_later)
        )

        listenLaterPlaylist?.let {
            showPlaylist(it)
        } ?: run {
            // Either.fold takes the failure branch first. Here a failure is ignored, and only a
            // success reaches showPlaylist.
            createPendingAudiosUseCase.invoke { either ->
                either.fold(
                        {},
                        {
                            showPlaylist(it)
                        }
                )

            }
        }
    }

    override fun subscribe() {
        getDailyMixCase.withPlaylistId(PlaylistRepository.IDS.pendingId)
                .execute(success = {
                    getDailyMixCase.dispose()
                    listenLaterPlaylist = it
                })
    }

    override fun onStop() {
        super.onStop()
        // Disposing here stops a load still running from subscribe, which would otherwise set the
        // cached playlist after the screen stops.
        getDailyMixCase.dispose()
    }
}

/*
 * Presenter for a favourites playlist screen: the cache, the service and the audio-loading use
 * case are each narrowed to the userid of the shown playlist before use, so loading depends on the
 * owner and not on a playlist id. Playback empties the play queue, loads that user's favourites
 * and passes them to the player. Sharing and resume only track analytics or record the screen
 * name.
 */
package app.playlist.detail

import androidx.annotation.StringRes
import app.audiolist.FavouriteAudiosSource
import app.player.injection.FavouritesAudioOptions
import app.playback3.PlayerManager
import app.playlist2.FavouriteAudiosUseCase
import app.playqueue.PlayQueueManager
import app.presenter2.SingleUseCase
import javax.inject.Inject
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.data.playlist.api.AudiosPlaylistService
import com.galtetro.app.data.playlist.api.FavouriteAudiosService
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.PredefinedEventFactory
import kotlinx.coroutines.launch

class FavouritePlaylistPresenter : PlaylistDetailPresenter() {
    /**
     * Evaluated on every access, so it always passes the current playlist's userid, or null when
     * no playlist is set.
     */
    override val playlistCache: FavouriteAudiosSource
        get() = favouriteCache.setUserId(playlist?.userid)

    override val playlistService: AudiosPlaylistService
        get() = favouriteService.setUserId(playlist?.userid)

    // Favourites of the current user (or with userid 0) use the shared-playlist menu
    override val menuRes: Int
        get() = if (playlist?.userid == 0L || playlist?.userid == userPreferences.id) R.menu.menu_playlist_shared else R.menu.menu_dailymix

    @field:Inject
    lateinit var getFavouriteAudiosCase: FavouriteAudiosUseCase
    @Inject lateinit var favouriteService: FavouriteAudiosService
    @Inject lateinit var favouriteCache: FavouriteAudiosSource

    @get:StringRes
    override val titleRes: Int
        get() = R.string.list

    override val analytics: Analytics
        get() = Analytics.AUDIO

    /**
     * Only the playlist's userid shapes the query; the other playlist fields play no part in what
     * is loaded.
     */
    override fun getPlaylistAudios(playlist: AudioPlaylist): SingleUseCase<List<Audio>> =
        getFavouriteAudiosCase.withUserId(playlist.userid)

    override fun play() {
        appAnalytics?.trackEvent(firebaseEventFactory?.playAudioList())
        AppUtils.trackAnalyticsEvent(context, analytics, R.string.play_page)
        // The queue is emptied before the favourites are fetched; playList then receives the whole
        // loaded list.
        PlayQueueManager.getInstance(context).clearPlaylist()
        getFavouriteAudiosCase.withUserId(playlist?.userid).execute(
            { PlayerManager.getInstance(context).playList(context, it, true, false, false, PlayAuthor.AUTO_FROM_LIST) }
        )
    }

    override fun share() {
        // Nothing is tracked or shared while no playlist is set, and the shared favourites are
        // chosen by userPreferences.id.
        playlist?.let {
            appAnalytics.trackEvent(PredefinedEventFactory.Share.playlistShare(it))
            appAnalytics?.trackEvent(firebaseEventFactory?.shareList())
            AppUtils.trackAnalyticsEvent(context, analytics, R.string.share_page)
            AppUtils.shareFavourites(context, userPreferences.id)
        }
    }

    override val shareTarget: FavouritesAudioOptions
        get() = FavouritesAudioOptions()

    override fun resume() {
        // The screen name is written inside ioScope, so resume returns without waiting for the
        // save.
        ioScope.launch {
            screenCache.save("FavouriteAudioListFragment")
        }
    }
}

/*
 * Presenter for the pending-audios list, wired to its own injected cache and service. Audio
 * loading reads the local list from DataSource.DISK whatever playlist is given, both for display
 * and for playback. Playback empties the play queue first and then hands the loaded list to the
 * player.
 */
package app.playlist.detail

import androidx.annotation.StringRes
import app.audiolist.PendingAudiosSource
import app.audio.usecase.LocalAudioListUseCase
import app.player.injection.PendingAudioOptions
import app.playback3.PlayerManager
import app.playqueue.PlayQueueManager
import app.presenter2.SingleUseCase
import javax.inject.Inject
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.data.playlist.api.PendingAudiosService
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.DataSource
import com.galtetro.app.util.AppUtils
import kotlinx.coroutines.launch

class PendingAudiosPresenter : PlaylistDetailPresenter() {
    @Inject lateinit var pendingService: PendingAudiosService

    @Inject lateinit var pendingCache: PendingAudiosSource

    override val playlistCache: PendingAudiosSource
        get() = pendingCache

    override val playlistService: PendingAudiosService
        get() = pendingService

    /**
     * Unlike the favourites presenter, this menu does not depend on who owns the list.
     */
    override val menuRes: Int
        get() = R.menu.menu_dailymix

    @field:Inject
    lateinit var getPendingAudiosCase: LocalAudioListUseCase

    @get:StringRes
    override val titleRes: Int
        get() = R.string.list

    override val analytics: Analytics
        get() = Analytics.AUDIO

    /**
     * Returns the same disk-backed use case for any playlist passed in.
     */
    override fun getPlaylistAudios(playlist: AudioPlaylist): SingleUseCase<List<Audio>> =
        getPendingAudiosCase.setSource(DataSource.DISK)

    override fun play() {
        AppUtils.trackAnalyticsEvent(context, analytics, R.string.play_page)
        appAnalytics?.trackEvent(firebaseEventFactory?.playAudioList())
        // The queue is emptied before the disk load starts; the loaded list then goes to playList
        // in full.
        PlayQueueManager.getInstance(context).clearPlaylist()
        getPendingAudiosCase.setSource(DataSource.DISK).execute(
            { PlayerManager.getInstance(context).playList(context, it, true, false, false, PlayAuthor.AUTO_FROM_LIST) }
        )
    }

    override val shareTarget: PendingAudioOptions
        get() = PendingAudioOptions()

    override fun resume() {
        // Records the screen name in ioScope, so resume does not wait for it.
        ioScope.launch {
            screenCache.save("PendingAudiosFragment")
        }
    }
}

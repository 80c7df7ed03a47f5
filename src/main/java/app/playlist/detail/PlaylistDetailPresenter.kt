/*
 * Presenter for a playlist detail screen that turns user actions (play, queue, download, reorder,
 * delete, edit, share) into use-case calls and view updates. Assigning `playlist` pushes it into
 * the service and cache; most actions then fetch the playlist's audios from disk and pass them to
 * the player manager or download use case. `listMode` is shared by `startReorder`, `saveOrder` and
 * `saveOrderIfReordering`. `start` must register with the sticky EventBus and `stop` unregister,
 * so `onEventMainThread` only receives play requests while the screen is started.
 */
package app.playlist.detail

import app.analytics3.AnalyticsTracker
import android.content.Context
import android.content.Intent
import app.player.injection.AudioOptionsConfig
import app.player.injection.PlaylistItemAudioOptions
import app.player.injection.PlaylistAudioOptions
import base.BasePresenter
import app.audiolist.PlaylistAudioRepository
import app.audiolist.PlaylistRepository
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.DownloadSource
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.data.playlist.api.AudiosPlaylistService
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioListMode
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioPlaylistType
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.DataSource
import com.galtetro.app.model.Origin
import com.galtetro.app.model.SmartListConfiguration
import com.galtetro.app.player.Action
import com.galtetro.app.ui.playlist.activity.EditPlaylistActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.analytics.PredefinedEventFactory
import com.galtetro.app.util.applyPlayAuthor
import com.galtetro.core.user.UserPreferences
import app.teltalor.IxriDorBuilder
import app.amplitude.events.DownloadSourceUseCase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import app.playqueue.PlayQueueManager
import app.di.factory.PlaySourceUpdate
import app.playback3.PlayerManager
import app.playlist2.SyncPlaylistsUseCase
import app.playlist2.AudioPlaybackUseCase
import app.playlist2.PlaylistAudiosFetchUseCase
import app.playlist2.AudiosByDataSourceUseCase
import app.playlist2.AudioPlaylistsTask
import app.analytics4.ScreenCache
import app.audio.repository.PlaylistRepository as SmartListRepository
import app.presenter2.SingleUseCase
import javax.inject.Inject

open class PlaylistDetailPresenter : BasePresenter<PlaylistDetailPresenter.PlaylistDetailView>() {

    // Injections
    @Inject lateinit var service: AudiosPlaylistService
    /**
     * Backing store returned by `playlistCache`; `setOrigin` writes its `origin` directly.
     */
    @Inject lateinit var cache: PlaylistAudioRepository
    @Inject lateinit var context: Context
    @Inject lateinit var playerManager: PlayerManager
    @Inject lateinit var appAnalytics: AnalyticsTracker
    @javax.inject.Inject lateinit var getPlaylistSingleCase: AudiosByDataSourceUseCase
    @javax.inject.Inject lateinit var downloadPlaylistAudios: AudioPlaybackUseCase
    @javax.inject.Inject lateinit var deletePlaylistCase: SyncPlaylistsUseCase
    @javax.inject.Inject lateinit var getAllAudioFromPlaylist: PlaylistAudiosFetchUseCase
    @javax.inject.Inject lateinit var savePlaylistOrder: AudioPlaylistsTask
    @Inject lateinit var repository: SmartListRepository
    @Inject lateinit var screenCache: ScreenCache
    @Inject lateinit var initPlayEventUseCase: PlaySourceUpdate
    @Inject lateinit var initDownloadEventUseCase: DownloadSourceUseCase
    @Inject lateinit var updateIxriDor: IxriDorBuilder
    @Inject lateinit var userPreferences: UserPreferences

    // Properties
    var firebaseEventFactory: CustomFirebaseEventFactory? = null
    /**
     * Every assignment, null included, is forwarded through the open `playlistService` and
     * `playlistCache` getters, so subclasses that override them receive the playlist. The getters
     * read lateinit fields, so this must only be set after injection.
     */
    var playlist: AudioPlaylist? = null
        set(value) {
            field = value
            playlistService.setPlaylist(value)
            playlistCache.setPlaylist(value)
        }
    /**
     * Either NORMAL or REORDER. `startReorder` sets REORDER, a successful `saveOrder` returns to
     * NORMAL, and a failed one keeps REORDER.
     */
    var listMode = AudioListMode.NORMAL

    /**
     * Used by `addAllToQueue`, `download` and `downloadUnlockedAudios`; `playPlaylist` and
     * `addPlaylistAudiosToQueue` call `getPlaylistSingleCase` directly, so overriding this does
     * not change them.
     */
    open fun getPlaylistAudios(playlist: AudioPlaylist): SingleUseCase<List<Audio>> = getPlaylistSingleCase.withSourceAndPlaylistId(DataSource.DISK, playlist.id)

    private fun playPlaylist(playlist: AudioPlaylist) {
        // Checks only the audios already held in memory, not the list later loaded from disk; a
        // locked audio that has a preview URL does not block playback.
        val firstLockedAudio = playlist.audios.find { it.isLocked(context) && it.previewUrl == null }
        if (firstLockedAudio == null) {
            // No audio is locked without a preview
            appAnalytics.trackEvent(firebaseEventFactory?.playAudioList())
            scope.launch {
                initPlayEventUseCase.setSource(PlaySource.MANUAL_LIST_ALL).execute()
            }

            if (playlist.isDailyMix) AppUtils.trackAnalyticsEvent(context, analytics, R.string.play_all_daily_mix)
            else AppUtils.trackAnalyticsEvent(context, analytics, R.string.play_page)
            // The queue is cleared before the disk load starts, so it stays empty if that load
            // never delivers.
            PlayQueueManager.getInstance(context).clearPlaylist()

            getPlaylistSingleCase.withSourceAndPlaylistId(DataSource.DISK, playlist.id)
                .execute({ audios ->
                    if (userPreferences.isNewIxriDorAbTest && userPreferences.isIxriDorEnabled(context)) {
                        val playlistID = playlist.id
                        // A null id also takes this path; only the reserved id falls through to
                        // full-list playback.
                        if (playlistID == null || playlistID != PlaylistRepository.IDS.reservedId) {
                            // Plays only the first audio and starts continuous playback from this playlist
                            val firstAudio = audios.firstOrNull() ?: return@execute
                            firstAudio.playAuthor = PlayAuthor.USER_MANUAL
                            playerManager.playAudios(context, listOf(firstAudio), true, false, false, playlist.id)
                            scope.launch {
                                // Runs after playback starts, recording the first audio's id and
                                // the playlist id with USER_AUTOMATIC and saving the result to
                                // cache.
                                updateIxriDor.fromList(firstAudio.id, playlist.id, PlayAuthor.USER_AUTOMATIC).saveToCache()
                            }
                            return@execute
                        }
                    }
                    // Full-list path: every audio is tagged USER_AUTOMATIC before the whole list
                    // is handed to the player.
                    audios.applyPlayAuthor(PlayAuthor.USER_AUTOMATIC)
                    playerManager.playAudios(context, audios, true, false, false, playlist.id)
                })
        } else {
            // No analytics are sent and nothing plays; the screen opens the podcast of the first
            // audio that is locked and has no preview.
            view?.openPodcast(firstLockedAudio.podcastid)
        }
    }

    open fun setOrigin(origin: Origin) {
        cache.origin = origin
    }

    open val playlistCache: PlaylistAudioRepository get() = cache

    open val playlistService: AudiosPlaylistService get() = service

    /**
     * Based on the `numaudios` count, not on loaded audios; a null playlist counts as 0 and gives
     * false.
     */
    fun hasAudios(): Boolean = (playlist?.numaudios ?: 0) > 0

    // region ACTIONS
    open fun play() {
        playlist?.let { playPlaylist(it) }
    }

    /**
     * Only moves the row in the view; the new order is stored only by `saveOrder` or
     * `saveOrderIfReordering`.
     */
    fun onItemMoved(from: Int, to: Int) {
        view?.moveItem(from, to)
    }

    fun saveOrder(newAudios: List<AudioView>) {
        view?.exitReorderMode()
        view?.showLoading()
        // The playlist and views must be set before `loadWithErrorAction` runs the save.
        savePlaylistOrder.setPlaylistAndViews(playlist, newAudios)
        savePlaylistOrder.loadWithErrorAction(
            {
                view?.onOrderSaved()
                listMode = AudioListMode.NORMAL
                view?.showNormalMode()
                // Loading is hidden and the playlist reloaded only if a playlist is still set.
                playlist?.let {
                    view?.hideLoading()
                    view?.reloadPlaylist()
                }
            },
            {
                // A failed save keeps reorder mode, so saveOrderIfReordering keeps saving later
                // moves.
                listMode = AudioListMode.REORDER
                view?.hideLoading()
            }
        )
    }

    fun addAllToQueue() {
        appAnalytics.trackEvent(firebaseEventFactory?.addAudioListToQueue())
        val playlist = playlist
        if (playlist != null) {
            // Same call as in `play`, but with false as the second argument; an empty list adds
            // nothing and shows no message.
            getPlaylistAudios(playlist).execute({
                if (it.isNotEmpty()) {
                    it.applyPlayAuthor(PlayAuthor.USER_AUTOMATIC, false)
                    playerManager.playAudios(context, it, false, false, false, playlist.id)
                    view?.showMessage(R.string.audios_added_queue)
                }
            })
        }
    }

    override fun create() {
        super.create()
        // Shows the playlist at once only if it was assigned before `create`.
        playlist?.let { view?.showPlaylist(it) }
    }

    override fun destroy() {
        super.destroy()
    }

    open fun share() {
        val playlist = playlist
        if (playlist != null) {
            // Tracks the share in two analytics systems plus the per-screen legacy event, then
            // opens the share flow.
            appAnalytics.trackEvent(PredefinedEventFactory.Share.playlistShare(playlist))
            appAnalytics.trackEvent(firebaseEventFactory?.shareList())
            AppUtils.trackAnalyticsEvent(context, analytics, R.string.share_page)
            AppUtils.sharePlaylist(context, playlist)
        }
    }

    fun startReorder() {
        appAnalytics.trackEvent(firebaseEventFactory?.sortAudioList())

        val playlist = playlist
        // With no playlist or a zero count, only the analytics event is sent and the mode does not
        // change.
        if (playlist != null && playlist.numaudios > 0) {
            listMode = AudioListMode.REORDER
            view?.showLoading()
            view?.enterReorderMode()
            with(getAllAudioFromPlaylist) {
                // Clears earlier subscriptions first, so an older load cannot fire these callbacks
                // after a newer one.
                clearDisposables()
                withPlaylist(playlist).execute({
                    listMode = AudioListMode.REORDER
                    view?.hideLoading()
                    view?.onReorderAudiosLoaded()
                    view?.onReorderReady()
                    view?.onReorderStarted()
                }, {
                    // On error the view leaves reorder mode and `listMode` returns to NORMAL,
                    // undoing the changes made before the load.
                    view?.exitReorderMode()
                    listMode = AudioListMode.NORMAL
                    view?.hideLoading()
                    view?.showMessage(R.string.error_edit_playlist)
                })
            }
        }
    }

    fun delete() {
        val playlist = playlist
        if (playlist != null) {
            // Deletion and its analytics event run only after the user confirms; the screen
            // finishes only when the delete succeeds.
            view?.showDeleteConfirmation({
                deletePlaylistCase.withPlaylist(playlist).execute({ view?.finish() })
                appAnalytics.trackEvent(firebaseEventFactory?.deleteList())
            })
        }
    }

    fun download() {
        appAnalytics.trackEvent(firebaseEventFactory?.downloadAudioList())
        val playlist = playlist
        if (playlist != null) {
            getPlaylistAudios(playlist).execute({
                // Disposes any running download call before starting a new one.
                downloadPlaylistAudios.dispose()
                // Locked audios are skipped; if all of them are locked, nothing downloads and no
                // message is shown.
                val audiosToDownload = it.filter { !it.isLocked(context) }
                if (audiosToDownload.isNotEmpty()) downloadPlaylistAudios.withAudiosAndFilter(audiosToDownload, false).loadWithAction { view?.showMessage(R.string.playlist_downloading) }
            })
        }
    }

    /**
     * Same flow as download except that true is passed to download.
     */
    fun downloadUnlockedAudios() {
        // Differs from `download` only in this analytics event and in passing true to
        // `withAudiosAndFilter`.
        appAnalytics.trackEvent(firebaseEventFactory?.downloadUnlistenedAudios())
        val playlist = playlist
        if (playlist != null) {
            getPlaylistAudios(playlist).execute({
                downloadPlaylistAudios.dispose()
                val audiosToDownload = it.filter { !it.isLocked(context) }
                if (audiosToDownload.isNotEmpty()) downloadPlaylistAudios.withAudiosAndFilter(audiosToDownload, true).loadWithAction { view?.showMessage(R.string.playlist_downloading) }
            })
        }
    }

    fun editPlaylist() {
        appAnalytics.trackEvent(firebaseEventFactory?.editAudioList())
        AppUtils.trackAnalyticsEvent(context, analytics, R.string.create_playlist_from_audio_popup)
        with(context) {
            val playlist = playlist
            // Smart subscription and smart search lists open their configuration instead of the
            // edit screen.
            if (playlist?.type == AudioPlaylistType.SMART_SUBSCRIPTION || playlist?.type == AudioPlaylistType.SMART_SEARCH) {
                if (playlist != null) {
                    view?.showLoading()
                    // The request runs on the io scheduler and is observed on the main thread; any
                    // error shows the login error message.
                    repository.getSmartListConfiguration(playlist.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(onError = {
                            view?.hideLoading()
                            view?.showMessage(R.string.login_error_content)
                        }) {
                            view?.hideLoading()
                            view?.showSmartListConfiguration(it)
                        }
                }
            } else {
                // Every other type, and a null playlist, goes to the edit activity.
                val playlistEditActivityIntent = EditPlaylistActivity.newIntent(this, playlist)
                // Lets `startActivity` run from the injected Context even when it is not an
                // Activity.
                playlistEditActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(playlistEditActivityIntent)
            }
        }
    }
    // endregion

    /**
     * Saves the current order of the list while it is in reorder mode.
     */
    fun saveOrderIfReordering(audios: List<AudioView>) {
        // Outside reorder mode nothing is saved; inside it, both results are ignored and the mode
        // is left unchanged.
        if (listMode == AudioListMode.REORDER) {
            savePlaylistOrder.setPlaylistAndViews(playlist, audios)
            savePlaylistOrder.loadWithErrorAction({}, {})
        }
    }

    override fun resume() {
        // Runs on every resume, setting the screen name and the download source again.
        scope.launch {
            screenCache.setScreen("list_detail")
            initDownloadEventUseCase.withSource(DownloadSource.MANUAL_LIST).execute()
        }
    }

    override fun pause() {
        super.pause()
    }

    override fun start() {
        super.start()
        view?.setTitle(titleRes)
        // Sticky registration delivers the last posted sticky `Action` right away, so a request
        // made before the screen started is still handled.
        de.greenrobot.event.EventBus.getDefault().registerSticky(this)
    }

    override fun stop() {
        super.stop()
        view?.onPresenterStopped()
        // Unregisters together with the `stop` callback, so no events reach the presenter while it
        // is stopped.
        de.greenrobot.event.EventBus.getDefault().unregister(this)
    }

    /**
     * Called by the EventBus on the main thread by naming convention; every `Action` except
     * PLAY_FROM_PLAYLIST is ignored.
     */
    fun onEventMainThread(event: Action) {
        when (event) {
            Action.PLAY_FROM_PLAYLIST -> {
                // Removing the sticky event stops it from being replayed on the next `start` and
                // played twice.
                de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event)
                // The event's value is taken as the id of the audio to start from.
                addPlaylistAudiosToQueue(event.value)
            }
            else -> {}
        }
    }

    fun addPlaylistAudiosToQueue(audioID: Long) {
        playlist?.let { playlist ->
            scope.launch {
                initPlayEventUseCase.setSource(PlaySource.MANUAL_LIST_ONE).execute()
            }
            getPlaylistSingleCase.withSourceAndPlaylistId(DataSource.DISK, playlist.id).execute({
                // Passes the full disk list so the player can start at the given audio id within
                // it.
                playerManager.playFromAudioId(audioID, it, playlist.id)
            })
        }
    }

    open val analytics: Analytics
        get() = Analytics.PLAYLIST

    open val titleRes: Int
        get() = if (playlist?.isDailyMix == true) R.string.daily_mix else R.string.list

    /**
     * Owned playlists get the full menu; shared ones, or no playlist, get the shared menu.
     */
    open val menuRes: Int
        get() = if (playlist?.isMine(context) == true) R.menu.menu_playlist else R.menu.menu_playlist_shared

    open val shareTarget: AudioOptionsConfig
        get() = if (playlist?.isMine(context) == true) PlaylistItemAudioOptions(playlist?.id) else PlaylistAudioOptions(playlist?.id)

    /**
     * Implemented by the screen; all calls go through a nullable `view`, so each is skipped when
     * no view is attached.
     */
    interface PlaylistDetailView {
        fun moveItem(from: Int, to: Int)
        fun enterReorderMode()
        fun onReorderAudiosLoaded()
        fun onOrderSaved()
        fun showNormalMode()
        fun exitReorderMode()
        fun onReorderStarted()
        fun onReorderReady()

        fun openPodcast(podcastId: Long)
        fun showMessage(message: Int)
        fun finish()

        fun showSmartListConfiguration(configuration: SmartListConfiguration)
        fun showDeleteConfirmation(action: () -> Unit)
        fun hideLoading()
        fun reloadPlaylist()
        fun showLoading()
        fun showPlaylist(playlist: AudioPlaylist)
        fun onPresenterStopped()
        fun setTitle(title: Int)
    }
}

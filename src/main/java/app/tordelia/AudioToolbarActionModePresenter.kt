/*
 * Holds the audios chosen in a multi-select toolbar mode and runs bulk actions on them: play,
 * enqueue, like, download, add to a playlist and several kinds of delete. The view builds the
 * selection through addAudio and removeAudio. Each action then reads the selection, or a copy of
 * it, and passes it to the player manager, the download controller or one of the injected use
 * cases. Results go back to the attached ActionModeView, which usually ends the mode.
 * removeFromPlaylist works only after setPlaylist has stored a playlist.
 */
package app.tordelia

import android.content.Context
import app.audio.usecase.EnqueueAudiosUseCase
import app.audio.usecase.PlusTrialDownloadsUseCase
import app.audio.usecase.SaveAudiosUseCase
import app.audio.usecase.SetLikedAudiosUseCase
import app.teltalor.IxriDorBuilder
import app.di.factory.PlaySourceUpdate
import app.download3.DownloadController
import app.playback3.ExecuteCoroutineDelegate
import app.playback3.PlayerManager
import app.playlist2.AudiosSubmitUseCase
import app.playlist2.DeleteAudiosFromPlaylistUseCase
import app.playqueue.PlayQueueManager
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.util.AppUtils
import com.galtetro.core.user.UserPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AudioToolbarActionModePresenter(
    //use cases
    private val setLikedAudioCase : SetLikedAudiosUseCase,
    private val deleteDownloadAudioCase : EnqueueAudiosUseCase,
    private val deleteAudioHistoryCase : SaveAudiosUseCase,
    private val deleteAudioFromPlaylist : DeleteAudiosFromPlaylistUseCase,
    private val deletePendingAudioCase : AudiosSubmitUseCase,
    private val getAvailablePlusTrialDownloadsCase: PlusTrialDownloadsUseCase,
    val userPreferences: UserPreferences,
    private val initPlayEventUseCase : PlaySourceUpdate,
    private val executeCoroutineDelegate: ExecuteCoroutineDelegate,
    //manager
    private val playerManager : PlayerManager,
    private val updateIxriDor: IxriDorBuilder,
    //context
    val context: Context) {

    /**
     * The job is created lazily and becomes the parent of every coroutine launched through scope,
     * so the job and those coroutines are tied together.
     */
    protected val job: Job by lazy { Job() }
    /**
     * The scope runs on the Main dispatcher. In the code shown, only startIxriDor launches in it.
     */
    protected val scope by lazy { CoroutineScope(Dispatchers.Main + job) }
    /**
     * This stays null until setPlaylist is called, and while it is null removeFromPlaylist does
     * nothing.
     */
    private var playlist: AudioPlaylist? = null

    /**
     * Every call on the view uses a safe call, so when no view is attached the actions still run
     * but show nothing.
     */
    var view : ActionModeView? = null

    /**
     * This is the shared selection. clear, add and remove on it run under synchronized(this), but
     * several actions read it without the lock.
     */
    val selectedAudios = mutableListOf<Audio>()

    /**
     * These are the callbacks through which the presenter drives the toolbar UI: dialogs,
     * messages, title, the download button state and ending the mode.
     */
    interface ActionModeView {
        fun showDeleteDialog(audios: List<Audio>)
        fun showPlaylistSelector(audios: List<Audio>)
        fun showMessage(message: Int)
        fun hideLoading()
        fun showSnackbar(message: String)
        fun onSelectionFinished()
        fun setDownloadEnabled(enabled: Boolean)
        fun finishActionMode()
        fun showDownloadLimitDialog(description: Int)
        fun onSelectionStarted()
        fun showPlayingPodcast(podcastId: Long)
        fun showRemoveDialog(audios: List<Audio>)
        fun showLikeLimitReached()
        fun getActivityContext(): Context?
        fun setTitle(title: String)
    }

    /**
     * Returns a new list holding the same Audio objects. Later changes to the selection do not
     * affect it, but changes to the audios themselves do.
     */
    private fun copySelectedAudios() : MutableList<Audio>{
        return mutableListOf<Audio>().apply { addAll(selectedAudios) }
    }

    /**
     * Keeps every non-fans audio and only the first upTo fans audios, in selection order. For
     * example, with selection [fansA, B, fansC, fansD] and upTo 2, the result is [fansA, B,
     * fansC].
     */
    private fun selectAudiosUpTo(upTo: Int) : MutableList<Audio>{
        var fansAudios: Int = 0
        var selectedAudiosCopy = mutableListOf<Audio>()
        selectedAudios.forEach {
            if(it.isFans){
                if(fansAudios < upTo){
                    fansAudios++
                    selectedAudiosCopy.add(it)
                }
            }else{
                selectedAudiosCopy.add(it)
            }
        }
        return selectedAudiosCopy
    }

    /**
     * A null upTo downloads the whole selection. A number caps how many fans audios are included.
     */
    private fun downloadAudios(upTo: Int? = null){
        val application = GaltetroApplication.getInstance()
        AppUtils.trackAnalyticsEvent(application, Analytics.AUDIO, R.string.download_list)
        // Nothing is downloaded, and the mode stays open, if the view gives no activity context.
        view?.getActivityContext()?.let { activity->
            val result = if(upTo != null)
                DownloadController.downloadAll(activity, selectAudiosUpTo(upTo))
            else
                 DownloadController.downloadAll(activity, copySelectedAudios())
            // The start message appears only when downloadAll reports true, but the mode is
            // finished either way.
            if(result){
                view?.showMessage(R.string.init_download)
            }
            view?.finishActionMode()
        }
    }

    /**
     * playingAudios must not be empty, because last() throws on an empty list.
     */
    private fun startIxriDor(playingAudios: List<Audio>) {
        // True only when every audio is downloaded and not cached
        var hasReachAudioWithoutDownload = false
        // The loop stops at the first audio that is cached or not DOWNLOADED. It sets the flag
        // back to false at that point, so one such audio makes the flag false.
        for (audio in playingAudios) {
            if (!audio.isCached && audio.status == Audio.Status.DOWNLOADED) hasReachAudioWithoutDownload = true
            else {
                hasReachAudioWithoutDownload = false
                break
            }
        }
        // Only the last audio of the list seeds the builder. It is built from its id when the flag
        // is set and from the whole Audio otherwise.
        val audio = playingAudios.last()
        val ixriDorBuilder: IxriDorBuilder =
            if (hasReachAudioWithoutDownload) updateIxriDor.fromDownload(audio.id.toLong(), PlayAuthor.AUTO_QUEUE)
            else updateIxriDor.fromAudio(audio, PlayAuthor.AUTO_QUEUE)
        scope.launch { ixriDorBuilder.saveToCache() }
    }

    /**
     * If any selected audio is locked and has no previewUrl, the first such audio opens its
     * podcast and nothing plays.
     */
    fun playAudios(type: Long?) {
        val podcastPreviewToPlay = selectedAudios.firstOrNull { it.isLocked(context) && it.previewUrl == null }

        if (podcastPreviewToPlay == null) {
            executeCoroutineDelegate.execute(initPlayEventUseCase.setSource(PlaySource.MANUAL_OTHER))
            AppUtils.trackAnalyticsEvent(GaltetroApplication.getInstance(), Analytics.AUDIO, R.string.play_list)
            userPreferences.isPlayFromExplorePlus = false
            val selectedAudiosCopy = copySelectedAudios()
            playerManager.playAudiosWithQueue(GaltetroApplication.getInstance(), selectedAudiosCopy, type,false, PlayAuthor.USER_AUTOMATIC)
            // The extra step runs only when both the A/B test flag and the per-context enable
            // check are true, and it receives the same copy that was handed to the player.
            if(userPreferences.isNewIxriDorAbTest && userPreferences.isIxriDorEnabled(context)){
                startIxriDor(selectedAudiosCopy)
            }
            view?.finishActionMode()
        } else {
            view?.showPlayingPodcast(podcastPreviewToPlay.podcastid)
        }
    }

    /**
     * Each audio is queued one at a time. An audio is queued when it is DOWNLOADED or the network
     * is available, and the offline message is shown otherwise.
     */
    fun enqueueAudios(playlistType: Long?) {
        executeCoroutineDelegate.execute(initPlayEventUseCase.setSource(PlaySource.MANUAL_OTHER))
        userPreferences.isPlayFromExplorePlus = false
        val selectedAudiosCopy = mutableListOf<Audio>()
        selectedAudiosCopy.addAll(this.selectedAudios)
        for (audio in selectedAudiosCopy) {
                // This sets playAuthor on the shared Audio object, not on a copy, so the
                // selection's items change too.
                audio.playAuthor =PlayAuthor.USER_AUTOMATIC
                if (audio.status == Audio.Status.DOWNLOADED || AppUtils.isNetworkAvailable(GaltetroApplication.getInstance())) {
                    AppUtils.trackAnalyticsEvent(GaltetroApplication.getInstance(), Analytics.AUDIO, R.string.queue)
                    playerManager.playAudioInQueue(GaltetroApplication.getInstance(), audio, false, playlistType,false)
                    // The message is shown once per queued audio. It uses the singular text only
                    // when exactly one audio was selected.
                    view?.showMessage(
                        if (selectedAudiosCopy.size == 1) R.string.audio_added_queue
                        else R.string.audios_added_queue
                    )
                } else {
                    view?.showMessage(R.string.like_offline_error)
                }
        }
        // The selection is emptied under the lock before the mode is finished, whatever the
        // per-audio results were.
        synchronized(this){
            selectedAudios.clear()
        }
        view?.finishActionMode()
    }

    /**
     * This works like enqueueAudios, except the order is randomized.
     */
    fun enqueueAudiosShuffled(playlistType: Long?) {
        executeCoroutineDelegate.execute(initPlayEventUseCase.setSource(PlaySource.MANUAL_OTHER))
        userPreferences.isPlayFromExplorePlus = false
        var selectedAudiosCopy: List<Audio> = mutableListOf<Audio>().apply { addAll(this@AudioToolbarActionModePresenter.selectedAudios) }
        var isShuffle = false
        // The copy is shuffled, and isShuffle is passed on, only when the play queue already holds
        // items. With an empty queue, the audios go in selection order with isShuffle false.
        if(PlayQueueManager.getInstance(context).queueSize() > 0){
            selectedAudiosCopy = selectedAudiosCopy.shuffled()
            isShuffle = true
        }
        for (audio in selectedAudiosCopy) {
                audio.playAuthor =PlayAuthor.USER_AUTOMATIC
                if (audio.status == Audio.Status.DOWNLOADED || AppUtils.isNetworkAvailable(GaltetroApplication.getInstance())) {
                    AppUtils.trackAnalyticsEvent(GaltetroApplication.getInstance(), Analytics.AUDIO, R.string.queue)
                    playerManager.playAudioInQueue(GaltetroApplication.getInstance(), audio, false, playlistType,isShuffle)
                    view?.showMessage(
                        if (selectedAudiosCopy.size == 1) R.string.audio_added_queue
                        else R.string.audios_added_queue
                    )
                } else {
                    view?.showMessage(R.string.like_offline_error)
                }
            }
        synchronized(this){
            selectedAudios.clear()
        }
        view?.finishActionMode()
    }

    /**
     * The offline check comes before the anonymous check, so an offline anonymous user sees the
     * offline message. This action never finishes the mode.
     */
    fun likeAudios() {
        if(!AppUtils.isNetworkAvailable(GaltetroApplication.getInstance()))
            view?.showMessage(R.string.like_offline_error)
        else {
            if (userPreferences.isAnonymous) {
                view?.showLikeLimitReached()
            } else {
                AppUtils.trackAnalyticsEvent(GaltetroApplication.getInstance(), Analytics.AUDIO, R.string.like_list)
                // The execute call does not take callbacks, so the confirmation below is shown
                // without waiting for a result.
                setLikedAudioCase.setAudios(copySelectedAudios(), true).execute()
                view?.showMessage(
                    if (selectedAudios.size == 1) R.string.player_add_to_like_audio
                    else R.string.player_add_to_like_audios
                )
            }
        }
    }

    /**
     * When offline, the mode is also ended. When online, the picker gets a copy, so later changes
     * to the selection don't reach it.
     */
    fun showPlaylistPicker() {
        if(!AppUtils.isNetworkAvailable(GaltetroApplication.getInstance())){
            view?.showMessage(R.string.like_offline_error)
            view?.finishActionMode()
        }else {
            view?.showPlaylistSelector(copySelectedAudios())
        }
    }

    fun clearSelection() {
        synchronized(this) {
            selectedAudios.clear()
        }
    }

    /**
     * The list passed here is the live selection, not a copy. The size is read first so that the
     * snackbar's plural uses the count from the moment of the call, not from when the callback
     * runs.
     */
    fun deleteAudios() {
        val size = selectedAudios.size
        // The first lambda handles success and the second handles failure. On failure the mode
        // stays open, so the user can retry.
        setLikedAudioCase.setAudios(selectedAudios,false).execute(
            {
                view?.finishActionMode()
                view?.hideLoading()
                view?.showSnackbar(context.resources.getQuantityString(R.plurals.delete_audios_confirmed, size))
            },{
                view?.showMessage(R.string.player_connection_error)
                view?.hideLoading()
            }
        )
    }

    /**
     * This follows the same flow as deleteAudios, but passes the selection to the pending-audio
     * use case.
     */
    fun deleteAudiosRemote() {
        val size = selectedAudios.size
        deletePendingAudioCase.withAudios(selectedAudios).execute(
            {
                view?.finishActionMode()
                view?.hideLoading()
                view?.showSnackbar(context.resources.getQuantityString(R.plurals.delete_audios_confirmed, size))
            },{
                view?.showMessage(R.string.player_connection_error)
                view?.hideLoading()
            }
        )
    }

    /**
     * The playlist must already be set through setPlaylist. Otherwise nothing runs and no callback
     * fires.
     */
    fun removeFromPlaylist() {
        val size = selectedAudios.size
        playlist?.let {
            deleteAudioFromPlaylist.setAudiosAndPlaylist(selectedAudios, it)
            deleteAudioFromPlaylist.execute(
                {
                    view?.finishActionMode()
                    view?.hideLoading()
                    view?.showSnackbar(context.resources.getQuantityString(R.plurals.delete_audios_confirmed, size))
                },{
                    view?.showMessage(R.string.player_connection_error)
                    view?.hideLoading()
                }
            )
        }
    }

    /**
     * The view is told that selection is over before the use case runs, not after it succeeds.
     */
    fun deleteHistory() {
        view?.onSelectionFinished()
        val size = selectedAudios.size
        deleteAudioHistoryCase.setAudios(selectedAudios).execute(
            {
                view?.finishActionMode()
                view?.hideLoading()
                view?.showSnackbar(context.resources.getQuantityString(R.plurals.delete_audios_confirmed, size))
            },{
                view?.showMessage(R.string.player_connection_error)
                view?.hideLoading()
            }
        )
    }

    /**
     * The success path shows the snackbar before finishing the mode and does not call hideLoading.
     */
    fun deleteDownloads() {
        val size = selectedAudios.size
        deleteDownloadAudioCase.setAudios(selectedAudios).execute(
            {
                view?.showSnackbar(context.resources.getQuantityString(R.plurals.delete_audios_confirmed, size))
                view?.finishActionMode()
            },
            {
                view?.showMessage(R.string.player_connection_error)
                view?.hideLoading()
            }
        )
    }

    /**
     * This disposes the like use case, which is the same object used by likeAudios and
     * deleteAudios.
     */
    fun cancelLikeAudios() {
        setLikedAudioCase.dispose()
    }

    fun notifySelectionStarted() {
        view?.onSelectionStarted()
    }

    /**
     * The download button is enabled only while no selected audio is locked. Removing the last
     * audio ends the mode, and otherwise the title shows the new count.
     */
    fun removeAudio(audio: Audio) {
        synchronized(this) {
            selectedAudios.remove(audio)
            view?.setDownloadEnabled(!selectedAudios.any { it.isLocked(context) })
        }
        if(selectedAudios.size == 0)
            view?.finishActionMode()
        else
            view?.setTitle(selectedAudios.size.toString())
    }

    /**
     * The contains check, which uses Audio equality, skips duplicates. The title is still
     * refreshed, so re-adding an audio leaves the count unchanged.
     */
    fun addAudio(audio: Audio) {
        synchronized(this) {
            if (!selectedAudios.contains(audio))
                selectedAudios.add(audio)
            view?.setDownloadEnabled(!selectedAudios.any { it.isLocked(context) })
        }
        view?.setTitle(selectedAudios.size.toString())
    }

    /**
     * The dialog receives the live selection rather than a copy.
     */
    fun confirmDelete() {
        view?.showDeleteDialog(selectedAudios)
    }

    fun confirmRemove() {
        view?.showRemoveDialog(selectedAudios)
    }

    /**
     * Only fans audios count against the trial allowance. For example, with hasPlusTrial set, 3
     * fans audios selected and 1 trial download available, the call becomes downloadAudios(1).
     * That downloads every non-fans audio plus the first fans audio.
     */
    fun checkDownloadLimit() {
        getAvailablePlusTrialDownloadsCase.subscribeWithHandlers({ availableTrialDownloads: Int ->
            val requestedDownloads = selectedAudios.count { it.isFans }
            val enoughAvailableDownloads = availableTrialDownloads >= requestedDownloads
            // A limit applies only when the user has a Plus trial, at least one fans audio is
            // selected and the allowance is too small. In every other case, the whole selection is
            // downloaded.
            if (userPreferences.hasPlusTrial && requestedDownloads > 0 && !enoughAvailableDownloads) {
                if (availableTrialDownloads > 0)
                    downloadAudios(availableTrialDownloads)
                else {
                    // With no downloads left, the dialog text depends on whether the trial's
                    // maximum is above zero.
                    val limitDescription = if(userPreferences.getPlusTrialMaxDownloads > 0)
                        R.string.dialog_limit_downloads_description_more
                    else R.string.dialog_limit_downloads_description
                    view?.showDownloadLimitDialog(limitDescription)
                }
            }else{
                downloadAudios()
            }
        }, { it.printStackTrace() })
    }

    /**
     * This must be called before removeFromPlaylist. Passing null turns that action into a no-op.
     */
    fun setPlaylist(playlist: AudioPlaylist?) {
        this.playlist = playlist
    }
}

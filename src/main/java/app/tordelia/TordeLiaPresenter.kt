/*
 * Presents one audio row in a list: on bind it reads the row's audio from getData(), registers on
 * EventBus and pushes title, date, counts, image, status button and mode-dependent visibilities to
 * the View. The status button's state comes from getDisplayStatus, which combines the audio's
 * download status and play progress with the play queue and player singletons; a click on it is
 * dispatched by that same status to download, play, or a dialog. While this audio is current in
 * the queue, a progress stream from the repository rebinds the button on every emission, and
 * onUnbind unregisters and drops the subscriptions. Selection is mirrored onto every list item
 * that holds the same audio id, and the list switches between MULTI and NORMAL modes as a result.
 */
package app.tordelia

import adapter.BasePresenter
import app.analytics3.AnalyticsTracker
import app.analytics3.TrackingEventHandler
import android.content.Context
import android.os.Handler
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioListMode
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Section
import com.galtetro.app.model.search.SearchItemView
import com.galtetro.app.player.PlayerState
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.formatCompactCount
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.AppUtils.trackAnalyticsEvent
import com.galtetro.app.widget.AudioStatusButton
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.util.cancel
import app.download3.DownloadController
import app.home.SelectableAudioView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import logging.Logger
import de.greenrobot.event.EventBus
import app.playback3.ExecuteCoroutineDelegate
import app.playback3.PlaybackStatus
import app.playback3.PlayerManager
import app.playqueue.PlayQueueManager
import app.audio.repository2.AudioRepository
import analytics2.SendAudioEventUseCase
import app.audio.usecase.PlusTrialDownloadsUseCase
import app.util.dimenToString
import javax.inject.Inject

/**
 * Generic over the row's View contract; the bound data is always a SelectableAudioView whose
 * audioView carries the audio and its selection and progress bookkeeping.
 */
open class TordeLiaPresenter<T : TordeLiaPresenter.View> : BasePresenter<SelectableAudioView, T>() {

    /**
     * Holds the subscription to the asynchronous playlist clear started from the LISTENED branch;
     * it lives outside disposables and is disposed separately in onUnbind.
     */
    private var playbackDisposable: Disposable? = null

    /**
     * Re-reads getData() on each access, so it follows whatever item is currently bound; when the
     * item has no audio, a new empty Audio() is returned instead of null.
     */
    val audio: Audio get() = getData().audioView.audio ?: Audio()
    @Inject lateinit var userSettings: UserPreferences
    @Inject lateinit var context: Context
    @Inject lateinit var analytics: AnalyticsTracker
    @Inject lateinit var playerManager: PlayerManager
    @Inject lateinit var audioDataRepository: AudioRepository
    @Inject lateinit var trackingEventHandler: TrackingEventHandler

    @Inject lateinit var userPreferences: UserPreferences

    @Inject lateinit var getAvailablePlusTrialDownloadsCase: PlusTrialDownloadsUseCase
    @Inject lateinit var executeCoroutineDelegate: ExecuteCoroutineDelegate

    @Inject lateinit var selectSearchResultAudio: SendAudioEventUseCase
    /**
     * Assigned in onBind, so selection methods and bindProgressStatus need onBind to have run
     * first.
     */
    lateinit var audioView: AudioView

    /**
     * Cached from the view by loadListMode; only the DELETE and REORDER values change anything
     * here, through the delete and reorder visibilities.
     */
    private var listMode: AudioListMode? = null
    private var section: Section? = null
    /**
     * Taken from the bound item at the end of onBind; until then it is null and trackEvent
     * receives null events.
     */
    private var firebaseEventFactory: CustomFirebaseEventFactory? = null
    /**
     * Holds the progress stream subscription; cleared before a new one starts and on unbind.
     */
    private val disposables = CompositeDisposable()
    private var imageUrl = ""
    private var handler: Handler? = null

    /**
     * Request to download an audio.
     */
    private fun requestDownload() {
        // The first lambda receives the number of trial downloads still available, the second any
        // failure.
        getAvailablePlusTrialDownloadsCase.execute({
            val hasTrialDownloads = it > 0

            // A prompt replaces the download only when all three hold: for example, a plus-trial
            // user, a fans-only audio and a count of 0 gets showPremiumPrompt, while the same case
            // with a count of 2 downloads.
            when (userPreferences.hasPlusTrial && audio.isFans && !hasTrialDownloads) {
                true -> getView()?.showPremiumPrompt()
                false -> triggerDownload()
            }

        }, {
            // On failure neither the prompt nor the download happens; the error is only printed.
            it.printStackTrace()
        })
    }

    /**
     * The first matching branch wins, so order decides the result: an audio that is not current,
     * has playProgress 100 and status ERROR shows LISTENED, because progress is checked before
     * ERROR; a current, paused audio at 99 while the player is retrying shows PAUSED.
     */
    private fun getDisplayStatus(): AudioStatusButton.Status {
        val audioStatus = audio.statusForView

        return when {
            audioStatus == Audio.Status.DOWNLOADING -> AudioStatusButton.Status.DOWNLOADING
            isCurrentAudioPlaying() -> when {
                isPlayerPlaying() -> AudioStatusButton.Status.PLAYING
                audio.playProgress >= 99 && !playerManager.isRetrying() -> AudioStatusButton.Status.LISTENED
                else -> AudioStatusButton.Status.PAUSED
            }
            audio.playProgress >= 99 -> AudioStatusButton.Status.LISTENED
            audio.playPosition > 0 -> AudioStatusButton.Status.PAUSED
            // Reached only when playPosition is 0, since any positive position already returned
            // PAUSED above.
            audioStatus == Audio.Status.ERROR && audio.playProgress == 0 -> AudioStatusButton.Status.ERROR
            audioStatus == Audio.Status.DOWNLOADED -> AudioStatusButton.Status.DOWNLOADED
            // A locked audio that is neither downloading, started nor downloaded shows the play
            // button rather than the download one.
            audio.isLocked(context) -> AudioStatusButton.Status.PLAY_AUDIO
            else -> AudioStatusButton.Status.NO_DOWNLOADED
        }
    }

    private fun triggerDownload() {
        // Two events are recorded: one through the app utility and one through the Firebase event
        // factory.
        trackAnalyticsEvent(context, Analytics.AUDIO, R.string.download_list)
        analytics.trackEvent(firebaseEventFactory?.downloadAudio())
        // The download itself is delegated to the view, together with the row's AudioView.
        getView()?.startDownload(context, audio, getData().audioView)
    }


    /**
     * Recomputes the status at click time and maps it to an action, so the action always matches
     * what the button currently shows.
     */
    private fun handleStatusAction() {
        when (getDisplayStatus()) {
            AudioStatusButton.Status.DOWNLOADING -> {
                getView()?.showDownloading(audio)
            }
            AudioStatusButton.Status.LISTENED -> {
                getView()?.showListened(context)
                analytics.trackEvent(firebaseEventFactory?.playAudio())
                // Marks the coming playback as started manually by the user.
                audio.playAuthor = PlayAuthor.USER_MANUAL

                val currentTrack = PlayerManager.getInstance(GaltetroApplication.getAppContext()).currentTrack
                // 0L stands in when nothing is playing, so it differs from any audio whose id is
                // not 0.
                val currentTrackId = currentTrack?.id ?: 0L

                // If another track is current, the queue is cleared asynchronously and the view is
                // told once the clear emits; if this audio is already current it is replayed and
                // shown directly.
                if (currentTrackId != audio.id) {
                    playbackDisposable = PlayQueueManager.getInstance(GaltetroApplication.getAppContext()).clearPlaylistAsync()
                            .subscribe({
                                getView()?.onPlayingUpdated(audio)
                            })
                } else {
                    PlayerManager.getInstance(context).playAudioAndShow(audio)
                }
            }
            AudioStatusButton.Status.PAUSED -> {
                analytics.trackEvent(firebaseEventFactory?.playAudio())
                getView()?.showPaused(audio)
            }
            // Both states go through requestDownload, so a retry after an error gets the same
            // trial-download check as a first download.
            AudioStatusButton.Status.NO_DOWNLOADED, AudioStatusButton.Status.ERROR -> {
                requestDownload()
            }
            AudioStatusButton.Status.DOWNLOADED -> {
                analytics.trackEvent(firebaseEventFactory?.playAudio())
                val currentTrack = PlayerManager.getInstance(GaltetroApplication.getAppContext()).currentTrack
                val currentTrackId = currentTrack?.id ?: 0L

                // A downloaded audio that is not current is handed to showDownloadedAudio; if it
                // is current, showCompleted is used instead.
                if (currentTrackId != audio.id) {
                    getView()?.showDownloadedAudio(audio)
                } else {
                    getView()?.showCompleted(audio)
                }
            }
            AudioStatusButton.Status.PLAY_AUDIO -> {
                PlayerManager.getInstance(context).playAudioAndShow(audio)
            }
            // PLAYING takes the same action as PLAY_AUDIO: the player is asked to play and show
            // this audio.
            AudioStatusButton.Status.PLAYING -> PlayerManager.getInstance(context).playAudioAndShow(audio)
            else -> {
                // Do nothing
            }
        }
    }

    /**
     * Scans every item in the list, not just this row, so one selected row anywhere keeps
     * multi-select mode on.
     */
    private fun hasSelectedItems(): Boolean =
            getItems().filterIsInstance<SelectableAudioView>()
                    .any { it.audioView.isSelected }

    /**
     * True while this audio is the queue's current one and the player is not preparing, whether it
     * is playing or paused.
     */
    private fun isCurrentAudioPlaying(): Boolean {
        val currentAudio = PlayQueueManager.getInstance(context).currentAudio()
        val isPreparing = PlayerManager.getInstance(context).isPreparing()
        return currentAudio != null && !isPreparing && currentAudio.id == audio.id
    }

    private fun isPlayerPlaying(): Boolean =
            PlayerManager.getInstance(context).playerState == PlayerState.PLAYING

    /**
     * The position arrives 1-based from onAudioClicked and is reduced by the item's
     * positionAdjustment; for example, position 5 with an adjustment of 2 is sent as 3. For an
     * AudioView the adjustment is skipped at position 1.
     */
    private fun trackPlayEvent(position: Int) {
        var finalPosition = position

        if (getData() is SearchItemView.Audio) {
            finalPosition -= (getData() as SearchItemView.Audio).audioView.positionAdjustment
        } else if (getData() is AudioView && position != 1) {
            finalPosition -= (getData() as AudioView).positionAdjustment
        }

        // Screen names depend only on the data type: search results with explore before them, or
        // the audio search screen with search results before it.
        val currentScreen = if (getData() is SearchItemView.Audio) {
            "search_results"
        } else {
            "SearchAudiosFragment"
        }

        val previousScreen = if (getData() is SearchItemView.Audio) {
            "explore"
        } else {
            "search_results"
        }

        // The configured use case is run through the coroutine delegate rather than being called
        // here.
        executeCoroutineDelegate.execute(selectSearchResultAudio
                .withAudio(audio)
                .withPosition(finalPosition)
                .withCurrentScreen(currentScreen)
                .withPreviousScreen(previousScreen))
    }

    private fun updateSelectionView() {
        // VISIBLE when this row is selected, GONE otherwise.
        getView()?.setSelectedVisibility(audioView.isSelected.toVisibility())
    }

    fun onDeleteClicked() {
        analytics.trackEvent(firebaseEventFactory?.cancelDownloadAudio())
        // Records a cancel-download event and then enqueues a download job for this audio through
        // DownloadController.
        DownloadController.enqueueDownloadJob(context, audio)
    }

    fun showSubscribePrompt() {
        // Fans-only audio gets the fans dialog, any other the subscribe dialog; onBind calls this
        // on every bind.
        when (audio.isFans) {
            true -> getView()?.showFansDialog()
            else -> getView()?.showSubscribeDialog()
        }
    }

    /**
     * Only unsets flags; no change notification is sent from here.
     */
    fun clearSelection() {
        getItems().filterIsInstance<SelectableAudioView>()
                .filter { it.audioView.isSelected }
                .forEach { it.audioView.isSelected = false }
    }

    /**
     * The result includes this row itself, since it shares the id; items without an audio never
     * match, because their null id differs from audio.id.
     */
    fun getMatchingItems(): List<SelectableAudioView> {
        return getItems().filterIsInstance<SelectableAudioView>()
                .filter { it.audioView.audio?.id == audio.id }
    }

    fun toggleSelectionForAll() {
        val items = this.getMatchingItems()
        // More than one match means another row holds the same audio; only then is this row's flag
        // copied and the list notified.
        if (items.size > 1) {
            items.forEach {
                it.audioView.isSelected = audioView.isSelected
            }

            notifyDataChanged()
        }
    }

    fun onAudioClicked() {
        // Converts the index to 1-based; an item missing from the list gives 0.
        val position = getItems().indexOf(getData()) + 1

        // The search selection event is sent only when the view reports the row as selected in the
        // list.
        if (getView()?.isSelectedInList() == true) {
            trackPlayEvent(position)
        }

        getView()?.openAudioAt(getData(), position)
        getView()?.showAudioInfo(audio)
    }

    /**
     * Flips this row, copies the new value to every duplicate, then derives the list mode from all
     * items and tells the view whether this audio was selected or deselected.
     */
    fun toggleSelection() {
        audioView.isSelected = !audioView.isSelected
        this.getMatchingItems().forEach { it.audioView.isSelected = audioView.isSelected }

        getView()?.setListMode(if (hasSelectedItems()) AudioListMode.MULTI else AudioListMode.NORMAL)
        if (audioView.isSelected) getView()?.onAudioSelected(audio) else getView()?.onAudioDeselected(audio)
    }

    fun onStatusClicked() {
        Logger.debug("onStatusClicked ${getDisplayStatus()}")
        // A locked audio without a preview URL cannot use the status actions: the view decides
        // between the locked dialog and opening the podcast.
        if (audio.isLocked(context) && audio.previewUrl == null) {
            if (getView()?.canPlayPreview() == true) {
                getView()?.showLockedDialog()
            } else {
                getView()?.openPodcast(audio.podcastid)
            }
        } else {
            handleStatusAction()
        }
    }

    override fun onBind() {
        // Drops any handler left over from an earlier bind of this presenter.
        handler?.cancel()
        handler = null

        // Guarded because onBind can run again without an onUnbind in between, and registering
        // twice must be avoided.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Must precede the update calls below, which read audioView through the selection and
        // progress helpers.
        audioView = getData().audioView
        val statusTheme = if (audio.isFans) AudioStatusButton.Theme.BLUE else AudioStatusButton.Theme.ORANGE
        getView()?.setStatusTheme(statusTheme)

        // Loads listMode before updateDeleteVisibility and updateReorderVisibility read it.
        loadListMode()
        updateTitle()
        updateUploadDate()
        updatePodcastName()
        refreshPlayingState()
        updateCommentsCount()
        updateRecommendsCount()
        bindProgressStatus()
        updateImage()
        updateDeleteVisibility()
        updateReorderVisibility()
        showSubscribePrompt()
        updateSelectionView()
        this.section = getView()?.getSection()
        firebaseEventFactory = getData().audioView.customFirebaseEventFactory
        // The badge shows only for a subscribed podcast whose audio's unread value is not 1.
        getView()?.setSubscribedBadge(audioView.isSubscribedToPodcast && audio.unread != 1)
    }

    override fun onUnbind() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        handler?.cancel()
        handler = null
        // Stops the progress stream; the playlist-clear subscription is disposed on its own below.
        disposables.clear()

        playbackDisposable?.dispose()
    }

    fun loadListMode() {
        listMode = getView()?.getMode()
    }

    /**
     * A refresh rebinds only the status button and the selection mark, not the title, counts or
     * image.
     */
    override fun onRefresh() {
        super.onRefresh()
        bindProgressStatus()
        updateSelectionView()
    }

    private fun updateTitle() {
        audio.title?.let {
            getView()?.setTitle(it)
        }
    }

    private fun updateUploadDate() {
        getView()?.setUploadDate(AppUtils.getNewReadableDate(audio.uplodateTimestamp, context))
    }

    private fun updatePodcastName() {
        getView()?.setPodcast(audio.podcasttitle ?: "")
    }

    /**
     * Clearing first keeps at most one progress subscription; a non-current audio instead gets a
     * one-off extra-info text.
     */
    private fun refreshPlayingState() {
        if (isCurrentAudioPlaying()) {
            disposables.clear()
            startProgressUpdates()
        } else {
            updateExtraInfo()
        }
    }

    private fun updateCommentsCount() {
        // Counts are shown in compact form and hidden entirely when zero.
        getView()?.setCommentsCount(audio.numcomments.formatCompactCount())
        getView()?.setCommentsVisibility((audio.numcomments > 0).toVisibility())
    }

    private fun updateRecommendsCount() {
        getView()?.setRecommendsCount(audio.numrecommends.formatCompactCount())
        getView()?.setRecommendsVisibility((audio.numrecommends > 0).toVisibility())
    }

    /**
     * Shows download progress while downloading and play progress otherwise, passing the
     * previously stored status and progress so the button can move from its old state; the new
     * values are then stored for the next call.
     */
    private fun bindProgressStatus() {
        val colorTheme = if (audio.isFans) AudioStatusButton.Theme.BLUE else AudioStatusButton.Theme.ORANGE

        val progress = if (audio.statusForView == Audio.Status.DOWNLOADING) {
            getView()?.updateStatusButton(getDisplayStatus(), colorTheme, audioView.previousStatus, audio.progress, audioView.previousProgress)
            audio.progress
        } else {
            getView()?.updateStatusButton(getDisplayStatus(), colorTheme, audioView.previousStatus, audio.playProgress, audioView.previousProgress)
            audio.playProgress
        }

        audioView.previousProgress = progress
        audioView.previousStatus = getDisplayStatus()
        getView()?.setDownloadedVisible(audio.statusForView == Audio.Status.DOWNLOADED)
    }

    private fun updateImage() {
        // The same dimension is used for width and height, so the requested image is square.
        imageUrl = audio.getResizableImageUrl(dimenToString(R.dimen.audio_cell_image, context),
                dimenToString(R.dimen.audio_cell_image, context), userPreferences.useWebpImages)

        getView()?.setImageFromUrl(imageUrl)
    }

    private fun updateDeleteVisibility() {
        getView()?.setDeleteVisibility((listMode == AudioListMode.DELETE).toVisibility())
    }

    private fun updateReorderVisibility() {
        getView()?.setReorderVisibility((listMode == AudioListMode.REORDER).toVisibility())
    }

    /**
     * Called by EventBus on the main thread for each playback status; only events for this audio
     * rebind the row.
     */
    fun onEventMainThread(playbackStatus: PlaybackStatus) {
        if (playbackStatus.audioId == audio.id) {
            bindProgressStatus()
            refreshPlayingState()
        }
    }

    private fun startProgressUpdates() {
        // takeWhile is checked on each emission, so the stream completes as soon as this audio
        // stops being current.
        disposables.add(audioDataRepository.observeCurrentAudioProgress(audio)
                .takeWhile { isCurrentAudioPlaying() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            audio.apply {
                                // Copies the new values into the audio so getDisplayStatus and
                                // bindProgressStatus see them.
                                playPosition = it.progress
                                playProgress = it.playProgress
                            }

                            bindProgressStatus()
                            getView()?.setExtraInfo(it.remainingTime)
                        },
                        onError = {
                            Logger.error("Error receiver when try to update the miniplayer")
                        }))
    }

    /**
     * While downloading, the file size is shown with a " Mb" suffix; otherwise the remaining time,
     * or "00:00" when none is available.
     */
    private fun updateExtraInfo() {
        if (getDisplayStatus() == AudioStatusButton.Status.DOWNLOADING) {
            getView()?.setExtraInfo("${audio.filesize} Mb")
        } else {
            val isPlaying = isCurrentAudioPlaying() && isPlayerPlaying() && !playerManager.isRetrying()
            getView()?.setExtraInfo(audio.getRemainingTime(isPlaying) ?: "00:00")
        }
    }

    /**
     * Maps true to VISIBLE and false to GONE for the view setters that take an Int visibility.
     */
    private fun Boolean.toVisibility(): Int = if (this) android.view.View.VISIBLE else android.view.View.GONE

    /**
     * Contract the row view implements; the presenter only calls it through getView(), so every
     * call is skipped while no view is attached.
     */
    interface View {

        fun showDownloading(audio: Audio)

        fun setStatusTheme(theme: AudioStatusButton.Theme)

        fun onAudioSelected(audio: Audio)

        fun onAudioDeselected(audio: Audio)

        fun showFansDialog()

        fun showSubscribeDialog()

        fun showListened(context: Context)

        fun showPremiumPrompt()

        fun showDownloadedAudio(audio: Audio)

        fun showCompleted(audio: Audio)

        fun showPaused(audio: Audio)

        /**
         * previousStatus is null until the first bindProgressStatus has stored one.
         */
        fun updateStatusButton(status: AudioStatusButton.Status, theme: AudioStatusButton.Theme, previousStatus: AudioStatusButton.Status?, progress: Int, previousProgress: Int)

        fun setTitle(title: String)

        fun setExtraInfo(info: String)

        fun setImageFromUrl(url: String)

        fun setDownloadedVisible(visible: Boolean)

        fun setDeleteVisibility(visibility: Int)

        fun setCommentsCount(count: String)

        fun setCommentsVisibility(visibility: Int)

        fun setRecommendsCount(count: String)

        fun setRecommendsVisibility(visibility: Int)

        fun isSelectedInList(): Boolean

        /**
         * Returns a non-null mode, but listMode stays nullable because getView() itself may be
         * null.
         */
        fun getMode(): AudioListMode

        fun getSection(): Section?

        fun openAudioAt(audio: SelectableAudioView, position: Int)

        fun showAudioInfo(audio: Audio)

        fun setPodcast(title: String)

        fun setUploadDate(date: String)

        fun openPodcast(podcastId: Long)

        fun setReorderVisibility(visibility: Int)

        fun onPlayingUpdated(audio: Audio)

        fun showLockedDialog()

        fun setSelectedVisibility(visibility: Int)

        fun setListMode(mode: AudioListMode?)

        fun canPlayPreview(): Boolean

        fun setSubscribedBadge(subscribedToPodcast: Boolean)

        fun startDownload(context: Context, audio: Audio, audioView: AudioView)

    }
}

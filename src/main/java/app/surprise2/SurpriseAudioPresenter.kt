/*
 * Drives one audio row on the surprise screen. onStart copies the audio from the bound data into
 * mAudio and pushes title, podcast, counts, image and progress to the view. While this audio is
 * the player's current one, a periodic handler keeps progress and remaining time current. A single
 * button status, derived from download state, queue, player state and play progress, decides both
 * what the status button shows and what a tap does. Playback events from the event bus, registered
 * in onStart and removed in onStop, re-run the progress and refresh steps for the matching id.
 */
package app.surprise2

import android.content.Context
import android.os.Handler
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioView
import com.galtetro.app.player.PlayerState
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.formatCompactCount
import com.galtetro.app.util.postPeriodically
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.widget.AudioStatusButton
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.util.cancel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import de.greenrobot.event.EventBus
import app.analytics3.TrackingEventHandler
import app.playback3.PlaybackStatus
import app.playback3.PlayerManager
import app.playqueue.PlayQueueManager
import app.teltalor.IxriDorBuilder
import app.analytics3.AnalyticsTracker
import app.download3.DownloadController
import adapter.BasePresenter
import com.galtetro.app.R

class SurpriseAudioPresenter constructor(
    val context: Context,
    private val appAnalytics: AnalyticsTracker,
    private val trackingEventHandler: TrackingEventHandler,
    val updateIxriDorUseCase: IxriDorBuilder,
    private val userPreferences: UserPreferences,
    private val playerManager: PlayerManager
) : BasePresenter<AudioView, SurpriseAudioPresenter.SurpriseAudioView>() {

    /**
     * Private Properties
     */

    //region Private Properties

    protected val job: Job by lazy {
        // A SupervisorJob lets one launched child fail without cancelling the scope or its other
        // children.
        SupervisorJob()
    }
    private val scope by lazy {
        // The Default dispatcher keeps the cache work started by queueRelatedAudios off the main
        // thread.
        CoroutineScope(Dispatchers.Default + job)
    }

    //endregion


    //region State

    private var handler: Handler? = null

    /**
     * Assigned only in onStart, and every other method reads it, so it must be set before any of
     * them runs.
     */
    lateinit var mAudio: Audio

    //endregion

    //region Private Methods

    private fun openDownloads() {
        // The analytics event is recorded before the download for the current audio is started.
        AppUtils.trackAnalyticsEvent(context, Analytics.AUDIO, R.string.download_list);
        DownloadController.startDownload(context, mAudio)
    }

    private fun getDisplayProgress(): Int {
        // For an audio that is not playing and has position 0, the view gets 100 instead of
        // playProgress, so a never-played item with playProgress 0 is drawn as 100.
        return if (!isPlaying() && mAudio.playPosition == 0) 100 else mAudio.playProgress
    }

    private fun getButtonStatus(): AudioStatusButton.Status {
        val status = mAudio.getStatusForView()

        // Order decides ties: downloading wins first, then the player's own state for the loaded
        // audio, then saved progress. For example, an unloaded audio with playProgress 100 is
        // LISTENED even if its status is ERROR or DOWNLOADED.
        return when {
            status == Audio.Status.DOWNLOADING -> AudioStatusButton.Status.DOWNLOADING
            isCurrentAudioLoaded() -> {
                when {
                    isPlaying() -> AudioStatusButton.Status.PLAYING
                    mAudio.playProgress == 100 -> AudioStatusButton.Status.LISTENED
                    else -> AudioStatusButton.Status.PAUSED
                }
            }
            mAudio.playProgress == 100 -> AudioStatusButton.Status.LISTENED
            // A saved position with progress below 100 shows PAUSED, for example position 30000
            // and progress 40. ERROR is shown only when no progress was made.
            mAudio.playPosition > 0 -> AudioStatusButton.Status.PAUSED
            status == Audio.Status.ERROR && mAudio.playProgress == 0 -> AudioStatusButton.Status.ERROR
            status == Audio.Status.DOWNLOADED -> AudioStatusButton.Status.DOWNLOADED
            else -> AudioStatusButton.Status.NO_DOWNLOADED
        }
    }

    private fun isCurrentAudioLoaded() : Boolean {
        // The id is compared against data.audio, not mAudio.
        val currentAudio = PlayQueueManager.getInstance(context).currentAudio()
        // True only when the queue has a current audio with this item's id and the player service
        // is active.
        return currentAudio != null && PlayerManager.getInstance(context).isServiceActive(false) &&
                currentAudio.id == data.audio?.id
    }

    private fun isPlaying(): Boolean {
        return PlayerManager.getInstance(context).playerState == PlayerState.PLAYING
    }

    private fun updateComments() {
        view?.setComments(mAudio.numcomments.formatCompactCount())
        // The count is formatted compactly, and the comments field is hidden when it is zero.
        view?.setCommentsVisible(mAudio.numcomments > 0)
    }

    private fun refreshView() {
        if (isCurrentAudioLoaded()) {
            // A handler is created on first use, or its pending posts are cancelled, so only one
            // periodic timer runs for this row before a new one is scheduled.
            val currentHandler = handler
            if (currentHandler == null) {
                handler = Handler()
            } else {
                currentHandler.cancel()
            }
            scheduleTimer()
        } else {
            // When the audio is not loaded, the extra info is set once and no timer runs.
            updateExtraInfo()
        }
    }

    private fun updateImage() {
        view?.loadImage(mAudio.bigImage, mAudio.id)
    }

    private fun updateRecommends() {
        view?.setRecommends(mAudio.numrecommends.formatCompactCount())
        view?.setRecommendsVisible(mAudio.numrecommends > 0)
    }

    private fun updatePodcast() {
        view?.setPodcast(mAudio.podcasttitle ?: "")
    }

    private fun updateProgress() {
        // previousProgress stores download progress while downloading, and otherwise playProgress,
        // not the displayed value. A never-played audio therefore shows 100 but stores 0.
        data.previousProgress = if (mAudio.getStatusForView() == Audio.Status.DOWNLOADING) {
            view?.updateStatus(getButtonStatus(), data.previousStatus, mAudio.progress, data.previousProgress)
            mAudio.progress
        } else {
            view?.updateStatus(getButtonStatus(), data.previousStatus, getDisplayProgress(), data.previousProgress)
            mAudio.playProgress
        }

        // The status is recomputed after updateStatus, so the next call receives it as
        // previousStatus.
        data.previousStatus = getButtonStatus()
        view?.setDownloadedVisible(mAudio.getStatusForView() == Audio.Status.DOWNLOADED)
    }

    private fun updateTitle() {
        val title = mAudio.title

        // A null title leaves whatever title the view already shows.
        if (title != null) {
            view?.setTitle(title)
        }
    }

    // Refreshes progress and remaining time every second while this audio is loaded in the player
    private fun scheduleTimer() {
        // Starts at 0, so ticks while the position is under one second are skipped. For example,
        // 999 ms gives seconds 0, which equals lastSeconds.
        var lastSeconds = 0
        postPeriodically(handler!!, 1000L) {
            if (mAudio.getStatusForView() == Audio.Status.DOWNLOADING) {
                updateExtraInfo()
            } else if (!isCurrentAudioLoaded()) {
                // Once the audio leaves the player, the timer stops itself and handler is cleared,
                // so a later refreshView or onStart creates a fresh one.
                handler?.cancel()
                handler = null

                updateExtraInfo()
            } else if (isPlaying()) {
                val currentPosition = PlayerManager.getInstance(context).currentPosition
                val seconds = currentPosition / 1000
                if (seconds != lastSeconds) {
                    val audioFilePosition = PlayerManager.getInstance(context).getAudioProgress(mAudio.id)
                    // Guarding against a non-positive divisor avoids a division by zero.
                    // lastSeconds is only advanced when an update actually happened.
                    if (audioFilePosition > 0) {
                        mAudio.playPosition = currentPosition
                        // Integer percentage of the divisor. For example, 45000 ms of 180000 gives
                        // 25.
                        mAudio.playProgress = (currentPosition * 100 / audioFilePosition)
                        updateProgress()
                        updateExtraInfo()

                        lastSeconds = seconds
                    }
                }
            } else {
                updateExtraInfo()
            }
        }
    }

    private fun updateExtraInfo() {
        when (getButtonStatus()) {
            AudioStatusButton.Status.DOWNLOADING -> {
                // While downloading, the extra info shows the file size with an " Mb" suffix
                // instead of a time.
                view?.setExtraInfo("${mAudio.filesize} Mb")
            }
            else -> {
                // The flag passed in is true only when this audio is loaded and playing. A null
                // result is shown as "00:00".
                val remainingTime = mAudio.getRemainingTime(isCurrentAudioLoaded() && isPlaying())
                view?.setExtraInfo(remainingTime ?: "00:00")
            }
        }
    }

    //endregion

    /**
     * Public Methods
     */

    //region Public Methods

    fun bindAudioToView() {
        view?.bindAudio(mAudio)
        // After binding, the audio is handed to the download controller, which acts according to
        // its status.
        DownloadController.downloadByStatus(context, mAudio)
    }

    fun onItemClick() {
        view?.bindAudio(mAudio)
        view?.showAudioDetail(mAudio)
    }

    fun onStatusButtonClick() {
        // The author is set before branching, so any playback started below is attributed to the
        // user. DOWNLOADED and LISTENED also queue related audios. PAUSED and PLAYING only replay.
        // ERROR starts a download without binding the view.
        mAudio.playAuthor = PlayAuthor.USER_MANUAL
        when (getButtonStatus()) {

            AudioStatusButton.Status.DOWNLOADED -> {
                view?.bindAudio(mAudio)
                appAnalytics.trackEvent(CustomFirebaseEventFactory.SurpriseMe.playAudio())
                PlayerManager.getInstance(context).playAudioAndShow(mAudio)
                queueRelatedAudios(mAudio)
            }

            AudioStatusButton.Status.PAUSED -> {
                view?.bindAudio(mAudio)
                appAnalytics.trackEvent(CustomFirebaseEventFactory.SurpriseMe.playAudio())
                PlayerManager.getInstance(context).playAudioAndShow(mAudio)
            }

            AudioStatusButton.Status.LISTENED -> {
                view?.bindAudio(mAudio)
                appAnalytics.trackEvent(CustomFirebaseEventFactory.SurpriseMe.playAudio())
                PlayerManager.getInstance(context).playAudioAndShow(mAudio)
                queueRelatedAudios(mAudio)
            }

            AudioStatusButton.Status.DOWNLOADING -> view?.showDownloading()

            AudioStatusButton.Status.PLAYING -> {
                view?.bindAudio(mAudio)
                appAnalytics.trackEvent(CustomFirebaseEventFactory.SurpriseMe.playAudio())
                PlayerManager.getInstance(context).playAudioAndShow(mAudio)
            }

            AudioStatusButton.Status.NO_DOWNLOADED -> {
                view?.bindAudio(mAudio)
                openDownloads()
            }

            AudioStatusButton.Status.ERROR -> {
                openDownloads()
            }

            else -> Unit
        }
    }

    fun queueRelatedAudios(audio: Audio) {
        // Both the test flag and the enabled setting must be true. The builder, marked AUTO_QUEUE,
        // is saved to cache on the background scope.
        if (userPreferences.isNewIxriDorAbTest &&
            userPreferences.isIxriDorEnabled(context)) {
            scope.launch {
                val updateIxriDorBuilder = updateIxriDorUseCase.fromAudio(audio, PlayAuthor.AUTO_QUEUE)
                updateIxriDorBuilder.saveToCache()
            }
        }
    }

    //endregion

    /**
     * Override Methods
     */

    //region Override Methods

    override fun onStart() {
        if (view != null) {
            // Any timer from a previous binding is stopped before the new audio is read.
            handler?.cancel()
            handler = null

            // A null audio returns from onStart entirely, leaving mAudio unchanged and skipping
            // the event bus registration below.
            mAudio = data.audioView.audio ?: return

            updateTitle()
            updatePodcast()
            refreshView()
            updateComments()
            updateRecommends()
            updateProgress()
            updateImage()
        }

        // The check prevents registering the same subscriber twice, which the event bus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        // Stopping also clears the handler, so onStart builds a fresh timer.
        handler?.cancel()
        handler = null
    }

    //endregion


    /**
     * Events
     */

    //region Events

    fun onEventMainThread(status: PlaybackStatus) {
        // Events are delivered on the main thread, and only those for this row's audio id trigger
        // an update.
        val id = status.audioId
        if (id == mAudio.id) {
            updateProgress()
            refreshView()
        }
    }



    //endregion



    /**
     * View Interface
     */

    //region View Interface

    interface SurpriseAudioView {
        fun setTitle(title: String)

        fun setPodcast(title: String)

        fun setExtraInfo(extraInfo: String)

        fun setComments(numComments: String)

        fun setRecommends(numRecommends: String)

        fun setRecommendsVisible(visible: Boolean)

        fun setCommentsVisible(visible: Boolean)

        /**
         * previousStatus is null until updateProgress has run once for the bound data.
         */
        fun updateStatus(status: AudioStatusButton.Status, previousStatus: AudioStatusButton.Status?, progress: Int, previousProgress: Int)

        fun setDownloadedVisible(visible: Boolean)

        fun loadImage(imageUrl: String, audioId: Long)

        fun bindAudio(audio: Audio)

        fun showAudioDetail(audio: Audio)

        fun showDownloading()
    }

    //endregion
}

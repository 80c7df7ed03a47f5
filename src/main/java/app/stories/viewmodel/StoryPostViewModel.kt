/*
 * Drives the play and download button of a single story post. The audio lives in the audioView
 * LiveData, and every computation reads it through audio2. computeButtonStatus derives the button
 * state from the download status, the shared play queue, the player and the saved progress. The
 * view reads that state through the status object, the progress and the remaining-time label.
 * EventBus delivers PlaybackStatus and DownloadChangedEvent updates that refresh this state, so
 * registerEventBus must run before updates are expected, and unregisterEventBus must run when they
 * are not. Player-action callbacks wait 300 ms before starting playback.
 */
package app.stories.viewmodel

import android.content.Context
import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.downloader.DownloadChangedEvent
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Screen
import com.galtetro.app.player.PlayerState
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyDefault
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyStories
import com.galtetro.app.util.AppUtils
import com.galtetro.app.widget.AudioStatusButton.Status
import com.galtetro.app.widget.AudioStatusButton.Theme
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.util.cancel
import app.analytics3.AnalyticsTracker
import app.audio.repository2.AudioRepository
import app.audio.usecase.PlusTrialDownloadsUseCase
import app.teltalor.IxriDorBuilder
import app.di.factory.PlaySourceUpdate
import app.download3.DownloadController
import app.playback3.PlaybackStatus
import app.playback3.PlayerManager
import app.playqueue.PlayQueueManager
import app.player.PlayerActionListener
import app.usecase2.PodcastByIdUseCase
import logging.Logger
import io.reactivex.disposables.Disposable
import de.greenrobot.event.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import imageloader.ImageLoader

class StoryPostViewModel(
    private val getPodcastCase: PodcastByIdUseCase,
    private val userPreferences: UserPreferences,
    private val imageLoader: ImageLoader,
    private val playerManager: PlayerManager,
    private val getAvailablePlusTrialDownloadsCase: PlusTrialDownloadsUseCase,
    private val audioDataRepository: AudioRepository,
    private val appAnalytics: AnalyticsTracker,
    private val initPlayEventUseCase: PlaySourceUpdate,
    private val updateIxriDor: IxriDorBuilder,
    private val context: Context
) : ViewModel(), PlayerActionListener {

    private val podcast = MutableLiveData<Podcast>()
    private val statusObject = MutableLiveData<StatusObject>()
    private val disposable = MutableLiveData<Disposable>()
    private val progress = MutableLiveData<Int>().apply { value = 0 }
    private val buttonStatus = MutableLiveData<Status?>().apply { value = null }
    /**
     * Cancelled and cleared by updateStatus and unregisterEventBus; no shown code sets it to a
     * handler.
     */
    private val handler = MutableLiveData<Handler?>().apply { value = null }
    private val audioView = MutableLiveData<AudioView>()
    private val downloaded = MutableLiveData<Boolean>()
    private val theme = MutableLiveData<Theme>()
    private val downloading = MutableLiveData<Boolean>()
    private val podcastId = MutableLiveData<Long>()
    private val timeLabel = MutableLiveData<String>()
    private val clickEvent = MutableLiveData<Boolean>()
    private val playProgress = MutableLiveData<Int>()

    fun getUserPreferences() = userPreferences
    fun getClickEvent(): LiveData<Boolean> = clickEvent
    fun getTheme(): LiveData<Theme> = theme
    fun getDownloading(): LiveData<Boolean> = downloading
    fun getImageLoader(): ImageLoader = imageLoader
    fun getPlayProgress2(): LiveData<Int> = playProgress
    fun getPodcast(): LiveData<Podcast> = podcast
    fun getPodcastId(): LiveData<Long> = podcastId
    fun getDownloaded(): LiveData<Boolean> = downloaded

    fun getRemainingTime2(): LiveData<String> = timeLabel
    fun getStatusObject(): LiveData<StatusObject> = statusObject
    fun getAudioView(): LiveData<AudioView> = audioView
    /**
     * Falls back to a fresh Audio when no view has been posted, so readers never see null.
     * postValue is asynchronous, so right after updateAudioView this can still return the previous
     * audio.
     */
    val audio2: Audio get() = audioView.value?.audio ?: Audio()


    /**
     * Pairs the new button status and progress with the last posted button status and the view's
     * previous progress.
     */
    data class StatusObject(val status: Status, val progress: Int, val previousStatus: Status?, val previousProgress: Int)

    /**
     * The first matching branch wins. For example, an audio that is not loaded, has playProgress
     * 99 and has status ERROR yields LISTENED, because the progress check comes before the error
     * check.
     */
    private fun computeButtonStatus(): Status {
        val status = audio2.statusForView

        return when {
            status == Audio.Status.DOWNLOADING -> Status.DOWNLOADING
            // For the loaded audio, a paused player reports PAUSED below 99 percent. At 99 percent
            // or more it reports LISTENED, unless the player is retrying, in which case it stays
            // PAUSED.
            isAudioLoaded -> if (isPlaying) Status.PLAYING else if (audio2.playProgress < 99 || playerManager.isRetrying) Status.PAUSED else Status.LISTENED
            audio2.playProgress >= 99 -> Status.LISTENED
            audio2.playPosition > 0 -> Status.PAUSED
            status == Audio.Status.ERROR && audio2.playProgress == 0 -> Status.ERROR
            status == Audio.Status.DOWNLOADED -> Status.DOWNLOADED
            else -> if (audio2.isLocked(context)) Status.PLAY_AUDIO else Status.NO_DOWNLOADED
        }
    }

    /**
     * Every playable state goes through playFromScreen. ERROR and NO_DOWNLOADED start a download,
     * DOWNLOADING only signals the view, and PLAYING hands the audio to playAudioAndShow.
     */
    private fun handleStatusClick() {
        when (computeButtonStatus()) {
            Status.PLAY_AUDIO -> playFromScreen("story")
            Status.PAUSED -> playFromScreen("story")
            Status.DOWNLOADING -> downloading.postValue(true)
            Status.LISTENED -> playFromScreen("story")
            Status.ERROR -> downloadAudio()
            Status.NO_DOWNLOADED -> downloadAudio()
            Status.DOWNLOADED -> playFromScreen("story")
            Status.PLAYING -> PlayerManager.getInstance(GaltetroApplication.getInstance()).playAudioAndShow(audio2)
            else -> {
            }
        }
    }

    /**
     * True only when the queue's current audio has this audio's id and the player is not
     * preparing. While the player prepares, the status falls through to the branches for audio
     * that is not loaded.
     */
    private val isAudioLoaded: Boolean
        get() {
            val currentPlayingAudio = PlayQueueManager.getInstance(context).currentAudio()
            return currentPlayingAudio != null && !PlayerManager.getInstance(context).isPreparing && currentPlayingAudio.id == audio2.id
        }

    private val isPlaying: Boolean get() = PlayerManager.getInstance(context).playerState == PlayerState.PLAYING

    /**
     * Fans audio gets the BLUE theme and all other audio gets ORANGE.
     */
    fun updateAudioView(audio: Audio) {
        audioView.postValue(AudioView(audio))
        if (audio.isFans) {
            theme.postValue(Theme.BLUE)
        } else {
            theme.postValue(Theme.ORANGE)
        }
    }

    fun loadPodcast(id: Long) {
        val maybe = getPodcastCase.configure(id, false)
        maybe.execute({ podcast.value = it })
    }

    fun playFromScreen(currentScreen: String) {
        val strategy: AudioInfoStrategyDefault = AudioInfoStrategyStories(audio2)
        // The play-source update runs on IO and is not awaited, so playback below starts without
        // waiting for it.
        viewModelScope.launch(Dispatchers.IO) {
            initPlayEventUseCase
                .setScreenFrom(currentScreen)
                .setSource(PlaySource.MANUAL_STORIES)
                .execute()
        }

        // Locked audio plays only when a preview URL exists. Otherwise the podcast id is posted to
        // podcastId observers and nothing plays.
        if (audio2.isLocked(context)) {
            if (audio2.previewUrl != null) {
                context?.let {
                    strategy.play(context, appAnalytics, this)
                }
            } else {
                podcastId.postValue(audio2.podcastid)
            }
        } else {
            context?.let {
                strategy.play(context, appAnalytics, this)
            }
        }
    }

    fun onStatusClicked() {
        Logger.log("onStatusClicked ${computeButtonStatus()}")
        handleStatusClick()
    }

    /**
     * Checks registration first, so repeated calls do not register this object twice.
     */
    fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Does real work only for the audio the player currently holds. Every path ends by refreshing
     * the remaining-time label.
     */
    fun updateStatus() {
        if (isAudioLoaded) {
           handler.value?.cancel()
            if (audio2.statusForView == Audio.Status.DOWNLOADING) {
                updateRemainingTime()
            } else if (!isAudioLoaded) {
                handler.value?.cancel()
                handler.postValue(null)
               updateRemainingTime()
            } else if (isPlaying) {
                val position = PlayerManager.getInstance(GaltetroApplication.getInstance()).currentPosition
                // Positions under one second skip the progress update. For example, position 45000
                // with duration 180000 gives 45000 * 100 / 180000 = 25, using integer division.
                if (position / 1000 != 0) {
                    val duration = PlayerManager.getInstance(GaltetroApplication.getInstance()).getAudioProgress(audio2.id.toLong())
                    audio2.playPosition = position
                    audio2.playProgress = if (duration > 0) position * 100 / duration else 0
                    updateProgress()
                    updateRemainingTime()
                }
            } else {
                updateRemainingTime()
            }
        } else {
            updateRemainingTime()
        }
    }

    /**
     * While downloading, reports download progress. Otherwise it reports play progress, sending
     * 100 to the status object as 0 but passing the raw value to progress. buttonStatus holds
     * whatever updateButtonStatus last posted.
     */
    fun updateProgress() {
        if (audio2.statusForView == Audio.Status.DOWNLOADING) {
            statusObject.postValue(StatusObject(computeButtonStatus(), audio2.progress, buttonStatus.value, audioView.value?.previousProgress ?: 0))
            progress.postValue(audio2.progress)
        } else {
            statusObject.postValue(StatusObject(computeButtonStatus(), if (audio2.playProgress != 100) audio2.playProgress else 0, buttonStatus.value, audioView.value?.previousProgress ?: 0))
            progress.postValue(audio2.playProgress)
        }
        Logger.log("PreviousProgress ${audioView.value?.previousProgress} playProgress -> ${audio2.playProgress}")
    }

    override fun selectPosition(position: Int) {
        // Forwards the chosen position to the observers of getPlayProgress2.
        playProgress.postValue(position)
    }

    /**
     * Besides leaving EventBus, this cancels and clears any stored handler.
     */
    fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        handler.value?.cancel()
        handler.postValue(null)
    }

    fun updateDownloaded() {
        downloaded.postValue(audio2.statusForView == Audio.Status.DOWNLOADED)
    }

    fun openAudioInfo() {
        // Enqueues a download job for the current audio through DownloadController.
        DownloadController.enqueueDownloadJob(context, audio2)
    }

    fun updateButtonStatus() {
        buttonStatus.postValue(computeButtonStatus())
    }

    fun downloadAudio() {
        AppUtils.trackAnalyticsEvent(GaltetroApplication.getInstance(), Analytics.AUDIO, R.string.download_story_post)
        DownloadController.downloadByStatus(context, audio2)
    }

    /**
     * While downloading, the label shows the file size followed by " Mb". Otherwise it shows the
     * audio's remaining time, counting live only when the audio is loaded and playing, and "00:00"
     * when none is available.
     */
    fun updateRemainingTime() {

        when (computeButtonStatus()) {
            Status.DOWNLOADING -> {
                timeLabel.postValue(audio2.filesize.toString() + " Mb")
            }
            else -> {
                val remainingTime = audio2.getRemainingTime(isAudioLoaded && isPlaying)
                timeLabel.postValue(remainingTime?:"00:00")
            }
        }

    }

    override fun playAudio(audio: Audio, screen: Screen?) {
        if (context != null) {
            AppUtils.trackAnalyticsEvent(
                context,
                Analytics.AUDIO,
                R.string.play_audio_from_stories
            )
        }
        // Handler() binds to the calling thread's looper, so the delayed play runs on that thread
        // after 300 ms.
        Handler().postDelayed({ playSelectedAudio(audio) }, 300)
    }

    /**
     * Replays the current track when the ids match. Otherwise it enqueues the audio when the queue
     * already has items, or lets the queue manager play it when the queue is empty. A missing
     * current track compares as 0.
     */
    private fun playSelectedAudio(audio: Audio) {
        if (context == null) return

        audio.playAuthor = PlayAuthor.USER_MANUAL

        val currentTrackId = PlayerManager.getInstance(GaltetroApplication.getInstance()).currentTrack ?: 0
        if (currentTrackId == audio.id) {
            PlayerManager.getInstance(context).playAudioNow(context, audio, false, false)
        } else {
            val playQueueManager = PlayQueueManager.getInstance(GaltetroApplication.getInstance())
            if (playQueueManager.queueSize() >= 1) {
                PlayerManager.getInstance(context).enqueueAndPlay(context, audio, null, false)
            } else {
                playQueueManager.playAudio(audio)
            }
        }
        // Drops any earlier sticky PlayerState and posts SHOWING, so subscribers registering later
        // receive the latest state.
        EventBus.getDefault().removeStickyEvent(com.galtetro.app.model.PlayerState::class.java)
        EventBus.getDefault().postSticky(com.galtetro.app.model.PlayerState.SHOWING)
    }

    override fun playAudioWithOption(audio: Audio, withOption: Boolean, screen: Screen?) {
        Handler().postDelayed({ playAudioWithAutoQueue(audio) }, 300)
    }

    /**
     * Unlike playSelectedAudio, this shows the player only when replaying the current track. A new
     * track is enqueued, and when both preference checks pass, an entry is also built and cached
     * on IO.
     */
    private fun playAudioWithAutoQueue(audio: Audio) {
        if (context == null) return

        audio.playAuthor = PlayAuthor.USER_MANUAL

        val currentTrackId = PlayerManager.getInstance(GaltetroApplication.getInstance()).currentTrack ?: 0
        if (currentTrackId == audio.id) {
            PlayerManager.getInstance(context).playAudioNow(context, audio, false, false)
            showPlayerScreen()
        } else {
            PlayerManager.getInstance(GaltetroApplication.getInstance()).enqueueAndPlay(GaltetroApplication.getInstance(), audio, null, false)
            if (userPreferences.isNewIxriDorAbTest && userPreferences.isIxriDorEnabled(context)) {
                queueIxriDor(audio)
            }
        }
    }

    private fun showPlayerScreen() {
        EventBus.getDefault().removeStickyEvent(com.galtetro.app.model.PlayerState::class.java)
        EventBus.getDefault().postSticky(com.galtetro.app.model.PlayerState.SHOWING)
    }

    private fun queueIxriDor(audio: Audio) {
        viewModelScope.launch(Dispatchers.IO) {
            updateIxriDor
                .fromAudio(audio, PlayAuthor.AUTO_QUEUE)
                .saveToCache()
        }
    }

    override fun stopPlayback() {
        // Posts true to clickEvent for the view to observe.
        clickEvent.postValue(true)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes whatever Disposable is stored when the ViewModel is cleared.
        disposable.value?.dispose()
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread. Only events whose audioId
     * matches the shown audio refresh the progress and the status.
     */
    fun onEventMainThread(status: PlaybackStatus) {
        audioView.value?.let { audioView ->
            audioView.audio?.let { audio ->
                val audioId = status.audioId
                if (audioId == audio.id) {
                    updateProgress()
                    updateStatus()
                }
            }
        }
    }

    /**
     * Rebuilds the view, and with it the theme, when the event's audio id matches the id of
     * audio2.audio.
     */
    fun onEventMainThread(event: DownloadChangedEvent) {
        event.audio?.let {audio ->
            if (this.audio2.audio?.id == audio.id) {
                updateAudioView(audio)
            }
        }

    }
}

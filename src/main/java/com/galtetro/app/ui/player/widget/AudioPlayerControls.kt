/*
 * A RelativeLayout that inflates a player control layout, binds play/pause, previous/next,
 * seek-back/seek-forward buttons and a seek bar, and forwards taps to the injected PlayerManager
 * and PlayQueueManager while logging analytics events. Playback state arrives two ways. A
 * subscription to the queue's current audio refreshes the seek bar. EventBus events
 * (PlaybackStatus, Action, ImaAdsState, GetNextAudiosJob.Response) switch the play/pause icon,
 * start or stop the periodic progress ticks, and show Wi-Fi, download, error and expiry dialogs.
 * While the player is retrying, the shown position comes from the shared playbackOffset, which is
 * saved to and restored from user preferences around ads. When the view is registered as a
 * lifecycle observer, its callbacks drive the tick loop and the app's overlay flag through a start
 * counter shared by all instances.
 */
package com.galtetro.app.ui.player.widget

import app.analytics3.AnalyticsTracker
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.audio.usecase.CachedPlaybackProgressUseCase
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.api.GaltetroJobManager
import com.galtetro.app.api.audios.GetNextAudiosJob
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.RateAudioEvent
import com.galtetro.app.player.Action
import com.galtetro.app.player.ErrorManager
import com.galtetro.app.player.PlayerState
import com.galtetro.app.player.exoplayer.ImaAdsState
import com.galtetro.app.player.model.ErrorType
import com.galtetro.app.service.PlayerService
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.activity.ParentActivity
import com.galtetro.app.ui.settings.activity.SettingsActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.DialogFactory
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.postPeriodically
import com.galtetro.app.util.showDialog
import com.galtetro.core.user.UserPreferences
import app.teltalor.LaunchIxriDorUseCase
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.setEnable
import torvenor.bajoca.lib.toast
import torvenor.bajoca.lib.util.cancel
import app.download3.DownloadController
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import app.jobs.UpdateAudioProgressJob
import logging.Logger
import de.greenrobot.event.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import app.playback3.ExecuteCoroutineDelegate
import app.playback3.PlaybackStatus
import app.playback3.PlayerManager
import app.di.factory.PlaySourceUpdate
import app.playqueue.PlayQueueManager

class AudioPlayerControls @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), SeekBar.OnSeekBarChangeListener, LifecycleObserver {

    /**
     * Set in subscribeToCurrentAudio and disposed in onDetachedFromWindow.
     */
    private var audioSubscription: Disposable? = null
    /**
     * One slot shared by every Wi-Fi, download, error and expiry dialog; most branches dismiss or
     * check the previous dialog before replacing it.
     */
    private var errorDialog: AlertDialog? = null
    /**
     * Shown after the user accepts playlist playback on mobile data, and dismissed when a
     * GetNextAudiosJob.Response event arrives.
     */
    private var loadingDialog: AlertDialog? = null
    /**
     * Only ever set to true here; once set, LISTEN_WIFI and DOWNLOAD_ERROR call
     * refreshCurrentAudio directly instead of asking again.
     */
    private var wifiConfirmed = false
    /**
     * Holds the delayed task returned by after(10000) in the EXPIRED branch, so the dialog's OK
     * button and onDestroy can remove it.
     */
    private var handler: Handler? = null
    /**
     * Captured in onCreate and onStop, and pushed to the application in onStart.
     */
    private var overlayEnabled = false
    private var controlsInterface: PlayerControlsListener? = null

    /**
     * The pending launch from queueRelatedAudios, kept so a newer tap can cancel it.
     */
    private var queueJob: Job? = null
    private lateinit var seekBar: SeekBar
    private lateinit var prevTrackButton: View
    private lateinit var nextTrackButton: View
    private lateinit var seek10Button: View
    private lateinit var seek30Button: View
    private lateinit var playPauseButton: ImageView
    private lateinit var currentTime: TextView
    private lateinit var totalTime: TextView
    private lateinit var spinner: View
    /**
     * Optional: not checked by checkRequiredViews, so every use goes through a null-safe call.
     */
    private var progressBackground: LinearLayout? = null

    /**
     * Receives whole seconds, the position and the seek bar max each divided by 1000.
     */
    private var progressListener: ((Int, Int) -> Unit)? = null

    @Inject
    lateinit var appAnalytics: AnalyticsTracker

    @Inject
    lateinit var userPrefs: UserPreferences

    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var playerManager: PlayerManager

    @Inject
    lateinit var playlist: PlayQueueManager

    @Inject
    lateinit var getCachedCurrentAudio: CachedPlaybackProgressUseCase

    @Inject
    lateinit var executeCoroutineDelegate: ExecuteCoroutineDelegate

    @Inject
    lateinit var initPlayEventUseCase: PlaySourceUpdate

    @Inject
    lateinit var launchIxriDorUseCase: LaunchIxriDorUseCase

    /**
     * Replaced on each queue emission; while it is null, play/pause, previous and refresh do
     * nothing.
     */
    var currentAudio: Audio? = null

    /**
     * Setup runs only when attributes are present, as in XML inflation. Kotlin runs this block
     * before the properties declared below it, so initialize must not touch handlerForTicks, job
     * or scope directly; the only refresh it schedules is delayed.
     */
    init {
        attrs?.let { initialize(it) }
    }

    /**
     * A SupervisorJob with no parent, so a failed child coroutine does not cancel the scope's
     * other children.
     */
    protected val job: Job by lazy { SupervisorJob(null) }
    /**
     * Runs queueRelatedAudios' work on the IO dispatcher, off the main thread.
     */
    private val scope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.IO + job)
    }

    // Drives the periodic progress refresh while playing
    private var handlerForTicks = Handler()

    /**
     * Companion state is shared by every AudioPlayerControls instance in the process.
     */
    companion object {

        // Number of instances between onStart and onStop; when it falls back to 0, the overlay is
        // switched off.
        private var startCount = 0

        // Position in milliseconds shown while the player is retrying; it starts at 500 and
        // resetPlaybackOffset restores 500.
        private var playbackOffset = 500

    }

    /**
     * False whenever the context is not a ParentActivity, which blocks the dialogs gated on it.
     */
    private fun isActivityVisible(): Boolean {
        return (context as? ParentActivity)?.isResumed ?: false
    }

    /**
     * Uses the queue singleton for this context; each emitted audio becomes currentAudio and
     * immediately refreshes the seek bar and times.
     */
    private fun subscribeToCurrentAudio() {
        audioSubscription = PlayQueueManager.getInstance(context).observeCurrentAudio {
            currentAudio = it
            refreshProgress()
        }
    }

    /**
     * While the player is preparing, nothing is updated and the icon waits for the next
     * PlaybackStatus event.
     */
    private fun syncPlayerStatus() {
        val pbStatus = playerManager.playbackStatus
        if (!playerManager.isPreparing)
            updatePlayerStatus(pbStatus)
    }

    /**
     * Next-button handler. With a next queue item, it plays it and saves progress. Otherwise it
     * acts only when isIxriDorEnabled is true: under isNewIxriDorAbTest it calls
     * queueRelatedAudios for the current id, and in any other case it calls playNext.
     */
    private fun togglePlayback() {
        if (playlist.hasNextAudio()) {
            appAnalytics.trackEvent(CustomFirebaseEventFactory.PlayerPodcast.nextAudio())
            AppUtils.trackAnalyticsLabel(
                context, Analytics.AUDIO, R.string.play_from_queue, context.getString(
                    R.string.player_label
                )
            )
            playerManager.playNext()
            saveProgress()
        } else {
            userPrefs.let { prefs ->
                if (prefs.isIxriDorEnabled(context)) {
                    // return@let leaves the let block, so with no current audio nothing is queued.
                    if (prefs.isNewIxriDorAbTest) queueRelatedAudios(
                        currentAudio?.id ?: return@let
                    )
                    else playerManager.playNext()
                }
            }
        }
    }

    /**
     * Toggles play/pause for the current audio; does nothing when currentAudio is null.
     */
    private fun playOrResume() {
        if (currentAudio != null) {
            executeCoroutineDelegate.execute(initPlayEventUseCase)
            val state = playerManager.playerState
            // The label is logged only when starting from a non-playing state and the tracking
            // session has expired.
            if (state != PlayerState.PLAYING && userPrefs.isTrackingSessionExpired) {
                AppUtils.trackAnalyticsLabel(
                    context, Analytics.AUDIO, R.string.play_from_player, context.getString(
                        R.string.player_label
                    )
                )
            }
            // The event is chosen from the state before the toggle, PLAYING gives the pause event
            // and anything else gives play; nothing is logged while retrying.
            if (!playerManager.isRetrying) appAnalytics.trackEvent(
                when (playerManager.playerState) {
                    PlayerState.PLAYING -> CustomFirebaseEventFactory.PlayerPodcast.pauseAudio()
                    else -> CustomFirebaseEventFactory.PlayerPodcast.playAudio()
                }
            )
            playerManager.playPause()
        }
    }


    /**
     * A getAudioDuration value under 5000 ms moves to the previous queue item when one exists;
     * otherwise, or at 5000 ms or more, the current audio restarts at 0. For example, 3000 with a
     * previous item calls playPrevious, and 8000 calls seekTo(0).
     */
    private fun handlePrevTrack() {
        currentAudio?.id?.let { id ->
            if (playerManager.getAudioDuration(id) < 5000) {
                if (playlist.hasPreviousAudio()) {
                    appAnalytics.trackEvent(CustomFirebaseEventFactory.PlayerPodcast.prevAudio())
                    AppUtils.trackAnalyticsLabel(
                        context, Analytics.AUDIO, R.string.play_from_queue, context.getString(
                            R.string.player_label
                        )
                    )
                    playerManager.playPrevious()
                    saveProgress()
                } else {
                    // There is no previous item, so the current audio is rewound instead.
                    updateProgress(0)
                    playerManager.seekTo(0)
                }
            } else {
                updateProgress(0)
                playerManager.seekTo(0)
                saveProgress()
            }
        }
    }

    /**
     * Needs a non-null player state. After seekPrevious, the refresh waits 100 ms so the position
     * is read once the seek has been applied.
     */
    private fun seekBackward() {
        if (playerManager.playerState == null) return
        AppUtils.trackAnalyticsEvent(context, Analytics.AUDIO, R.string.prev_10)
        appAnalytics.trackEvent(CustomFirebaseEventFactory.PlayerPodcast.minus10())
        playerManager.seekPrevious()
        userPrefs.resetPartialEvent()
        after(100) {
            refreshProgress()
        }
    }

    /**
     * Mirror of seekBackward, using seekNext and the +30 analytics events.
     */
    private fun seekForward() {
        if (playerManager.playerState == null) return
        appAnalytics.trackEvent(CustomFirebaseEventFactory.PlayerPodcast.plus30())
        AppUtils.trackAnalyticsEvent(context, Analytics.AUDIO, R.string.next_30)
        playerManager.seekNext()
        userPrefs.resetPartialEvent()
        after(100) {
            refreshProgress()
        }
    }

    /**
     * Each call cancels the pending launch, so taps within 500 ms of each other lead to a single
     * execute of launchIxriDorUseCase.
     */
    private fun queueRelatedAudios(audioId: Long) {
        queueJob?.cancel()
        queueJob = scope.launch {
            delay(500)
            launchIxriDorUseCase.execute()
        }
    }

    /**
     * Clears the saved stop time and ad position, so the next startProgressUpdates skips the
     * resume computation; called when an ad starts and when it completes.
     */
    private fun resetPlaybackOffset() {
        userPrefs.stopProgressTimerTime = 0
        userPrefs.adCurrentTime = 0
        playbackOffset = 500
    }

    /**
     * Keeps the dialog so dismissLoadingDialog can close it later.
     */
    private fun showLoadingDialog() {
        context?.also {
            loadingDialog = DialogFactory.showProgressDialog(it, R.string.dialog_loading)
        }
    }

    /**
     * When playing and retrying with a saved stop time, the offset resumes from the saved position
     * plus the time elapsed since the stop. For example, a saved 12000 with a stop 3000 ms ago
     * gives 15000. Any other state gets a single refresh.
     */
    private fun startProgressUpdates() {
        if (playerManager.playerState == PlayerState.PLAYING) {
            if (playerManager.isRetrying) {
                userPrefs.stopProgressTimerTime.takeIf { it > 0 }?.also { stopAdTime ->
                    val millis = System.currentTimeMillis()
                    // The Long difference is narrowed to Int milliseconds.
                    val currentOffset = (millis - stopAdTime).toInt()
                    playbackOffset = userPrefs.adCurrentTime + currentOffset
                }
            }
            // Any earlier tick loop is cancelled before the new one is posted with the arguments
            // 500 and 1000; each tick refreshes only while the state is still PLAYING.
            handlerForTicks.cancel()
            postPeriodically(handlerForTicks, 500, 1000) {
                if (playerManager.playerState == PlayerState.PLAYING) {
                    refreshProgress()
                }
            }
        } else refreshProgress()
    }

    /**
     * While retrying, stores the wall-clock time and the current offset for startProgressUpdates
     * to resume from. The tick loop is stopped only at speed 1f; at other speeds it keeps running.
     */
    private fun saveProgress() {
        if (playerManager.isRetrying) {
            userPrefs.stopProgressTimerTime = System.currentTimeMillis()
            userPrefs.adCurrentTime = playbackOffset
        }
        if (playerManager.speed == 1f) handlerForTicks.cancel()
    }

    /**
     * SPEED_CHANGED is ignored so a speed change does not alter the icon. Loading, retrying,
     * PLAYING, BUFFERING or a RETRY error all show the pause icon and description; everything else
     * shows play.
     */
    private fun updatePlayerStatus(status: PlaybackStatus) {
        if (status.state == PlayerState.SPEED_CHANGED) return
        status.also { pb ->
            val playerStatus = pb.state
            val isLoading = pb.isLoadingOrRetry
            spinner.visibility = if (isLoading) VISIBLE else INVISIBLE
            val isPlaying = isLoading || playerStatus == PlayerState.PLAYING || playerStatus == PlayerState.BUFFERING || pb.error == ErrorType.RETRY
            playPauseButton.setImageResource(
                (if (isPlaying) R.drawable.player_pause_button
                else R.drawable.player_play_button)
            )
            playPauseButton.contentDescription = context.getString(
                (if (isPlaying) R.string.pause_description
                else R.string.play_description)
            )
        }
    }

    /**
     * While retrying, the argument is ignored and each call advances the shared offset by 500 ms.
     * For example, 500 is shown as 1000 and the next call shows 1500.
     */
    private fun updateProgress(progress: Int) {
        var displayProgress = progress
        if (playerManager.isRetrying) {
            playbackOffset += 500
            displayProgress = playbackOffset
        }
        seekBar.progress = displayProgress
        currentTime.text = AppUtils.formatMillis(displayProgress)
    }

    /**
     * Throws IllegalArgumentException naming the first missing id; progressBackground and
     * speedButton are optional and not checked here.
     */
    private fun checkRequiredViews() {
        findViewById<View>(R.id.prevTrackButton)
            ?: throw IllegalArgumentException("You should provide a prev track button in your layout with id prevTrackButton")
        findViewById<View>(R.id.nextTrackButton)
            ?: throw IllegalArgumentException("You should provide a next track button in your layout with id nextTrackButton")
        findViewById<View>(R.id.seek10Button)
            ?: throw IllegalArgumentException("You should provide a seek -10s button in your layout with id seek10Button")
        findViewById<View>(R.id.seek30Button)
            ?: throw IllegalArgumentException("You should provide a seek +30s button in your layout with id seek30Button")
        findViewById<View>(R.id.playPauseButton)
            ?: throw IllegalArgumentException("You should provide a play/pause button in your layout with id playPauseButton")
        findViewById<View>(R.id.audioProgressBar)
            ?: throw IllegalArgumentException("You should provide a seekbar in your layout with id progress")
        findViewById<View>(R.id.currentTime)
            ?: throw IllegalArgumentException("You should provide a textview in your layout with id currentTime")
        findViewById<View>(R.id.totalTime)
            ?: throw IllegalArgumentException("You should provide a textview in your layout with id totalTime")
        findViewById<View>(R.id.spinner)
            ?: throw IllegalArgumentException("You should provide a spinner in your layout with id spinner")
    }

    /**
     * Safe to call when no loading dialog is open; the field is cleared so a later call does
     * nothing.
     */
    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Gates the previous, next and seek buttons: playback not locked, isPlaying true and a
     * non-null player state.
     */
    private fun isPlayerControllable(): Boolean {
        return !PlayerService.isPlaybackLocked() && playerManager.isPlaying && playerManager.playerState != null
    }

    /**
     * Reads attribute index 0 of the AudioPlayerControls styleable and falls back to
     * player_audio_controls; the TypedArray is recycled before returning.
     */
    private fun resolveLayoutId(attrs: AttributeSet): Int {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayerControls, 0, 0)
        val layoutId = typedArray.getResourceId(0, R.layout.player_audio_controls)
        typedArray.recycle()
        return layoutId
    }

    /**
     * Must run after inflation; a missing required view throws before any lateinit field is
     * assigned.
     */
    private fun bindViews() {
        checkRequiredViews()
        prevTrackButton = findViewById(R.id.prevTrackButton)
        nextTrackButton = findViewById(R.id.nextTrackButton)
        seek10Button = findViewById(R.id.seek10Button)
        seek30Button = findViewById(R.id.seek30Button)
        playPauseButton = findViewById(R.id.playPauseButton)
        seekBar = findViewById(R.id.audioProgressBar)
        currentTime = findViewById(R.id.currentTime)
        totalTime = findViewById(R.id.totalTime)
        spinner = findViewById(R.id.spinner)
        progressBackground = findViewById(R.id.progressBackground)
        // A placeholder maximum until refreshProgress sets the real length in milliseconds.
        seekBar.max = 100
        // Match the progress background height to the seek bar once it has been laid out
        seekBar.post {
            // Height is 0 until the first layout pass; in that case the copy is retried once 100
            // ms later.
            if (seekBar.height > 0) {
                progressBackground?.layoutParams?.also {
                    it.height = seekBar.height
                }
            } else {
                after(100) {
                    progressBackground?.layoutParams?.also {
                        it.height = seekBar.height
                    }
                }
            }
        }
        // speedButton is optional and hidden when the player cannot use the engine for this
        // context.
        if (!playerManager.canUseEngine(context)) findViewById<View>(R.id.speedButton)?.visibility = INVISIBLE
    }

    /**
     * Play/pause always responds; the other four buttons respond only when isPlayerControllable is
     * true.
     */
    private fun setListeners() {
        seekBar.setOnSeekBarChangeListener(this)
        playPauseButton.setOnClickListener { playOrResume() }
        prevTrackButton.setOnClickListener { if (isPlayerControllable()) handlePrevTrack() }
        nextTrackButton.setOnClickListener { if (isPlayerControllable()) togglePlayback() }
        seek10Button.setOnClickListener { if (isPlayerControllable()) seekBackward() }
        seek30Button.setOnClickListener { if (isPlayerControllable()) seekForward() }
    }

    /**
     * Sets the seek bar max from getAudioProgress, falling back to cachedDuration and then
     * durationvalue seconds times 1000. For example, 0, 0 and 90 give 90000. The max and total
     * time change only for a positive value that differs from the current max. The use case then
     * reports the shown position, and on failure realDuration is shown.
     */
    fun refreshProgress() {
        currentAudio?.also { audio ->
            val realDuration = playerManager.getAudioDuration(audio.id)
            var refreshDuration = playerManager.getAudioProgress(audio.id)
            if (refreshDuration == 0) refreshDuration = audio.cachedDuration
            if (refreshDuration == 0) refreshDuration = audio.durationvalue.toInt() * 1000
            if (refreshDuration > 0 && seekBar.max != refreshDuration) {
                seekBar.max = refreshDuration
                totalTime.text = AppUtils.formatMillis(refreshDuration)
            }

            getCachedCurrentAudio.setAudioAndProgress(audio, realDuration).execute(
                { currentPlayed -> updateProgress(currentPlayed) }, { updateProgress(realDuration) })
        }
    }

    /**
     * Disables both track buttons and dims them to 20% opacity; nothing in this class re-enables
     * them.
     */
    fun disableTrackButtons() {
        prevTrackButton.setEnable(false)
        nextTrackButton.setEnable(false)
        prevTrackButton.alpha = 0.2f
        nextTrackButton.alpha = 0.2f
    }

    fun setAudioPlayerControlsInterface(controlsInterface: PlayerControlsListener) {
        this.controlsInterface = controlsInterface
    }

    /**
     * Called from onProgressChanged and onStopTrackingTouch with position and length in whole
     * seconds.
     */
    fun setProgressListener(listener: (Int, Int) -> Unit) {
        this.progressListener = listener
    }

    /**
     * The order matters: injection fills the lateinit dependencies, inflation creates the child
     * views, bindViews needs them, and setListeners needs the bound fields. The first refresh is
     * delayed 250 ms.
     */
    fun initialize(attrs: AttributeSet) {
        GaltetroApplication.getInstance().getAppComponent().inject(this)
        View.inflate(context, resolveLayoutId(attrs), this)
        bindViews()
        setListeners()
        subscribeToCurrentAudio()
        syncPlayerStatus()
        after(250) { refreshProgress() }
    }

    /**
     * Paired with unregister in onDetachedFromWindow; EventBus delivers to the onEventMainThread
     * methods on the main thread.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    /**
     * The overlay flag is false inside MainActivity and true in any other host.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        overlayEnabled = context !is MainActivity
    }

    /**
     * Applies the same host rule to the application flag and drops a pending expiry task.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        GaltetroApplication.getInstance().setOverlayEnabled(context !is MainActivity)
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * Unregisters from EventBus and disposes the current-audio subscription.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        audioSubscription?.dispose()
    }

    /**
     * On SLEEP_DONE, a synthetic STOP status with audio id 0 switches the button to the play icon.
     */
    fun onEventMainThread(action: Action) {
        if (action == Action.SLEEP_DONE)
            updatePlayerStatus(PlaybackStatus(0L, PlayerState.STOP))
    }

    /**
     * Fires for programmatic and user changes alike. For example, progress 65400 with max 180000
     * reports 65 and 180 to the listener. Nothing is updated while playback is locked.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (!PlayerService.isPlaybackLocked()) {
            progressListener?.invoke(progress / 1000, seekBar.max / 1000)
            currentTime.text = AppUtils.formatMillis(progress)
        }
    }

    /**
     * Restarts the ticks, counts this instance as started and pushes its overlay flag to the
     * application.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        startProgressUpdates()
        startCount++
        GaltetroApplication.getInstance().setOverlayEnabled(overlayEnabled)
    }

    /**
     * Freezes ticks and saves the retry offset when the user grabs the thumb.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        if (!PlayerService.isPlaybackLocked()) saveProgress()
    }

    /**
     * Posts a sticky NOT_SHOWING state. When the last started instance stops, the application's
     * flag is remembered in this instance before the overlay is switched off.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        saveProgress()
        handlerForTicks.cancel()
        EventBus.getDefault().postSticky(com.galtetro.app.model.PlayerState.NOT_SHOWING)
        startCount--
        if(startCount == 0) {
            overlayEnabled = GaltetroApplication.getInstance().isOverlayEnabled()
            GaltetroApplication.getInstance().setOverlayEnabled(false)
        }
    }

    /**
     * While the player is busy, the drop position is sent to seekTo. Otherwise the position is
     * stored on the current audio, reported in seconds and persisted through an
     * UpdateAudioProgressJob. In both cases the partial event is reset.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        if (!PlayerService.isPlaybackLocked()) {
            if (playerManager.isBusy) playerManager.seekTo(seekBar.progress)
            else {
                currentAudio?.also { audio ->
                    audio.playPosition = seekBar.progress
                    progressListener?.invoke(seekBar.progress / 1000, seekBar.max / 1000)
                    currentAudio?.also { sAudio ->
                        val progressJob = UpdateAudioProgressJob(
                            context, currentAudio, sAudio.playPosition, sAudio.playProgress
                        )
                        GaltetroJobManager.getInstance(context).addJob(progressJob)
                    }
                }
            }
            userPrefs.resetPartialEvent()
        }
    }

    /**
     * The next audios were fetched, so the loading dialog opened from the Wi-Fi playlist dialog is
     * closed.
     */
    fun onEventMainThread(response: GetNextAudiosJob.Response) = dismissLoadingDialog()

    /**
     * Both ad start and completion clear the retry offset; other ad states change nothing.
     */
    fun onEventMainThread(state: ImaAdsState) {
        when (state) {
            ImaAdsState.STARTED -> resetPlaybackOffset()
            ImaAdsState.COMPLETED -> resetPlaybackOffset()
            else -> {
                // Do nothing
            }
        }
    }


    /**
     * The first block reacts only to events for currentAudio's id. The second block handles
     * dialogs and toasts for any audio, but only while this view is shown.
     */
    fun onEventMainThread(status: PlaybackStatus) {
        Logger.log("PLAYER STATUS EVENT: " + status.state)
        if (currentAudio != null && status.audioId == currentAudio?.id) {
            updatePlayerStatus(status)
            when (status.state) {
                // Saves the retry offset and redraws the position after the player has
                // synchronized a seek.
                PlayerState.SEEK_SYNCHRONIZATION -> {
                    saveProgress()
                    refreshProgress()
                }

                // Each PLAYING event posts a listen rating event and restarts the tick loop.
                PlayerState.PLAYING -> {
                    EventBus.getDefault().post(RateAudioEvent(RateAudioEvent.RateKind.AUDIO_LISTEN))
                    startProgressUpdates()
                }

                PlayerState.COMPLETED -> saveProgress()
                else -> {
                    // Do nothing
                }
            }
        }
        if (isShown)
            when (status.state) {
                // Replaces any open dialog, reports a locked current audio to the listener, then
                // asks about mobile playback. Accepting queues GetNextAudiosJob and the loading
                // dialog and sets wifiConfirmed; declining force-stops the player.
                PlayerState.LISTEN_WIFI_PLAYLIST ->   {
                    errorDialog?.dismiss()
                    context?.also { ctx ->
                        val audio = playlist.currentAudio()
                        audio.also {
                            if (it != null && it.isLocked(ctx))
                                controlsInterface?.onPodcastLocked(it.podcastid)
                        }
                        errorDialog = DialogFactory.showListen3gDialog(
                                ctx, {
                                if (audio != null) {
                                    GaltetroJobManager.getInstance(ctx)
                                            .addJob(GetNextAudiosJob(ctx, audio))
                                    showLoadingDialog()
                                }
                                wifiConfirmed = true
                            }, {
                                playerManager.forceStop()
                            })
                    }
                }

                // Once confirmed, the audio is refreshed directly. Otherwise an error dialog that
                // is already showing is left alone, and a new non-cancelable dialog offers retry
                // (positive) or downloading the current queue audio (negative).
                PlayerState.DOWNLOAD_ERROR ->
                    if (wifiConfirmed) playerManager.refreshCurrentAudio(context)
                    else errorDialog?.takeIf { it.isShowing } ?: run {
                        errorDialog?.dismiss()
                        context?.also { ctx ->
                            errorDialog = ctx.showDialog(
                                R.string.download_error_dialog_title,
                                R.string.download_error_dialog,
                                {
                                    wifiConfirmed = true
                                    playerManager.refreshCurrentAudio(ctx)
                                },
                                {
                                    val currentPlayingAudio = playlist.currentAudio()
                                    currentPlayingAudio?.also {
                                        DownloadController.downloadByStatus(ctx, it)
                                    }
                                },
                                null,
                                R.string.download_error_dialog_positive,
                                R.string.download_error_dialog_negative,
                                R.string.download_error_dialog_neutral
                            )
                        }
                        errorDialog?.setCancelable(false)
                    }
                 // Confirmed: refresh. Otherwise the Wi-Fi-only dialog opens only when no dialog
                 // is showing and the activity is resumed; its neutral button opens settings.
                 PlayerState.LISTEN_WIFI ->
                    context?.also { ctx ->
                        when (wifiConfirmed) {
                            true -> playerManager.refreshCurrentAudio(ctx)
                            else -> if (errorDialog?.isShowing != true && isActivityVisible()) {
                                errorDialog =
                                    DialogFactory.showListenOnlyWifiDialog(ctx, onPositiveButtonClicked = {
                                    playerManager.refreshCurrentAudio(ctx)
                                    wifiConfirmed = true
                                }, onNegativeButtonClicked = {
                                    playerManager.forceStop()
                                }, onNeutralButtonClicked = {
                                    ctx.startActivity(SettingsActivity.createIntent(ctx))
                                })
                            }
                        }
                    }

                // Falls back to audio_link_down when the status has no error. A resource value of
                // 0, or a non-resumed activity, shows nothing; the dialog's action stops playback.
                PlayerState.ERROR -> {
                    errorDialog?.dismiss()
                    val errorMessage = status.error?.errorRes ?: R.string.audio_link_down
                    if (errorMessage > 0 && isActivityVisible()) {
                        errorDialog = DialogFactory.showPlayingErrorDialog(
                                context!!, errorMessage) { ErrorManager.stopPlayback() }
                        errorDialog?.setCancelable(false)
                    }
                }

                // Offline status only shows a toast and leaves the dialogs untouched.
                PlayerState.NO_CONNECTION -> context.toast(R.string.audio_offline_error)

                // Playback resumed, so any open error dialog is closed.
                PlayerState.PLAYING -> errorDialog?.dismiss()

                // Shows a non-cancelable expiry notice. After 10 seconds, the notice closes and
                // the queue's current audio is enqueued again, unless OK removes that task first;
                // earlier pending tasks are removed before the new one is posted.
                PlayerState.EXPIRED -> {
                    errorDialog?.dismiss()
                    context?.also { ctx ->
                        errorDialog = ctx.showDialog(0, R.string.player_audio_expired, {
                            handler?.removeCallbacksAndMessages(null)
                        }, null, null, R.string.ok_button, 0, 0)
                        handler?.removeCallbacksAndMessages(null)
                        handler = after(10000) {
                            errorDialog?.dismiss()
                            val audio = PlayQueueManager.getInstance(context).currentAudio()
                            if (audio != null) PlayerManager.getInstance(context).enqueueAudio(audio)
                        }
                    }
                    errorDialog?.setCancelable(false)
                }

                else -> {
                    // Do nothing
                }
            }
    }

    /**
     * Notified from the LISTEN_WIFI_PLAYLIST branch with the podcast id of a current audio that
     * isLocked reports as locked.
     */
    interface PlayerControlsListener {
        fun onPodcastLocked(podcastId: Long)
    }
}

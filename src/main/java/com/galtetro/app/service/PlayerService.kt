package com.galtetro.app.service

import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import app.playback3.PlaybackStatus
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.model.AppPreferences
import com.galtetro.core.common.model.PlaybackEngine
import com.galtetro.app.model.Radio
import com.galtetro.app.model.Track
import com.galtetro.core.user.UserPreferences
import com.galtetro.app.model.vast.VastBanner
import com.galtetro.app.player.Action
import com.galtetro.app.player.AudioPlayer
import com.galtetro.app.player.ExoAudioPlayer
import com.galtetro.app.player.IPlayer
import com.galtetro.app.player.PlayerState
import com.galtetro.app.player.RadioPlayer
import com.galtetro.app.player.model.ErrorType
import com.google.gson.Gson
import de.greenrobot.event.EventBus

/**
 * The playback service. Written from its callers (PlayerManager, PlayQueueManager, the players,
 * the notification and the media receivers): it holds the current player (an audio player of the
 * chosen engine, or the radio player), runs the Actions sent to it as intents whose action is the
 * Action's name, and runs the sleep timer. Player state is read from the current player.
 */
class PlayerService : Service() {

    /** Closes the running service; the radio player uses it when it closes. */
    class ServiceHolder {
        fun closeService(context: Context) {
            stop(context)
        }
    }

    /** Session commands; a logout or reset clears the player and may stop the service. */
    class Commands {
        fun clearSession(context: Context, stopService: Boolean) {
            player?.stop()
            player?.release()
            player = null
            state = PlayerState.STOP
            errorType = null
            if (stopService) stop(context)
        }
    }

    private val sleepHandler = Handler(Looper.getMainLooper())
    private val sleepRunnable = Runnable { onSleepDone() }
    /** The sleep time set while playback runs (the player's settings) is armed at once. */
    private var sleepChanges: io.reactivex.disposables.Disposable? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        EventBus.getDefault().register(this)
        sleepChanges = AppPreferences.getBusFilterBy(AppPreferences.AppPreferencesChange.PLAYER_SLEEP)
            .subscribe({ updateSleepTimer() }, {})
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val name = intent?.action
        if (name != null) {
            val radio: Radio? = intent.getParcelableExtra(EXTRA_RADIO)
            execute(Action.fromName(name), radio, intent.getBooleanExtra(EXTRA_AUDIO, false))
        }
        updateSleepTimer()
        return START_NOT_STICKY
    }

    private fun execute(action: Action, radio: Radio?, audio: Boolean) {
        // An action that names no radio (a notification button, the car, a headset) goes to the
        // radio that the radio player holds, which its commands read.
        val target = radio ?: if (audio) null else player?.track as? Radio
        if (target != null) {
            radioPlayer().onCommand(action, target)
            return
        }
        val current = player
        when {
            audio || (current == null && action in STARTING_ACTIONS) -> audioPlayer().onCommand(action)
            current != null && action == Action.SEEKTO -> current.onCommand(action, action.value.toInt())
            current != null -> current.onCommand(action)
            // Nothing plays and nothing is asked to play: a stop or close ends the service.
            action == Action.STOP || action == Action.CLOSE || action == Action.FORCE_STOP -> stopSelf()
        }
    }

    /** The audio player of the engine in the preferences; a radio player in place is released. */
    private fun audioPlayer(): IPlayer<*> {
        val current = player
        if (current != null && current.type == IPlayer.Type.AUDIO) return current
        current?.release()
        val created: IPlayer<*> = if (UserPreferences(this, Gson()).currentEngine == PlaybackEngine.EXOPLAYER) {
            ExoAudioPlayer(this, this)
        } else {
            AudioPlayer(this, this)
        }
        player = created
        return created
    }

    private fun radioPlayer(): IPlayer<*> {
        val current = player
        if (current != null && current.type == IPlayer.Type.RADIO) return current
        current?.release()
        val created = RadioPlayer(this, this)
        player = created
        return created
    }

    /**
     * Arms the sleep timer with the time set in the preferences (milliseconds, 0 = off), re-arming
     * when it changed since it was armed.
     */
    private fun updateSleepTimer() {
        val sleep = AppPreferences(this).playerSleep
        if (sleep == armedSleep) return
        sleepHandler.removeCallbacks(sleepRunnable)
        armedSleep = sleep
        if (sleep > 0) {
            sleepEndsAt = SystemClock.elapsedRealtime() + sleep
            sleepHandler.postDelayed(sleepRunnable, sleep)
        } else {
            sleepEndsAt = 0L
        }
    }

    private fun onSleepDone() {
        armedSleep = 0L
        sleepEndsAt = 0L
        AppPreferences(this).setPlayerSleep(0L)
        player?.onCommand(Action.PAUSE)
        EventBus.getDefault().post(Action.SLEEP_DONE)
    }

    /** Keeps the last reported error, so the player screens can tell a retry from a failure. */
    @Suppress("unused")
    fun onEvent(status: PlaybackStatus) {
        errorType = status.error
    }

    fun isServiceInForeground(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        @Suppress("DEPRECATION")
        return manager.getRunningServices(Int.MAX_VALUE)
            .any { it.service.className == PlayerService::class.java.name && it.foreground }
    }

    override fun onDestroy() {
        sleepChanges?.dispose()
        sleepHandler.removeCallbacks(sleepRunnable)
        armedSleep = 0L
        sleepEndsAt = 0L
        EventBus.getDefault().unregister(this)
        player?.release()
        player?.destroy()
        player = null
        instance = null
        super.onDestroy()
    }

    companion object {
        const val EXTRA_RADIO = "extra_radio"
        const val EXTRA_AUDIO = "extra_audio"

        /** Actions that start playback, and so create an audio player when none is running. */
        private val STARTING_ACTIONS = setOf(
            Action.PLAY, Action.PLAY_PAUSE, Action.FORCE_PLAY, Action.FORCE_PLAY_FROM_DOWNLOAD,
            Action.PLAY_FROM_PLAYLIST, Action.NEXT, Action.PREVIOUS
        )

        @JvmField val serviceHolder = ServiceHolder()
        @JvmField val commands = Commands()

        @Volatile private var instance: PlayerService? = null
        @Volatile private var player: IPlayer<*>? = null
        @Volatile private var state: PlayerState = PlayerState.STOP
        @Volatile private var errorType: ErrorType? = null
        @Volatile private var preparing = false
        @Volatile private var stopAtEnd = false
        @Volatile private var armedSleep = 0L
        @Volatile private var sleepEndsAt = 0L

        private fun intent(context: Context, action: Action) =
            Intent(action.name).setClass(context, PlayerService::class.java)

        private fun start(context: Context, intent: Intent) {
            context.startService(intent)
        }

        @JvmStatic fun sendAction(context: Context, action: Action) = start(context, intent(context, action))

        @JvmStatic fun sendCommand(context: Context, action: Action) = sendAction(context, action)

        /** Starts the service for the action; throws IllegalStateException where background starts are barred. */
        @JvmStatic fun executeAction(context: Context, action: Action) = sendAction(context, action)

        /** Runs the action on the audio player, replacing a radio player. */
        @JvmStatic fun executeAudioAction(context: Context, action: Action) =
            start(context, intent(context, action).putExtra(EXTRA_AUDIO, true))

        @JvmStatic fun sendRadioAction(context: Context, action: Action, radio: Radio) =
            start(context, intent(context, action).putExtra(EXTRA_RADIO, radio))

        /** The value (a position for SEEKTO) travels on the Action; the service hands it to the player. */
        @JvmStatic fun sendActionWithValue(context: Context, action: Action, value: Long) {
            action.value = value
            sendAction(context, action)
        }

        /** Runs the action on the running player at once; without a running service nothing happens. */
        @JvmStatic fun dispatchAction(context: Context, action: Action) {
            if (instance != null) player?.onCommand(action)
        }

        @JvmStatic fun stop() {
            player?.stop()
        }

        @JvmStatic fun stop(context: Context) {
            context.stopService(Intent(context, PlayerService::class.java))
        }

        /** The playback stops when the current audio completes. */
        @JvmStatic fun stopAtQueueEnd(context: Context) {
            stopAtEnd = true
        }

        @JvmStatic fun setState(newState: PlayerState) {
            state = newState
            if (newState != PlayerState.BUFFERING && newState != PlayerState.INITIALIZED) preparing = false
            if (newState == PlayerState.COMPLETED && stopAtEnd) {
                stopAtEnd = false
                stop()
            }
            if (newState == PlayerState.PLAYING) instance?.updateSleepTimer()
        }

        @JvmStatic fun prepareNewAudio() {
            preparing = true
            errorType = null
        }

        @JvmStatic fun setPlayer(newPlayer: IPlayer<*>) {
            player = newPlayer
        }

        /** The running service, which the players take as their notification owner. */
        @JvmStatic fun getNotificationController(): PlayerService? = instance

        @JvmStatic fun isRunning(): Boolean = instance != null

        @JvmStatic fun isActive(): Boolean = instance != null && player != null

        @JvmStatic fun hasActivePlayer(): Boolean = player != null

        @JvmStatic fun isPlayingRadio(): Boolean = player?.type == IPlayer.Type.RADIO

        /** Whether playback is on a connected cast device. */
        @JvmStatic fun isCasting(): Boolean = instance?.let { GaltetroApplication.getCastManager(it).isConnected } == true

        /** While an ad plays, the user cannot seek or pause. */
        @JvmStatic fun isPlaybackLocked(): Boolean = player?.isVastPlaying == true

        @JvmStatic fun areControlsLocked(): Boolean = isPlaybackLocked()

        /** The native engine is the default until the user picks one. */
        @JvmStatic fun useNativePlayer(): Boolean = true

        /** The advanced (engine) settings stay hidden; the engine follows useNativePlayer. */
        @JvmStatic fun isAdvancedSettingsEnabled(): Boolean = false

        @JvmStatic fun getState(): PlayerState = player?.state ?: state

        @JvmStatic fun getPlayerState(): PlayerState = getState()

        @JvmStatic fun getCurrentState(): PlayerState = getState()

        @JvmStatic fun getErrorType(): ErrorType? = errorType

        @JvmStatic fun isPlaying(): Boolean = getState() == PlayerState.PLAYING

        @JvmStatic fun isPreparing(): Boolean = preparing

        @JvmStatic fun isRetrying(): Boolean = errorType == ErrorType.RETRY

        @JvmStatic fun getCurrentTrack(): Track? = player?.track

        @JvmStatic fun getCurrentBanner(): VastBanner? = player?.banner

        /** Playback position in ms of that audio, 0 when it is not the one loaded. */
        @JvmStatic fun getPosition(audioId: Long): Int =
            player?.takeIf { it.trackId == audioId }?.currentPosition ?: 0

        /**
         * Time played in ms of that audio, 0 when it is not the one loaded: PlayerManager's
         * getAudioDuration, which the player controls show as the time played.
         */
        @JvmStatic fun getDuration(audioId: Long): Int = getPosition(audioId)

        /**
         * Length in ms of that audio, 0 when it is not the one loaded: PlayerManager's
         * getAudioProgress, which its readers take as the audio's length (the controls' total).
         */
        @JvmStatic fun getProgress(audioId: Long): Int =
            player?.takeIf { it.trackId == audioId }?.duration ?: 0

        /** Remaining sleep time in ms, 0 when no sleep timer runs. */
        @JvmStatic fun getSleepTime(): Int =
            if (sleepEndsAt > 0) (sleepEndsAt - SystemClock.elapsedRealtime()).coerceAtLeast(0).toInt() else 0
    }
}

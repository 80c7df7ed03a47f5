/*
 * Connects the stories screen to the shared player. It is handed to audio strategies as their
 * PlayerActionListener, turns their callbacks into delayed playback on the singleton PlayerManager
 * and PlayQueueManager, and exposes progress, duration and player-visibility values as LiveData.
 * onPlayClick is the entry point: it records the play source off the main thread, then either
 * starts a strategy's play or, for locked audio with no preview, posts to the duration LiveData.
 * The Context is nulled in onCleared, so each path that needs it checks it and does nothing after
 * clearing.
 */
package app.stories.viewmodel

import android.content.Context
import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import app.teltalor.IxriDorBuilder
import app.di.factory.PlaySourceUpdate
import imageloader.ImageLoader
import app.player.PlayerActionListener
import app.playback3.PlayerManager
import app.playqueue.PlayQueueManager
import app.usecase2.PodcastByIdUseCase
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.PlayerState
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Screen
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyDefault
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyStories
import com.galtetro.app.util.AppUtils
import com.galtetro.core.user.UserPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import de.greenrobot.event.EventBus

class StoryAudioViewModel(
    private val getPodcastCase: PodcastByIdUseCase,
    private val imageLoader: ImageLoader,
    private val initPlayEventUseCase: PlaySourceUpdate,
    private val updateIxriDor: IxriDorBuilder,
    private val appAnalytics: AnalyticsTracker,
    private var context: Context?,
    private val userPreferences: UserPreferences,
    private val screenCache: ScreenCache,
) : ViewModel(), PlayerActionListener {

    /**
     * Holds the podcast delivered by the callback of loadPodcast's use case.
     */
    private val podcastLiveData = MutableLiveData<Podcast>()
    /**
     * Receives true from stopPlayback and is observed through getShowPlayerLiveData.
     */
    private val playerVisibleLiveData = MutableLiveData<Boolean>()
    private val progressLiveData = MutableLiveData<Int>()
    /**
     * Apart from durations, onPlayClick also posts the audio's podcastid here when locked audio
     * has no preview.
     */
    private val durationLiveData = MutableLiveData<Long>()

    /**
     * Once the Context is dropped, delayed Handler runnables and strategy callbacks that fire
     * after clearing find null and skip playback.
     */
    override fun onCleared() {
        context = null
        super.onCleared()
    }

    /**
     * The stories analytics event is logged at once, but playback starts only after 300 ms.
     * Handler() binds to the calling thread's Looper, so the caller must run on a thread that has
     * one, normally the main thread.
     */
    override fun playAudio(audio: Audio, screen: Screen?) {
        context?.let {
            AppUtils.trackAnalyticsEvent(
                it, Analytics.AUDIO, R.string.play_audio_from_stories
            )
        }
        Handler().postDelayed({
            startPlayback(audio)
        }, 300)
    }

    /**
     * A zero delay still defers startPlaybackWithQueue until the current message on the calling
     * thread's Looper has finished. optionalPosition and screen are not used.
     */
    override fun playAudioWithOption(audio: Audio, optionalPosition: Boolean, screen: Screen?) {
        Handler().postDelayed({
            startPlaybackWithQueue(audio)
        }, 0)
    }

    /**
     * Nothing is stopped here: it only tells observers to show the player by posting true.
     */
    override fun stopPlayback() {
        playerVisibleLiveData.postValue(true)
    }

    /**
     * postValue may be called from any thread, but rapid calls can coalesce, so observers may see
     * only the latest position.
     */
    override fun selectPosition(position: Int) {
        progressLiveData.postValue(position)
    }

    fun getProgressLiveData(): LiveData<Int> {
        return progressLiveData
    }

    fun getDurationLiveData(): LiveData<Long> {
        return durationLiveData
    }

    fun getShowPlayerLiveData(): LiveData<Boolean> {
        return playerVisibleLiveData
    }

    /**
     * The use case is configured with the id and false, then run. Its callback assigns value
     * directly, which LiveData allows only on the main thread.
     */
    fun loadPodcast(podcastId: Long) {
        getPodcastCase.configure(podcastId, false)
                .execute(
                    { podcast -> podcastLiveData.value = podcast }
                )
    }

    fun onPlayClick(audio: Audio, currentScreen: String) {
        val audioInfoStrategy: AudioInfoStrategyDefault = AudioInfoStrategyStories(audio)

        // The play-source record runs on the IO dispatcher and is not awaited, so the playback
        // below may start before it completes.
        viewModelScope.launch(Dispatchers.IO) {
            initPlayEventUseCase.setScreenFrom(currentScreen)
                .setSource(PlaySource.MANUAL_STORIES)
                .execute()

        }

        // Locked audio plays only when a preview URL exists; otherwise its podcastid is posted
        // instead. Unlocked audio always goes to the strategy, which receives this view model as
        // its listener.
        if (audio.isLocked(context)) {
            if (audio.previewUrl != null) {
                context?.let { audioInfoStrategy.play(it, appAnalytics, this) }
            } else {
                durationLiveData.postValue(audio.podcastid)
            }
        } else {
            context?.let { audioInfoStrategy.play(it, appAnalytics, this) }
        }
    }


    /**
     * Called by playAudio. It replays the current track directly, enqueues and plays when the
     * queue already holds items, or calls playAudio(audio) on an empty queue. After any of these
     * it posts the SHOWING state; a null context returns before all of it.
     */
    private fun startPlayback(audio: Audio) {
        val context = context ?: return
        audio.playAuthor = PlayAuthor.USER_MANUAL
        // With no current track, 0 is compared against the audio id
        val isCurrentPlay = (PlayerManager.getInstance(GaltetroApplication.instance)
            .currentTrack ?: 0) == audio.id
        if (isCurrentPlay) {
            PlayerManager.getInstance(context).playAudioNow(context, audio, false, false)
        } else {
            PlayQueueManager.getInstance(GaltetroApplication.instance).apply {
                if (queueSize() >= 1) {
                    PlayerManager.getInstance(context)
                        .enqueueAndPlay(context, audio, null, false)
                } else {
                    playAudio(audio)
                }
            }
        }
        // Removing the old sticky PlayerState before posting leaves SHOWING as the only sticky
        // state, which subscribers that register later still receive.
        EventBus.getDefault().removeStickyEvent(PlayerState::class.java)
        EventBus.getDefault().postSticky(PlayerState.SHOWING)
    }

    /**
     * Differs from startPlayback: a new track always goes through enqueueAndPlay with the
     * application instance, and SHOWING is posted only when the track is already current. For a
     * new track, an auto-queue entry may also be cached when both preference checks pass.
     */
    private fun startPlaybackWithQueue(audio: Audio) {
        context?.let { ctx ->
            audio.playAuthor = PlayAuthor.USER_MANUAL
            val isCurrentPlay = (PlayerManager.getInstance(GaltetroApplication.instance).currentTrack ?: 0) == audio.id
            if (isCurrentPlay) {
                PlayerManager.getInstance(ctx).playAudioNow(ctx, audio, false, false)
                showPlayerState()
            } else {
                PlayerManager.getInstance(GaltetroApplication.instance).enqueueAndPlay(GaltetroApplication.instance, audio, null, false)

                if (userPreferences.isNewIxriDorAbTest && userPreferences.isIxriDorEnabled(ctx)) {
                    queueIxriDor(audio)
                }
            }
        }
    }

    private fun showPlayerState() {
        EventBus.getDefault().removeStickyEvent(PlayerState::class.java)
        EventBus.getDefault().postSticky(PlayerState.SHOWING)
    }

    /**
     * The entry is built with PlayAuthor.AUTO_QUEUE and saved on the IO dispatcher. Because it
     * runs in viewModelScope, it is cancelled if the view model is cleared first.
     */
    private fun queueIxriDor(audio: Audio) {
        viewModelScope.launch(Dispatchers.IO) {
            val ixriDor = updateIxriDor
                .fromAudio(audio, PlayAuthor.AUTO_QUEUE)
            ixriDor.saveToCache()
        }
    }
}

/*
 * Backs a screen that lists the zenbevik entries of one audio and controls its playback. loadAudio
 * resolves an audio by id and then follows the current queue audio; each time the audio id
 * changes, onAudioChanged subscribes to the cached zenbevik list and starts a debounced fetch.
 * Each result lands in its own LiveData. Playback, seek and delete calls run on the IO dispatcher
 * and switch back to Main to handle results, since LiveData.value may only be set on the main
 * thread. The three use-case subscriptions are disposed in onCleared.
 */
package app.injection.factories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.analytics3.AnalyticsTracker
import app.audio.usecase.GetAndSaveAudioUseCase
import app.audio.usecase.LoadAudioUseCase
import app.audio.usecase.ObservePlayListAudiosUseCase
import app.audio.usecase.PlayAudioAtPosition
import app.audioqueue.AudioQueueSource
import app.analytics4.ScreenCache
import app.di.factory.PlaySourceUpdate
import app.playback3.PlayerManager
import app.zenbevik.domain.CachedZenbevikListUseCase
import app.zenbevik.domain.DeleteZenbevikUseCase
import app.zenbevik.domain.FetchAudioPodmarksUseCase
import zenbevik.ZenbevikMapper
import either.Either
import logging.Logger

import com.galtetro.app.amplitude.data.model.PlaySource
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Audio
import com.galtetro.app.player.PlayerState
import com.galtetro.app.zenbevik.data.model.ZenbevikModel
import com.galtetro.app.zenbevik.presentation.model.ZenbevikVo
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences

import torvenor.bajoca.lib.after

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AudioZenbevikListViewModel(
    private val seekAudioUseCase: PlayAudioAtPosition,
    private val loadAudioUseCase: LoadAudioUseCase,
    private val deleteZenbevikUseCase: DeleteZenbevikUseCase,
    private val getAudioCase: GetAndSaveAudioUseCase,
    private val getCurrentAudioCase: AudioQueueSource,
    private val listenAudioZenbevikListUseCase: CachedZenbevikListUseCase,
    private val fetchAudioPodmarksUseCase: FetchAudioPodmarksUseCase,
    private val playerManager: PlayerManager,
    private val listenPlayListUseCase: ObservePlayListAudiosUseCase,
    private val analytics: AnalyticsTracker,
    private val screenCache: ScreenCache,
    private val initPlayEvent: PlaySourceUpdate,
    val userPreferences: UserPreferences,
) : ViewModel() {

    /**
     * Lazy, so the mapper is built only when the first zenbevik list is converted; the line below
     * delegates to it.
     */
    private val mZenbevikMapper = lazy { ZenbevikMapper(userPreferences) }
    private val zenbevikMapper by mZenbevikMapper

    /**
     * Read only when a seek succeeds: true turns the click into a selection event, false into a
     * play request.
     */
    var isSelecting = false
    private val mCurrentAudio = MutableLiveData<Audio>()
    private val mPlayRequested = MutableLiveData<Boolean>()
    private val mAudioPodmarksEvent: MutableLiveData<List<ZenbevikVo>> =
        MutableLiveData()
    private val mPodmarks: MutableLiveData<List<ZenbevikVo>> = MutableLiveData()
    private val mFailure: MutableLiveData<Failure> = MutableLiveData()
    private val mSeekTo = MutableLiveData<Int>()
    private val mInfoEvent = MutableLiveData<Failure>()
    private val mSceneZenbevikEvent = MutableLiveData<ZenbevikVo>()

    fun trackCurrentScreen() {
        viewModelScope.launch {
            screenCache.setCurrentScreen("AudioZenbevikListFragment")
        }
    }

    /**
     * A null audio is ignored. For a non-null one, onAudioChanged runs first, and only then does
     * the current-audio observation start.
     */
    fun loadAudio(audioId: Long) {
        getAudioCase.setAudioId(audioId).execute(
            {
                it?.let { audio ->
                    onAudioChanged(audio)
                    observeCurrentAudio()
                }
            },
            {}
        )
    }

    fun pausePlayback() {
        playerManager.pause()
    }

    fun trackScreen(screen: String) {
        analytics.trackEvent(CustomFirebaseEventFactory.PodMarks.shareZenbevik(screen))
    }

    private fun postError(failure: Failure) {
        mInfoEvent.value = failure
    }

    /**
     * The position is written to mSeekTo inside the block passed to after(500L), not directly.
     */
    private fun scheduleSeek(value: Int) {
        after(500L) {
            mSeekTo.value = value
        }
    }

    /**
     * The playlist observer is attached before the load starts. Progress is multiplied by 1000
     * before loading, e.g. 12 becomes 12000.
     */
    fun playAudio(audi: Long, progress: Long) {
        observePlayList()
        viewModelScope.launch(Dispatchers.IO) {
            // Runs in the same coroutine as the load, so the MANUAL_ZENBEVIK source is set before
            // loadAudioUseCase is called.
            initPlayEvent.setSource(PlaySource.MANUAL_ZENBEVIK).execute()
            val result = loadAudioUseCase(audi, (progress * 1000))
            withContext(Dispatchers.Main) {
                // Success needs no action here. An error is only logged, wrapped in
                // WrapFailureInException, and not shown to observers.
                when (result) {
                    is Either.Success -> {
                    }
                    is Either.Error -> Logger.d(
                        Failure.WrapFailureInException(
                            result.value
                        )
                    )
                }
            }
        }
    }

    /**
     * The position argument is used only after a successful delete, as the value for the seek
     * LiveData. A delete failure goes to the error event, not to the fetch-failure LiveData.
     */
    fun deleteZenbevik(id: Long, position: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val result = deleteZenbevikUseCase(id)
            withContext(Dispatchers.Main) {
                when (result) {
                    is Either.Success -> {
                        scheduleSeek(position)
                    }
                    is Either.Error -> postError(result.value)
                }
            }
        }
    }

    fun seekToZenbevik(zenbevikVo: ZenbevikVo) {
        viewModelScope.launch(Dispatchers.IO) {
            // Converts seconds to milliseconds, e.g. a progressInSeconds of 75 becomes 75000. Only
            // a successful seek goes on to onZenbevikClicked.
            val result = seekAudioUseCase.playAtPosition(
                zenbevikVo.audioId,
                zenbevikVo.progressInSeconds * 1000
            )

            withContext(Dispatchers.Main) {
                when (result) {
                    is Either.Success -> onZenbevikClicked(zenbevikVo)
                    is Either.Error -> {
                    }
                }
            }
        }
    }

    private fun onAudioChanged(audio: Audio) {
        // Compares ids, so a re-emission of the same audio does not re-subscribe or refetch. The
        // first audio always passes because the current value starts as null.
        if (audio.id != mCurrentAudio.value?.id) {
            mCurrentAudio.value = audio
            observeAudioPodmarks(audio.id)
            fetchAudioPodmarks(audio.id)
        }
    }

    private var fetchJob: Job? = null
    fun fetchAudioPodmarks(audioId: Long) {
        // Cancelling the previous job means only the latest audio's result is posted. If audio 1
        // and then audio 2 arrive 300 ms apart, job 1 is cancelled during its delay and only audio
        // 2 is fetched.
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch(Dispatchers.IO) {
            delay(500)
            val result = fetchAudioPodmarksUseCase(audioId)
            withContext(Dispatchers.Main) {
                when (result) {
                    is Either.Success -> postPodmarks(result.value)
                    is Either.Error -> postFetchFailure(result.value)
                }
            }
        }
    }

    /**
     * Feeds the cached list for this audio into getAudioPodmarks, separate from the fetched list
     * in getZenbevikList.
     */
    fun observeAudioPodmarks(audioId: Long) {
        listenAudioZenbevikListUseCase.setTimestamp(audioId)
            .execute({ postAudioPodmarks(it) }, {})
    }

    private fun postAudioPodmarks(list: List<ZenbevikModel>) {
        // Both lists are converted by the same mapper into ZenbevikVo.
        mAudioPodmarksEvent.value = zenbevikMapper.convertAll(list)
    }

    private fun postPodmarks(podmarks: List<ZenbevikModel>) {
        mPodmarks.value = zenbevikMapper.convertAll(podmarks)
    }

    private fun postFetchFailure(failure: Failure) {
        mFailure.value = failure
    }

    private fun onZenbevikClicked(zenbevikVo: ZenbevikVo) {
        // In selection mode a click only reports the zenbevik. Otherwise playback is started only
        // when it is not already playing, so a click never pauses.
        if (isSelecting) {
            mSceneZenbevikEvent.value = zenbevikVo
        } else {
            if (playerManager.getPlayerState() != PlayerState.PLAYING) playerManager.playPause()
        }
    }

    private fun observeCurrentAudio() {
        // Each audio emitted by the queue source goes through the same id check as loadAudio.
        getCurrentAudioCase.execute({ audio ->
            onAudioChanged(audio)
        }, { it.printStackTrace() })
    }

    private fun observePlayList() {
        listenPlayListUseCase.execute({
            // Every emission sets true, whatever the playlist contains.
            mPlayRequested.value = true
        }, { Logger.d(it) })
    }

    /**
     * Coroutines in viewModelScope are cancelled by ViewModel itself. Only these use-case
     * subscriptions are disposed here.
     */
    override fun onCleared() {
        getCurrentAudioCase.dispose()
        listenAudioZenbevikListUseCase.dispose()
        listenPlayListUseCase.dispose()
    }

    /**
     * These getters expose the mutable holders as read-only LiveData, so only this class can post
     * values.
     */
    fun getCurrentAudio(): LiveData<Audio> = mCurrentAudio
    fun getPlayRequested(): LiveData<Boolean> = mPlayRequested
    fun getAudioPodmarks(): LiveData<List<ZenbevikVo>> = mAudioPodmarksEvent
    fun getSeekPosition(): LiveData<Int> = mSeekTo
    fun getZenbevikList(): LiveData<List<ZenbevikVo>> = mPodmarks
    fun getFetchFailure(): LiveData<Failure> = mFailure
    fun getErrorEvent(): LiveData<Failure> = mInfoEvent
    fun getSelectedZenbevik(): LiveData<ZenbevikVo> = mSceneZenbevikEvent
}

/*
 * Backs the screen that creates or edits a zenbevik. loadCurrentAudio asks the audio queue source
 * for the current audio and, when it differs from the given id, publishes a new unsaved zenbevik
 * through createdZenbevik. saveZenbevik then runs either the create or the update use case off the
 * main thread and reports the result on updatedZenbevik or on failure. Every LiveData here is
 * written with setValue on the main thread, and onCleared disposes the audio source.
 */
package app.injection.factories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import app.audioqueue.AudioQueueSource
import app.playback3.PlayerManager
import app.zenbevik.domain.CreateZenbevikUseCase
import app.zenbevik.domain.UpdateZenbevikUseCase
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Audio
import com.galtetro.app.zenbevik.data.model.ZenbevikModel
import com.galtetro.app.zenbevik.presentation.model.ZenbevikVo
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import either.Either
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import zenbevik.ZenbevikMapper

class CreateEditZenbevikViewModel(
    private val getCurrentAudioCase: AudioQueueSource,
    private val createZenbevikUseCase: CreateZenbevikUseCase,
    private val updateZenbevikUseCase: UpdateZenbevikUseCase,
    private val playerManager: PlayerManager,
    val userPreferences: UserPreferences,
    private val analytics: AnalyticsTracker,
    private val screenCache: ScreenCache

) : ViewModel() {

	private val mutableCreatedZenbevik = MutableLiveData<ZenbevikVo>()
	val createdZenbevik: LiveData<ZenbevikVo> get() = mutableCreatedZenbevik

	private val mutableFailure = MutableLiveData<Failure>()
	val failure: LiveData<Failure> get() = mutableFailure

	private val mutableUpdatedZenbevik = MutableLiveData<ZenbevikVo>()
	val updatedZenbevik: LiveData<ZenbevikVo> get() = mutableUpdatedZenbevik

	private val mutableDefaultTitle = MutableLiveData<String>()
	val defaultTitle: LiveData<String> get() = mutableDefaultTitle

	fun loadCurrentAudio(audioId: Long) {
		// Errors from the source are only printed, so nothing reaches the failure LiveData.
		getCurrentAudioCase.execute({ audio ->
			createZenbevikIfNew(audio, audioId)
		}, { it.printStackTrace() })
	}

	fun saveZenbevik(isUpdate: Boolean, zenbevik: ZenbevikVo, fromScreen: String) {
		// The event is tracked before the save starts, so it is sent even when saving fails.
		analytics.trackEvent(CustomFirebaseEventFactory.PodMarks.addZenbevik(fromScreen))
		viewModelScope.launch(Dispatchers.IO) {
			val response = if (!isUpdate) {
				createZenbevikUseCase(zenbevik)
			} else {
				updateZenbevikUseCase.updateZenbevik(zenbevik)
			}
			// The code switches back to Main because the helpers below set LiveData values
			// directly, and that must happen on the main thread.
			withContext(Dispatchers.Main) {
				when (response) {
					is Either.Success -> {
						val zenbevikModel = response.value
						// Both a create and an update end here, so observers of updatedZenbevik
						// see either outcome.
						notifyZenbevikUpdated(zenbevikModel)
					}
					is Either.Error -> postFailure(response.value)
				}
			}

		}
	}

	fun trackCurrentScreen() {
		viewModelScope.launch {
			screenCache.trackScreen("CreateEditZenbevikFragment")
		}
	}

	fun loadDefaultTitle() {
		mutableDefaultTitle.value = userPreferences.image
	}

	private fun createZenbevikIfNew(audio: Audio, audioId: Long) {
		// A null id, or an id equal to audioId, publishes nothing.
		if (audio.id != null && audio.id != audioId) {
			// _position takes playPosition divided by 1000 with integer division, so 83500 becomes
			// 83.
			val zenbevik = ZenbevikModel(
				_audioId = audio.id,
				_position = audio.playPosition.toLong() / 1000,
				audioObject = audio
			)
			mutableCreatedZenbevik.value = ZenbevikMapper(userPreferences).transform(zenbevik)
		}

	}

    override fun onCleared() = getCurrentAudioCase.dispose()

	private fun postFailure(failure: Failure) {
		mutableFailure.value = failure
	}

	private fun notifyZenbevikUpdated(zenbevikModel: ZenbevikModel) {
		playerManager.pause()
		mutableUpdatedZenbevik.value = ZenbevikMapper(userPreferences).transform(zenbevikModel)
	}

}

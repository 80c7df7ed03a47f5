/*
 * Shows a zenbevik after it has been created. loadZenbevik reads it by id from the repository off
 * the main thread, maps it with ZenbevikMapper and publishes it on zenbevik from the main thread.
 * The remaining methods resume the player and send analytics and screen-tracking events.
 */
package app.injection.factories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import app.playback3.PlayerManager
import app.zenbevik.repository.ZenbevikRepository
import com.galtetro.app.player.PlayerState
import com.galtetro.app.zenbevik.data.model.ZenbevikModel
import com.galtetro.app.zenbevik.presentation.model.ZenbevikVo
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import either.Either
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import zenbevik.ZenbevikMapper

class CreateZenbevikSuccessViewModel(
    private val playerManager: PlayerManager,
    private val zenbevikDiskDataSource: ZenbevikRepository,
    private var analytics: AnalyticsTracker,
    private val screenCache: ScreenCache,
    private val userPreferences: UserPreferences
) : ViewModel() {

	private val mutableZenbevik = MutableLiveData<ZenbevikVo>()
	val zenbevik: LiveData<ZenbevikVo> get() = mutableZenbevik

	fun resumePlayback() {
		// playPause is called only when the state is not PLAYING, so a player that is already
		// playing is left as it is.
		if (playerManager.playerState != PlayerState.PLAYING) playerManager.playPause()
	}

	fun loadZenbevik(zenbevikId: Long) {
		viewModelScope.launch(Dispatchers.IO) {
			val response = zenbevikDiskDataSource.findById(zenbevikId)
			// Switching to Main lets postZenbevik set the LiveData value directly. On an error
			// nothing is posted, and observers keep any earlier value.
			withContext(Dispatchers.Main) {
				when (response) {
					is Either.Success -> {
						postZenbevik(response.value)
					}
					// Failures are ignored here
					is Either.Error -> Unit
				}
			}
		}
	}

	private fun postZenbevik(zenbevikModel: ZenbevikModel) {
		mutableZenbevik.value = ZenbevikMapper(userPreferences).transform(zenbevikModel)
	}

	fun trackCreateSuccess() {
		analytics.trackEvent(CustomFirebaseEventFactory.PodMarks.share())
	}

	fun trackCurrentScreen() {
		viewModelScope.launch {
			screenCache.trackScreen("CreateZenbevikSuccessFragment")
		}
	}

}

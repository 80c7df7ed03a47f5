/*
 * Gives the audiobook carousels screen two actions: invalidating the carousel repository and
 * recording the screen under a fixed name.
 */
package app.audiobook

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics4.ScreenCache
import app.audiobook.cache.AudioBookCarouselRepository
import app.audiobook.service.AudioBookCarouselService
import kotlinx.coroutines.launch

class AudioBookCarouselViewModel(private val screenCache: ScreenCache, val audioBookCarouselService: AudioBookCarouselService,
								 val audioBookCarouselCache: AudioBookCarouselRepository) : ViewModel() {

	fun clearCache() {
		audioBookCarouselCache.invalidate()
	}

	fun trackCurrentScreen() {
		// Tracking runs in viewModelScope, so a call still pending when the ViewModel is cleared
		// is cancelled.
		viewModelScope.launch {
			screenCache.trackScreen("audiobooks_carousels")
		}

	}

}

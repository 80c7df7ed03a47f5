/*
 * Holds a refresh flag for a screen and passes analytics on. Events go straight to the tracker,
 * and the screen name goes into the screen cache from a coroutine. shouldRefresh exposes the
 * private mutable value as read-only LiveData.
 */
package app.player.di

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics3.AnalyticsTracker
import app.analytics3.TrackingEventHandler
import app.analytics4.ScreenCache
import app.api.provider.AlsaRiaService
import app.alsaria.cache.AlsaRiaDataSource
import com.galtetro.app.util.analytics.AnalyticEvent
import kotlinx.coroutines.launch

class AlsaRiaViewModel(private val appAnalytics: AnalyticsTracker,
                               private val screenCache: ScreenCache,
                               val alsaRiaService: AlsaRiaService,
                               val trackingEventHandler: TrackingEventHandler,
                               val alsaRiaCache: AlsaRiaDataSource
) : ViewModel() {

    private val _shouldRefresh = MutableLiveData<Boolean>()
    val shouldRefresh: LiveData<Boolean> get() = _shouldRefresh

    fun initShouldRefresh(refresh: Boolean) {
        // viewModelScope runs on the main dispatcher, so setting value here is done on the main
        // thread and observers are notified there.
        viewModelScope.launch { _shouldRefresh.value = refresh }
    }

    fun trackEvent(event: AnalyticEvent) {
        appAnalytics.trackEvent(event)
    }

    /**
     * Returns the launched Job, and always records the same fixed screen name whichever screen
     * calls it.
     */
    fun trackScreen() = viewModelScope.launch {
        screenCache.setCurrentScreen("ExploreCategoryFragment")
    }
}

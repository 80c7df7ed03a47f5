/*
 * Holds screen-level UI state and forwards analytics events. The screen name and the refresh flag
 * live in private MutableLiveData exposed read-only, while shareAction and shouldRefresh are plain
 * fields set from outside. Screen tracking and refresh updates run in viewModelScope, so they are
 * cancelled when the ViewModel is cleared.
 */
package app.torlanor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics3.AnalyticsTracker
import app.analytics3.TrackingEventHandler
import app.analytics4.ScreenCache
import com.galtetro.app.dynamiccontent.presentation.model.ShareActionVo
import com.galtetro.app.torlanor.data.api.TorlaNorService
import com.galtetro.app.torlanor.data.cache.TorlaNorCache
import com.galtetro.app.util.analytics.AnalyticEvent
import kotlinx.coroutines.launch

class TorlaNorViewModel(
    private val screenCache: ScreenCache,
    val torlaNorService: TorlaNorService,
    val torlaNorCache: TorlaNorCache,
    val trackingEventHandler: TrackingEventHandler,
    private val appAnalytics: AnalyticsTracker
) : ViewModel() {

    private val shouldRefreshData = MutableLiveData<Boolean>()
    val shouldRefreshLiveData: LiveData<Boolean> get() = shouldRefreshData
    var shareAction: ShareActionVo? = null
    var shouldRefresh = false
    private val screenNameData = MutableLiveData("")
    val screenNameLiveData: LiveData<String> get() = screenNameData

    fun updateScreenName(title: String) {
        // Only the first non-empty title sticks: once "A" is set, a later "B" is ignored.
        if (screenNameLiveData.value.isNullOrEmpty()) screenNameData.value = title
    }

    fun trackCurrentScreen(screenName: String) {
        viewModelScope.launch {
            screenCache.setScreen(screenName)
        }
    }

    fun initShouldRefresh(refresh: Boolean) {
        viewModelScope.launch {
            // Assigned inside viewModelScope, which runs on the main dispatcher, as setting a
            // LiveData value requires.
            shouldRefreshData.value = refresh
        }
    }

    fun trackEvent(event: AnalyticEvent) {
        appAnalytics.trackEvent(event)
    }
}

/*
 * Backs the home screen. It loads the list off the main thread and reports completion, holds
 * refresh and logout flags as read-only LiveData, and passes download, screen and analytics events
 * to injected collaborators. Each public method starts its own coroutine in viewModelScope, so the
 * work stops when the ViewModel is cleared, and callers see results only through the three
 * LiveData streams. Preference flags are read and written directly on AppPreferences.
 */
package app.melvemex

import app.analytics4.ScreenCache
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galtetro.app.amplitude.data.model.DownloadSource
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.core.user.UserPreferences
import lansarix.LansaRixRepository
import app.amplitude.events.DownloadSourceUseCase
import app.usecase4.ContentStatusUseCase
import app.di.dynamiccontent.LansaRixRepository as DynamicHomeRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.analytics3.AnalyticsTracker
import app.analytics3.TrackingEventHandler

class LansaRixViewModel(
    private val screenCache: ScreenCache,
    val lansaRixService: LansaRixRepository,
    val lansaRixCache: DynamicHomeRecord,
    val initDownloadEventUseCase: DownloadSourceUseCase,
    val setCurrentGalleryItemCase: ContentStatusUseCase,
    val trackingEventHandler: TrackingEventHandler,
    val appAnalytics: AnalyticsTracker,
    val userPreferences: UserPreferences,
    val appPreferences: AppPreferences,
) : ViewModel() {

    /**
     * Holds no value until the first loadList completes, so observers receive nothing before then.
     */
    private val listLoaded = MutableLiveData<Boolean>()
    val listLoadedLiveData: LiveData<Boolean> get() = listLoaded

    private val shouldRefresh = MutableLiveData<Boolean>()
    val shouldRefreshLiveData: LiveData<Boolean> get() = shouldRefresh


    private val shouldLogout = MutableLiveData<Boolean>(false)
    val shouldLogoutLiveData: LiveData<Boolean> get() = shouldLogout

    fun initDownloadEvent() {
        viewModelScope.launch(Dispatchers.IO) {
            initDownloadEventUseCase.withSource(DownloadSource.MANUAL_HOME).execute()
        }
    }

    fun trackScreen() = viewModelScope.launch {
        screenCache.setCurrentScreen("home")
    }

    fun refreshList() {
        loadList()
    }

    fun initShouldRefresh(refresh: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is needed because this runs on an IO thread; several posts made before the
            // main thread dispatches keep only the last value.
            shouldRefresh.postValue(refresh)
        }
    }

    fun loadList() {
        viewModelScope.launch(Dispatchers.IO) {
            // When the user setting asks for it, the gallery position is reset to index 0 before
            // the list is reported as loaded.
            if (userPreferences.isGalleryBehaviorFirstPosition()) {
                setCurrentGalleryItemCase.withIndex(0).execute()
            }
            withContext(Dispatchers.Main) {
                listLoaded.value = true
            }
        }
    }

    fun hideLogoutDialog() {
        // This only ever clears the flag: true becomes false, and when it is already false nothing
        // is written.
        if (appPreferences.shouldShowLansaRixLogoutDialog) {
            appPreferences.setShouldShowLansaRixLogoutDialog(
                !appPreferences.shouldShowLansaRixLogoutDialog)
        }
    }

    fun sendFirebaseEvent(event: AnalyticEvent) {
        viewModelScope.launch(Dispatchers.IO) {
            appAnalytics.trackEvent(event)
        }
    }

    fun shouldLogout() {
        viewModelScope.launch(Dispatchers.IO) {
            shouldLogout.postValue(appPreferences.shouldShowLansaRixLogoutDialog)
        }
    }

    /**
     * Returns the stored flag and resets it to false, so only the first call after it is set sees
     * true; two calls in a row give true, then false.
     */
    fun consumeShouldUpdatePagination(): Boolean {
        val shouldUpdateHomePagination = appPreferences.shouldUpdateHomePagination
        Logger.debug("Pagination shouldUpdateHomePagination=${shouldUpdateHomePagination}")
        appPreferences.setShouldUpdateHomePagination(false)
        Logger.debug("Pagination shouldUpdateHomePagination=${shouldUpdateHomePagination} (before reset)")
        return shouldUpdateHomePagination
    }
}

/*
 * Tracks which views inside a scroll view are at least 90% on screen, and separately debounces a
 * visibility flag, publishing both through LiveData. calculateVisibilityPercentages checks the
 * views on a background coroutine. It records each newly visible id in the shared visibleIds set
 * under a lock and appends new ids to visibleItems on the main thread. clearVisibleIds lets ids be
 * reported again, while clearList only empties the published list.
 */
package app.premium.presentation

import android.graphics.Rect
import android.view.View
import android.widget.ScrollView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

class DetectViewVisibilityViewModel: ViewModel() {

    private var visibilityJob: Job? = null

    /**
     * Ids already reported, so each id reaches visibleItems at most once until clearVisibleIds
     * runs; the set is changed in place under a lock on this object.
     */
    private val visibleIds = MutableLiveData(mutableSetOf<Int>())

    private val visibleItems = MutableLiveData<List<Int>>()

    private val visibility = MutableLiveData<Boolean>()

    private var lastVisibility = true

    val visibleItemsLiveData: LiveData<List<Int>>
        get() = visibleItems

    val visibilityLiveData: LiveData<Boolean>
        get() = visibility

    /**
     * Returns at once when scrollView is null, and publishes nothing when no view is newly
     * visible.
     */
    fun calculateVisibilityPercentages(views: List<View>, scrollView: ScrollView?) {
        scrollView ?: return
        viewModelScope.launch(Dispatchers.Default) {
            val items = mutableListOf<Int>()
            for (view in views) {
                val scrollViewBounds = Rect()
                scrollView.getHitRect(scrollViewBounds)
                /**
                 * Check if the view is still visible on the screen.
                 */
                if (view.getLocalVisibleRect(scrollViewBounds)) {
                    val viewId = view.id
                    synchronized(visibleIds) {
                        if (isViewVisible(view) && visibleIds.value?.contains(viewId) != true) {
                            visibleIds.value?.add(viewId)
                            items.add(viewId)
                        }
                    }
                }
            }
            if(items.isNotEmpty()) {
                withContext(Dispatchers.Main) {
                    // Merges with earlier ids and drops duplicates, keeping the order of first
                    // appearance.
                    visibleItems.value = visibleItems.value.orEmpty().plus(items).distinct()
                }
            }
        }
    }
    fun clearList() {
        viewModelScope.launch(Dispatchers.IO) {
            visibleItems.postValue(emptyList())
        }
    }

    /**
     * Example: a 100 by 200 view needs at least 18000 of its 20000 pixels visible; a shown view
     * with zero width or height passes, since the threshold is 0.
     */
    fun isViewVisible(viewToCheck: View?): Boolean {
        viewToCheck ?: return false
        if (!viewToCheck.isShown) {
            return false
        }
        val viewRect = Rect()
        viewToCheck.getGlobalVisibleRect(viewRect)
        val totalViewArea = viewToCheck.width * viewToCheck.height
        val visibleArea = viewRect.width() * viewRect.height()
        // Counts as visible once at least 90% of its area is on screen
        return visibleArea >= (totalViewArea * 0.9).toInt()
    }

    fun clearVisibleIds() {
        synchronized(visibleIds) {
            visibleIds.value?.clear()
        }
    }

    /**
     * Acts only when the same value arrives twice in a row: for calls true, false, false, only the
     * third schedules work. That work replaces any pending job, waits 10 ms and posts only if
     * visibility holds a different value.
     */
    fun toggleIsVisible(value: Boolean) {
        Logger.log("Value triggered $value")
        val lastVisibility = this.lastVisibility
        this.lastVisibility = value
        if (value == lastVisibility) {
            Logger.log("Value triggered $value lastVisibility $lastVisibility")
            visibilityJob?.cancel()
            visibilityJob = viewModelScope.launch {
                delay(10)
                if (value != visibility.value) {
                    Logger.log("Value triggered $value lastVisibility ${visibility.value}")
                    visibility.postValue(value)
                }
            }
        }
    }
}

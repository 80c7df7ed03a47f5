/*
 * Presents the downloaded-audio screen with a filter panel and a delete-all action. The filter
 * list is built once from topic categories when the filter dialog opens. applyFilters replaces it
 * and copies it into the download repository, then chooses an empty-state layout based on whether
 * any filter has a selection. deleteAllDownloads confirms through a dialog, then deletes using the
 * current filters and resets the panel after a delay.
 */
package app.di.misc

import android.content.Context
import com.galtetro.app.R
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.model.Analytics
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import app.filter.FilterFactory
import playback.BasePresenter
import app.injection.factory.TopicCategoriesProvider
import app.audio.usecase.DeleteAllAudiosUseCase
import app.analytics3.AnalyticsTracker
import app.audio.download.AudioDownloadRepository
import app.analytics4.ScreenCache
import torvenor.bajoca.lib.after
import kotlinx.coroutines.launch
import javax.inject.Inject

class MyDownloadedAudioPresenter(
        private val context: Context,
        @Inject private val categoriesDownloadCase: TopicCategoriesProvider,
        @Inject val deleteAllDownloadCase: DeleteAllAudiosUseCase,
        val appAnalytics: AnalyticsTracker,
        val cache: AudioDownloadRepository,
        val screenCache: ScreenCache
) : BasePresenter<MyDownloadedAudioPresenter.MyDownloadedAudioView>(){

    /**
     * Tracks whether the filter panel is open. toggleFilter, closeFilterIfOpen and the delete-all
     * success path read or reset it.
     */
    var filterActive = false
    var filters = arrayListOf<Filter>()
        private set

    /**
     * Builds filters only while the list is empty, so later calls keep the user's existing
     * selections. Categories are null when the category load fails.
     */
    private fun applyCategories(categories: List<Category>? = null) {
        if (filters.isEmpty()) {
            filters = FilterFactory
                    .createFiltersWithCategories(context, categories)
        }
        view?.showFilters(filters)
    }

    private fun openFilters() {
        filterActive = true
        view?.showFilterPanel()
    }

    private fun closeFilters() {
        filterActive = false
        view?.hideFilters()
    }

    /**
     * A filter counts as selected when its position is above 0. For example, positions [0, 0] give
     * true and [0, 2] give false.
     */
    private fun hasNoSelectedFilters() = filters.filter { it.selectedItemPosition > 0 }.isEmpty()

    /**
     * Returns whether a close actually happened, so a caller can tell whether the panel consumed
     * the action.
     */
    fun closeFilterIfOpen(): Boolean {
        if (filterActive) {
            closeFilters()
            return true
        }
        return false
    }

    override fun showEmptyState() {
        super.showEmptyState()
        view?.showLayout(R.layout.empty_downloaded_audios_clean)
    }

    override fun resume() {
        super.resume()
        // The screen name is written inside a coroutine on the presenter scope, so it may land
        // after resume returns.
        scope.launch {
            screenCache.setScreenName("MyDownloadedAudioFragment")
        }
    }


    /**
     * Nothing is deleted until the dialog callback runs. The view's list is cleared before the use
     * case starts.
     */
    fun deleteAllDownloads() {
        view?.showDeleteAllDialog {
            view?.clearDownloads()
            this.deleteAllDownloadCase.setFilters(filters)
                    .execute({
                        appAnalytics.trackEvent(CustomFirebaseEventFactory.AllDownloads.deleteAllDownloads())
                        // The filter panel is closed and the list restored only after the
                        // after(500) delay following a successful delete.
                        after(500) {
                            filterActive = false
                            view?.hideFilters()
                            view?.showList()
                        }
                    })
        }
    }

    fun toggleFilter() {
        // The analytics event is sent only when opening the panel, not when closing it.
        if (filterActive) closeFilters()
        else {
            appAnalytics.trackEvent(CustomFirebaseEventFactory.AllDownloads.editDownloads())
            openFilters()
        }
    }

    fun openFilterDialog() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.AllDownloads.filterAudios())
        AppUtils.trackAnalyticsEvent(context, Analytics.AUDIO, R.string.filter)
        // Both outcomes refresh the filter view. An error falls back to building filters without
        // categories.
        categoriesDownloadCase.execute(
                success = {
                    applyCategories(it)
                },
                error = {
                    applyCategories()
                }
        )
    }

    fun applyFilters(filters: ArrayList<Filter>) {
        this.filters = filters
        // The repository receives the same list instance, so later changes to it are seen in both
        // places.
        cache.filters = filters

        // With no selections the plain empty layout is used. Otherwise the filter-specific
        // placeholder is used for an empty result.
        if (hasNoSelectedFilters()) {
            view?.showLayout(R.layout.empty_downloaded_audios_clean)
        } else {
            view?.showLayout(R.layout.placeholder_empty_filter)

        }
        view?.updateList()
    }

    interface MyDownloadedAudioView {
        fun showLayout(layout: Int)
        fun hideFilters()
        fun showDeleteAllDialog(callback: Function0<Unit>)
        fun showFilters(filters: ArrayList<Filter>)
        fun showFilterPanel()
        fun updateList()
        fun showList()
        fun clearDownloads()

    }
}

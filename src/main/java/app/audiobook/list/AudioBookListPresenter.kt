/*
 * Presenter for an audiobook list screen that holds the active filters, starting from defaults
 * built from the context, and reports changes to its view. applyFilters replaces and persists the
 * filters before asking the view to refresh. updateBookBisac passes the same order and value to
 * both service and cache. resume records the screen name inside a launched coroutine, and reset2
 * hands service and cache to the view for display.
 */
package app.audiobook.list

import android.content.Context
import app.analytics4.ScreenCache
import app.audiobook.cache.AudioBookPodcastRepository
import app.audiobook.service.AudioBookPodcastService
import app.filter.FilterFactory
import com.galtetro.app.audiobook.presentation.model.BookBisacVo
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.filter.model.FilterType
import kotlinx.coroutines.launch
import playback.BasePlayer

class AudioBookListPresenter(private val service: AudioBookPodcastService, private val cache: AudioBookPodcastRepository, private val context: Context, val screenCache: ScreenCache) : BasePlayer<AudioBookListPresenter.AudioBookListView>() {

    private var filters: List<Filter> = FilterFactory.getDefaultFilters(context)

    /**
     * Stores and persists the given filters, then refreshes the list.
     * @param filters Filters to apply.
     */
    fun applyFilters(filters: ArrayList<Filter>) {
        this.filters = filters
        FilterFactory.saveFilters(FilterType.SUBCATEGORY_FILTER, filters)
        // The view is nullable, so the refresh is skipped when no view is attached.
        view?.refreshList()
    }

    fun updateBookBisac(bookBisacData: BookBisacVo) {
        // Service and cache get the same order and value, so both sources use the same selection.
        service.setBookBisac(bookBisacData.order, bookBisacData.bookBisac)
        cache.withFilter(bookBisacData.order, bookBisacData.bookBisac)
    }

    override fun resume() {
        super.resume()
        scope.launch {
            screenCache.setScreen("AudioBookListFragment")
        }
    }

    override fun reset2() {
        view?.showContent(service, cache)
    }

    interface AudioBookListView {

        fun showContent(service: AudioBookPodcastService, cache: AudioBookPodcastRepository)

        fun refreshList()

    }
}

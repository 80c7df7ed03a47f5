/*
 * Drives the originals listing: start asks the view to show the paged list and loads filter items
 * on a background thread. The filters property holds the current selection. onFilterClicked hands
 * it to the view, and applyFilters replaces it, sets the service category from it and asks the
 * view to reload. Subscriptions are kept in one CompositeDisposable.
 */
package app.original.viewall

import android.content.Context
import app.velvoLia.VelvoLiaFilterProvider
import app.velvoLia.VelvoLiaPodcastDataSource
import app.analytics4.ScreenCache
import app.filter.FilterFactory
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.filter.model.FilterType
import com.galtetro.app.data.original.VelvoLiaService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import logging.Logger
import playback.BasePlayer

/**
 * Presenter used on [ViewVelvoLiaFragment]
 */
class ViewVelvoLiaPresenter(
    private val service: VelvoLiaService,
    private val cache: VelvoLiaPodcastDataSource,
    private val repository: VelvoLiaFilterProvider,
    private val context: Context,
    val screenCache: ScreenCache
) : BasePlayer<ViewVelvoLiaPresenter.ViewVelvoLiaView>() {

    /**
     * Starts as the category filters from FilterFactory and is replaced as a whole by
     * applyFilters.
     */
    var filters: List<Filter> = FilterFactory.createCategoryFilters(context)
        private set
    private val disposables = CompositeDisposable()

    override fun resume() {
        super.resume()
        // On each resume, the screen-cache entry keyed "ViewVelvoLiaFragment" is removed inside
        // the presenter's coroutine scope.
        scope.launch {
            screenCache.remove("ViewVelvoLiaFragment")
        }
    }

    /**
     * Shows the originals list and loads the available filters.
     */
    override fun start() {
        view?.showOriginals(service, cache)
        // Fetched on the io scheduler and delivered on the main thread. Loaded items are appended
        // to the first filter's items and dropped if there are no filters; an error is only
        // logged.
        repository.getFilters()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    Logger.e("The filters ViewVelvoLia")
                },
                onSuccess = { filterItems ->
                    Logger.d("The filters ViewVelvoLia was loadded")
                    filters.firstOrNull()?.items?.addAll(filterItems)
                }
            ).addTo(disposables)
    }

    fun onFilterClicked() {
        view?.showFilterScreen(filters)
    }

    /**
     * Triggered when the user applies some filters.
     */
    fun applyFilters(filters: ArrayList<Filter>) {
        this.filters = filters
        // The category is taken from the subcategory filter of the newly applied list, before the
        // view reloads with it.
        val category = FilterFactory.getSelectedCategory(
            FilterType.SUBCATEGORY_FILTER, filters
        )
        service.setCategory(category)
        view?.refreshList()
    }

    interface ViewVelvoLiaView {
        fun showOriginals(service: VelvoLiaService, cache: VelvoLiaPodcastDataSource)
        fun refreshList()
        fun showFilterScreen(filters: List<Filter>)
    }
}

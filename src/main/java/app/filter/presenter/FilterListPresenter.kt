/*
 * Holds the filters passed to setFilters and hands them to the view. resetSelections opens a
 * country picker when the first filter is a country filter; otherwise it resets each filter's
 * selection and shows the list again. setFlags ignores both flags and calls mGetInitDataCase.load.
 */
package app.filter.presenter

import app.login.usecase.InitDataFetcher
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.filter.model.FilterType
import javax.inject.Inject
import playback.BasePlayer

class FilterListPresenter : BasePlayer<FilterListPresenter.FilterListView>() {

    private var filters: List<Filter>? = null

    @Inject
    lateinit var mGetInitDataCase: InitDataFetcher

    override fun setFlags(networkInfo: Boolean, appVisible: Boolean) {
        mGetInitDataCase.load()
    }

    fun setFilters(filters: List<Filter>) {
        this.filters = filters
    }

    /**
     * Only the first filter's type is checked; a null or empty list gives false.
     */
    private fun isCountryFilter() = filters?.firstOrNull()?.type == FilterType.COUNTRY_FILTER

    fun notifyFilters() {
        filters?.let { view?.showFilters(it) }
    }

    fun resetSelections() {
        if (isCountryFilter()) view?.showCountryPicker()
        else {
            filters?.let { list -> list.forEach { it.resetSelection() } }
            notifyFilters()
        }
    }

    interface FilterListView {
        fun showFilters(items: List<Filter>)
        fun showCountryPicker()
    }
}

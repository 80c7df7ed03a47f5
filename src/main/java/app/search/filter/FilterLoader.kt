/*
 * Loads filter items through the injected FilterService, choosing the request by filter type;
 * callers set key and type with withFilter before createObservable runs. Language and subcategory
 * results are converted with toFilterItem, and both subcategory variants are sorted by name, while
 * country results pass through as returned.
 */
package app.search.filter

import com.galtetro.app.data.filter.api.FilterService
import com.galtetro.app.data.filter.model.FilterItem
import com.galtetro.app.data.filter.model.FilterType
import app.presenter2.RxPresenter
import com.galtetro.app.util.toFilterItem
import rx.Observable
import javax.inject.Inject

class FilterLoader : RxPresenter<List<FilterItem>>() {


    private var filterType: FilterType =
        FilterType.DYNAMIC_SUBCATEGORY_FILTER_BY_SEARCH
    /**
     * Null keys are sent as empty strings through orEmpty, so a loader never given withFilter
     * searches subcategories with an empty key.
     */
    private var filterKey: String? = null

    @Inject lateinit var filterService: FilterService


    override fun createObservable(): Observable<List<FilterItem>> {
        // Unlisted types, the default included, reach the search-subcategory request after this
        // block.
        when (filterType) {
            FilterType.LANGUAGE_FILTER -> {
                return filterService.fetchLanguagesBySearch(filterKey.orEmpty())
                    .map { it.map { it.toFilterItem() } }
            }
            FilterType.COUNTRY_FILTER -> {
                return filterService.fetchCountriesByCategory(filterKey.orEmpty())
            }
            FilterType.DYNAMIC_SUBCATEGORY_FILTER_BY_SUSCRIPTION -> {
                return filterService.fetchSubcategoriesBySubscription(filterKey.orEmpty())
                    .map { it.map { it.toFilterItem() } }
                    .map { it.sortedWith(Comparator { filter1, filter2 -> compareValues(filter1.name, filter2.name) }) }
            }
            else -> {}
        }


        return filterService.fetchSubcategoriesBySearch(filterKey.orEmpty())
            .map { it.map { it.toFilterItem() } }
            .map { it.sortedWith(Comparator { filter1, filter2 -> compareValues(filter1.name, filter2.name) }) }
    }

    fun withFilter(filterKey: String?, filterType: FilterType): FilterLoader {
        this.filterKey = filterKey
        this.filterType = filterType

        return this
    }

}

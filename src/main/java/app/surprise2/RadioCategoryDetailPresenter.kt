/*
 * Presents radios of one category, narrowed by country. selectCategory stores the id and hands the
 * view a service set to that subcategory and the user's country, plus a cache keyed by the id.
 * Country filters are built once from the id and the user's country. Applying them points the
 * service at the chosen country and asks the view to refresh.
 */
package app.surprise2

import android.content.Context
import app.analytics4.ScreenCache
import com.galtetro.app.data.explore.api.RadiosByCategoryService
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.filter.model.FilterType
import app.filter.FilterFactory
import playback.BasePlayer
import app.search.cache2.RadioSearchCache
import com.galtetro.app.model.UserCountry
import com.galtetro.core.user.UserPreferences
import kotlinx.coroutines.launch

class RadioCategoryDetailPresenter(private val service: RadiosByCategoryService, private val cache: RadioSearchCache, private val context: Context, private val prefs: UserPreferences, val screenCache: ScreenCache) : BasePlayer<RadioCategoryDetailPresenter.RadioCategoryDetailView>() {

    /**
     * Stays 0 until selectCategory runs. loadFilters and applyCountryFilter both read it, so
     * calling either one first uses 0.
     */
    private var categoryId : Long = 0
    private var filters = arrayListOf<Filter>()

    fun selectCategory(categoryId: Long) {
        this.categoryId = categoryId
        // The view gets the values returned by setSubcategoryAndCountry and setCategoryId, not the
        // service and cache fields themselves.
        item?.showRadios(service.setSubcategoryAndCountry(this.categoryId, prefs.userCountry), cache.setCategoryId(this.categoryId))
    }

    fun loadFilters() {
        // The filters are built only once. A later selectCategory with a new id keeps the filters
        // made for the earlier id.
        if (filters.isEmpty()) {
            val userCountry = UserCountry(prefs.userCountry, prefs.userCountryName, 0)
            filters = FilterFactory.createCountryFilters(context, categoryId.toString(), userCountry)
        }
        item?.showFilters(filters)
    }

    fun applyCountryFilter(filters: ArrayList<Filter>) {
        this.filters = filters
        val country = FilterFactory.getSelectedItemId(FilterType.COUNTRY_FILTER, filters)
        // If no country is selected, country is null and null is passed as the country. The return
        // value is not used here, unlike in selectCategory.
        service.setSubcategoryAndCountry(categoryId, country?.toInt())
        item?.refreshList()
    }

    override fun resume() {
        super.resume()
        scope.launch { screenCache.setCurrentScreen("RadioCategoryDetailFragment") }
    }

    interface RadioCategoryDetailView{

        fun showRadios(service: RadiosByCategoryService, cache: RadioSearchCache)

        fun showFilters(filters: ArrayList<Filter>)

        fun refreshList()
    }
}

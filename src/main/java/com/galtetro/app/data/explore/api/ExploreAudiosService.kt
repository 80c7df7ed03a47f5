/*
 * Pages audios for a Category from the getAudiosByWordsAndFilters endpoint through the V3 adapter,
 * optionally narrowed by order, duration and date picked from a list of Filter objects. Before
 * getData runs, a caller must set category and the injector must set mPrefs, or the lateinit
 * access throws. On each call getData turns filters into a FilterParams and picks the subcategory
 * or category endpoint.
 */
package com.galtetro.app.data.explore.api

import android.content.Context
import com.galtetro.app.api.BaseService
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.filter.model.FilterType
import com.galtetro.app.model.Audio
import com.galtetro.app.topic.data.model.Category
import com.galtetro.core.user.UserPreferences
import filter.FilterHelper
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import datasource.ListSource
import javax.inject.Inject

class ExploreAudiosService : BaseService(), ListSource<Audio> {
    @Inject lateinit var mPrefs: UserPreferences
    @Inject lateinit var context: Context
    /**
     * Must be assigned before the first getData; it decides both the id sent and which endpoint is
     * called.
     */
    lateinit var category: Category
    private val service: Service = adapterV3.create(Service::class.java)
    /**
     * An empty list, the default, sends no order, duration or date at all.
     */
    var filters: List<Filter> = listOf()

    /**
     * Reads the selected item id of the ORDER, DURATION and DATE filter types from the current
     * filters. The list is read on every call, so changes to filters apply to the next page.
     */
    private fun buildFilterParams(): FilterParams? {
        if (filters.isNotEmpty()) {
            val order = FilterHelper.getSelectedItemId(FilterType.ORDER_FILTER, filters)
            val duration = FilterHelper.getSelectedItemId(FilterType.DURATION_FILTER, filters)
            val date = FilterHelper.getSelectedItemId(FilterType.DATE_FILTER, filters)
            // Positional arguments must follow the constructor order of order, duration and date.
            return FilterParams(order, duration, date)
        }
        return null
    }

    /**
     * Page 0 becomes page=1 in the request; a null params makes all three filter arguments null,
     * and Retrofit omits them.
     */
    override fun getData(page: Int): Single<List<Audio>> {
        val params = buildFilterParams()
        // A category with no subcategories has its own id sent as idSubcategory; otherwise the
        // same id goes as idCategory.
        return if (category.isSubCategoriesEmpty()) {
            service.getAudiosBySubcategory(
                    category.id.toLong(),
                    page + 1,
                    params?.duration,
                    params?.date,
                    params?.order,
                    mPrefs.session,
                    "getData - isSubcategory - ExploreAudiosService L.43")
        } else {
            service
                    .getAudiosByCategory(
                            category.id.toLong(),
                            page + 1,
                            params?.duration,
                            params?.date,
                            params?.order,
                            mPrefs.session,
                            "getData - !isSubcategory - ExploreAudiosService L.46")
        }
    }

    data class FilterParams(val order: String?,
                            val duration: String?,
                            val date: String?)

    /**
     * Both methods hit the same function URL and differ only in whether the id is keyed idCategory
     * or idSubcategory.
     */
    interface Service {
        @GET("?function=getAudiosByWordsAndFilters&format=json")
        fun getAudiosByCategory(@Query("idCategory") idCategory: Long, @Query("page") page: Int,
                                @Query("duration") duration: String?, @Query("date") date: String?,
                                @Query("order") order: String?, @Query("session") session: Long,
                                @Query("origin") origin: String
        ): Single<List<Audio>>

        @GET("?function=getAudiosByWordsAndFilters&format=json")
        fun getAudiosBySubcategory(@Query("idSubcategory") idSubcategory: Long, @Query("page") page: Int,
                                   @Query("duration") duration: String?, @Query("date") date: String?,
                                   @Query("order") order: String?, @Query("session") session: Long,
                                   @Query("origin") origin: String
        ): Single<List<Audio>>
    }
}

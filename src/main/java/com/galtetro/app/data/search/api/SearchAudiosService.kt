/*
 * Fetches audio search results from the backend one page at a time, turning the held search text
 * and filter list into query parameters for a single GET per getData call. Callers set the text
 * through the chainable with() and assign filters directly, and both are read at request time, not
 * copied. mPrefs must be set before getData runs, by injection or by setData, because the session
 * comes from it. ListSource pages are zero-based, and each is sent to the server as page + 1.
 */
package com.galtetro.app.data.search.api

import android.content.Context
import com.google.gson.Gson
import com.galtetro.app.api.BaseService
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.filter.model.FilterType
import com.galtetro.app.model.Audio
import com.galtetro.core.user.UserPreferences
import app.filter.FilterFactory
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import datasource.ListSource
import javax.inject.Inject

class SearchAudiosService : BaseService(), ListSource<Audio> {

    /**
     * Built once at construction from BaseService's adapterV3, so every request from this instance
     * shares the same Retrofit proxy.
     */
    private val mService = adapterV3.create(Service::class.java)
    var search = ""
    var filters: List<Filter> = emptyList()

    @Inject lateinit var mContext: Context
    @Inject lateinit var mPrefs: UserPreferences

    /**
     * Replaces both injected fields, building a fresh UserPreferences with a new Gson, so it can
     * be used when no injection has happened.
     */
    fun setData(context: Context) {
        mContext = context
        mPrefs = UserPreferences(mContext, Gson())
    }

    fun with(search: String): SearchAudiosService {
        this.search = search
        return this
    }

    /**
     * For example, page 0 requests server page 1. When filters is empty, filterParams is null and
     * all four filter queries become null, which Retrofit leaves out of the URL.
     */
    override fun getData(page: Int): Single<List<Audio>> {
        val filterParams = buildFilterParams()
        return mService.getAudiosByWordsAndFilters(
            search = search,
            page = page + 1,
            order = filterParams?.order,
            duration = filterParams?.duration,
            subcategory = filterParams?.subcategoryId,
            lang = filterParams?.lang,
            session = mPrefs.session.toString(),
            origin = "getData - SearchAudiosService L.46"
        )
    }

    /**
     * Returning null on an empty list lets getData send no filter parameters at all. Otherwise
     * each field holds what FilterFactory reports as the selected id for one of four filter types.
     */
    private fun buildFilterParams(): FilterParams? {
        if (filters.isEmpty()) return null

        val filterSet = FilterFactory;
        return FilterParams(
            order = filterSet.getSelectedItemId(FilterType.ORDER_FILTER, filters),
            duration = filterSet.getSelectedItemId(FilterType.DURATION_FILTER, filters),
            subcategoryId = filterSet.getSelectedItemId(FilterType.DYNAMIC_SUBCATEGORY_FILTER_BY_SEARCH, filters),
            lang = filterSet.getSelectedItemId(FilterType.LANGUAGE_FILTER, filters)
        )
    }

    interface Service {

        @GET("?function=getAudiosByWordsAndFilters&format=json")
        fun getAudiosByWordsAndFilters(
            @Query("search") search: String, @Query("page") page: Int,
            @Query("order") order: String?, @Query("duration") duration: String?,
            @Query("idSubcategory") subcategory: String?, @Query("lang") lang: String?,
            @Query("session") session: String, @Query("origin") origin: String
        ): Single<List<Audio>>

    }

    /**
     * Carries the four filter ids into the request, where any null field drops that query
     * parameter.
     */
    data class FilterParams(
        val order: String?,
        val duration: String?,
        val subcategoryId: String?,
        val lang: String?
    )
}

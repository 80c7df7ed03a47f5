/*
 * Pages podcasts for a Category from the getPodcastsByWordsAndFilters endpoint through the V3
 * adapter, optionally sorted by the selection in the EXPLORE_PODCAST_FILTER filter. The category
 * must be supplied through setCategory before getData, and mPrefs must be injected, or the
 * lateinit access throws. getData chooses between the subcategory and category requests.
 */
package com.galtetro.app.data.explore.api

import android.content.Context
import com.galtetro.app.api.BaseService
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.filter.model.FilterType
import com.galtetro.app.model.Podcast
import com.galtetro.app.topic.data.model.Category
import com.galtetro.core.user.UserPreferences
import filter.FilterHelper
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import datasource.ListSource
import javax.inject.Inject

class ExplorePodcastService : BaseService(), ListSource<Podcast> {
    @Inject lateinit var mPrefs: UserPreferences
    @Inject lateinit var context: Context
    /**
     * Private; it can only be set through setCategory.
     */
    private lateinit var category: Category
    private val service: Service = adapterV3.create(Service::class.java)
    var filters: List<Filter> = listOf()

    /**
     * Only the EXPLORE_PODCAST_FILTER type is read, and only order is extracted; an empty filters
     * list yields null.
     */
    private fun buildFilterParams(): FilterParams? {
        if (filters.isNotEmpty()) {
            val order = FilterHelper.getSelectedItemId(FilterType.EXPLORE_PODCAST_FILTER, filters)
            return FilterParams(order)
        }
        return null
    }

    /**
     * Returns this so the source can be configured inline.
     */
    fun setCategory(category: Category): ExplorePodcastService {
        this.category = category
        return this
    }

    /**
     * A null params gives a null order, which Retrofit leaves out; the page is shifted so 0
     * becomes page=1.
     */
    override fun getData(page: Int): Single<List<Podcast>> {
        val params = buildFilterParams()
        val order = params?.order
        // Leaf categories, those with no subcategories, send their id as idSubcategory; others
        // send it as idCategory.
        return if (category.isSubCategoriesEmpty()) {
            service
                    .getPodcastsForSubcategory(
                            category.id.toLong(),
                            page + 1,
                            order,
                            mPrefs.session)
        } else {
            service
                    .getPodcastsForCategory(
                            category.id.toLong(),
                            page + 1,
                            order,
                            mPrefs.session)
        }
    }

    data class FilterParams(
            val order: String?
    )

    interface Service {
        @GET("?function=getPodcastsByWordsAndFilters&format=json")
        fun getPodcastsForCategory(@Query("idCategory") idCategory: Long,
                                   @Query("page") page: Int, @Query("order") order: String?,
                                   @Query("session") session: Long): Single<List<Podcast>>

        @GET("?function=getPodcastsByWordsAndFilters&format=json")
        fun getPodcastsForSubcategory(@Query("idSubcategory") idSubcategory: Long,
                                      @Query("page") page: Int, @Query("order") order: String?, @Query("session") session: Long): Single<List<Podcast>>
    }
}

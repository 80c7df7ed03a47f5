/*
 * Pages through audios from the user's subscriptions, narrowed by whatever filters the caller has
 * assigned. Each getData call reads the current filters into FilterParams and sends them with the
 * session as query parameters on a GET built from adapterV4. When no filter is set, only unread
 * falls back to a value, which is 1.
 */
package com.galtetro.app.data.subscription.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.filter.model.FilterType
import com.galtetro.app.model.Audio
import com.galtetro.app.topic.data.model.Category
import com.galtetro.core.user.UserPreferences
import app.filter.FilterFactory
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import datasource.ListSource

class AudioSubscriptionsService(
    private val prefs: UserPreferences
) : ListSource<Audio>, BaseService() {

    private val service: Service by lazy {
        adapterV4.create(Service::class.java)
    }

    /**
     * Read again on every getData call; an empty list means no filter parameters except the unread
     * default.
     */
    var filters: List<Filter> = emptyList()

    private var lastSubscriptionId: Long? = null

    /**
     * The page number is items + 1, so items 0 asks for page 1 and items 2 for page 3.
     */
    override fun getData(items: Int): Single<List<Audio>> {
        val filterParams = buildFilterParams()
        val page = items + 1
        val idSuscription = lastSubscriptionId
        // Falls back to 1 both when filters is empty and when the read filter yields null.
        val unread = filterParams?.unread ?: 1
        val order = filterParams?.order
        // Only the subcategory's id is sent, not the Category itself.
        val idSubCategory = filterParams?.subcategory?.id
        val duration = filterParams?.duration
        return service.getSuscriptionAudios(
            session = prefs.session,
            page = page,
            idSuscription = idSuscription,
            unread = unread,
            order = order,
            idSubcategory = idSubCategory,
            duration = duration
        )
    }

    /**
     * Returns null for an empty filter list; otherwise each FilterParams field is whatever
     * FilterFactory returns, and any of them may be null.
     */
    private fun buildFilterParams(): FilterParams? {
        if (filters.isNotEmpty()) {
            val order = FilterFactory.getSelectedItemId(
                FilterType.ORDER_FILTER,
                filters
            )
            val duration = FilterFactory.getSelectedIntOrNull(
                FilterType.DURATION_FILTER,
                filters
            )
            val subcategory = FilterFactory.getSelectedCategory(
                FilterType.DYNAMIC_SUBCATEGORY_FILTER_BY_SUSCRIPTION,
                filters
            )
            val unread = FilterFactory.getSelectedItemIntId(FilterType.READ_FILTER, filters)
            return FilterParams(unread, order, duration, subcategory)
        }
        return null
    }

    /**
     * Null fields become null query values, and Retrofit leaves those parameters out of the URL.
     */
    data class FilterParams(
        val unread: Int?,
        val order: String?,
        val duration: Int?,
        val subcategory: Category?
    )

    interface Service {

        @GET("?function=getSuscriptionAudios&format=json")
        fun getSuscriptionAudios(
            @Query("session") session: Long,
            @Query("page") page: Int,
            @Query("idSuscription") idSuscription: Long?,
            @Query("unread") unread: Int?,
            @Query("order") order: String?,
            @Query("idSubcategory") idSubcategory: Long?,
            @Query("duration") duration: Int?
        ): Single<List<Audio>>
    }
}

/*
 * Supplies pages of audios for one podcast as a ListSource, picking either a subscription endpoint
 * or a search-by-podcast endpoint. The caller assigns podcast, and optionally filters, before
 * getData runs, while prefs comes from injection. getData turns the selected filters into a
 * FilterParams and passes its fields as query values, which are all null when no filters are set.
 */
package com.galtetro.app.data.podcast.api

import app.filter.FilterFactory
import com.galtetro.app.api.BaseService
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.filter.model.FilterType
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Podcast
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import datasource.ListSource
import javax.inject.Inject

class AudioPodcastService : BaseService(), ListSource<Audio> {

    /**
     * Stays empty unless the caller assigns filters, and then getData sends no filter values.
     */
    var filters: List<Filter> = emptyList()
    @Inject lateinit var prefs: UserPreferences
    /**
     * Must be assigned before getData, or reading it throws UninitializedPropertyAccessException.
     */
    lateinit var podcast: Podcast

    interface Service {

        @GET("?function=getSuscriptionAudios&format=json")
        fun getSubscriptionAudios(
                @Query("session") session: Long,
                @Query("page") page: Int,
                @Query("idSuscription") idSubscription: Long?,
                @Query("unread") unread: String?,
                @Query("order") order: String?,
                @Query("idSubcategory") idSubcategory: String?,
                @Query("duration") duration: String?): Single<List<Audio>>

        @GET("?function=getAudiosByWordsAndFilters&format=json")
        fun getAudiosByPodcast(
                @Query("idPodcast") idPodcast: Long,
                @Query("page") page: Int,
                @Query("duration") duration: String?,
                @Query("date") date: String?,
                @Query("order") order: String?,
                @Query("idSubcategory") idSubcategory: String?,
                @Query("session") session: Long,
                @Query("origin") origin: String?): Single<List<Audio>>
    }

    /**
     * getSelectedFiltersParams always passes null for date, so date is never filled from filters.
     */
    data class FilterParams(val order: String?, val duration: String?, val subcategoryId: String?, val unread: String?, val date: String?)

    /**
     * The Retrofit proxy is created on the first getService call and reused afterwards.
     */
    private val service: Lazy<Service> = lazy { adapterV4.create(Service::class.java) }

    private fun getService() = service.value

    override fun getData(page: Int): Single<List<Audio>> {
        var params = getSelectedFiltersParams(filters)
        // Subscribed podcasts are read by subscriptionId through the subscription endpoint. Other
        // podcasts are read by podcast id, which sends date and origin but no unread value.
        return if (podcast.isSubscribed(true))
            // page is zero-based here and one-based on the server, so page 0 requests page 1.
            getService().getSubscriptionAudios(prefs.session, page + 1, podcast.subscriptionId, params?.unread, params?.order, params?.subcategoryId, params?.duration)
        else
            getService().getAudiosByPodcast(podcast.id.toLong(), page + 1, params?.duration, params?.date, params?.order, params?.subcategoryId, prefs.session, "getData - AudioPodcastService - !isSubscribed L.30")
    }

    private fun getSelectedFiltersParams(filters : List<Filter>) : FilterParams?{
        if(filters.isNotEmpty()) {
            val duration = FilterFactory.getSelectedItemId(FilterType.DURATION_FILTER, filters)
            val unread = FilterFactory.getSelectedItemId(FilterType.READ_FILTER, filters)
            val order = FilterFactory.getSelectedItemId(FilterType.ORDER_FILTER, filters)
            // Subscribed podcasts take the subcategory from the by-subscription filter, and others
            // take it from the by-search filter.
            var subcategoryFilterId = when {
                podcast.isSubscribed() -> FilterFactory.getSelectedItemId(FilterType.DYNAMIC_SUBCATEGORY_FILTER_BY_SUSCRIPTION, filters)
                else -> FilterFactory.getSelectedItemId(FilterType.DYNAMIC_SUBCATEGORY_FILTER_BY_SEARCH, filters)
            }
            return FilterParams(order, duration, subcategoryFilterId, unread, null)
        }
        // Returns null instead of an empty FilterParams, and getData's safe calls then send null
        // for every filter value.
        return null
    }

}

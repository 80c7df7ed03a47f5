/*
 * Fetches one page of audios from the getAudiosByWordsAndFilters endpoint through the V4 adapter,
 * filtered by the subcategory, duration and date held in an optional FilterParams. Callers chain
 * setParams before paging; without it every filter is null and the request carries only page,
 * order, session, onlyFans and origin. getData is the only place the stored params are read.
 */
package com.galtetro.app.data.explore.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Audio
import com.galtetro.app.topic.data.model.Category
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import datasource.ListSource

/**
 * Can be built without params, so getData has to work when params is null.
 */
class ExploreAudiosPlusService(private val userPrefs: UserPreferences) : ListSource<Audio>, BaseService() {
    private var params: FilterParams? = null
    /**
     * Created once per instance from the adapterV4 that BaseService provides.
     */
    private val service: Service = adapterV4.create(Service::class.java)

    /**
     * Returns this so a caller can configure and pass the source in one expression; a later call
     * replaces the previous params entirely.
     */
    fun setParams(params: FilterParams): ExploreAudiosPlusService {
        this.params = params
        return this
    }

    override fun getData(page: Int): Single<List<Audio>> {
        val idSubcategory = params?.category?.id
        val duration = params?.duration
        val date = params?.date
        // Order is always sent as "date" and onlyFans as 1, whatever the params contain.
        return service
                .getPlusAudios(
                        idSubcategory,
                        page + 1,
                        duration,
                        date,
                        "date",
                        userPrefs.session,
                        1,
                        "getData - ExploreAudiosPlusService - P.25")
    }

    data class FilterParams(
            var category: Category? = null,
            var order: String? = null,
            var duration: String? = null,
            var date: String? = null
    )

    interface Service {
        @GET("?function=getAudiosByWordsAndFilters&format=json")
        fun getPlusAudios(@Query("idSubcategory") idSubcategory: Long?,
                          @Query("page") page: Int, @Query("duration") duration: String?,
                          @Query("date") date: String?, @Query("order") order: String,
                          @Query("session") session: Long, @Query("onlyFans") onlyFans: Long,
                          @Query("origin") origin: String): Single<List<Audio>>
    }
}

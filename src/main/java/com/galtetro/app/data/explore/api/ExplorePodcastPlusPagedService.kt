/*
 * Pages podcasts for an optional subcategory from the getPodcastsByWordsAndFilters endpoint
 * through the V4 adapter, limited by the onlyWithFansAudios flag. setParams stores the category;
 * the sort order comes from the user's skills rather than from the params.
 */
package com.galtetro.app.data.explore.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Podcast
import com.galtetro.app.topic.data.model.Category
import com.galtetro.core.user.UserPreferences
import com.galtetro.core.user.model.UserSkill
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import datasource.ListSource

class ExplorePodcastPlusPagedService(private val userPreferences: UserPreferences) : ListSource<Podcast>, BaseService() {
    private var params: FilterParams? = null
    private val service: Service = adapterV4.create(Service::class.java)

    /**
     * Chainable setter; with no params the subcategory id is null and Retrofit leaves it out of
     * the query.
     */
    fun setParams(params: FilterParams): ExplorePodcastPlusPagedService {
        this.params = params
        return this
    }

    override fun getData(page: Int): Single<List<Podcast>> {
        val idSubcategory = params?.category?.id
        // Users holding the FANS_FREE skill get newest first ("date"); everyone else gets
        // "ranking". The check runs on every page, so a skill change takes effect on the next
        // request.
        val order = if (userPreferences.hasSkill(UserSkill.FANS_FREE)) "date" else "ranking"
        // Page 0 is sent as page=1, and onlyWithFansAudios is always 1.
        return service
                .getPlusPodcast(
                        idSubcategory,
                        page + 1,
                        order,
                        userPreferences.session,
                        1)
    }

    data class FilterParams(
            var category: Category? = null,
            var order: String? = null
    )

    interface Service {
        @GET("?function=getPodcastsByWordsAndFilters&format=json")
        fun getPlusPodcast(@Query("idSubcategory") idSubcategory: Long?,
                           @Query("page") page: Int, @Query("order") order: String,
                           @Query("session") session: Long, @Query("onlyWithFansAudios") onlyWithFansAudios: Long): Single<List<Podcast>>
    }
}

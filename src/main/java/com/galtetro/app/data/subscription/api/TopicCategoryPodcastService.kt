/*
 * Pages through podcasts of a topic category. It uses the URL stored by setSearch as the whole
 * request address, with the session and page added as query parameters.
 */
package com.galtetro.app.data.subscription.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Podcast
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url
import datasource.ListSource
import javax.inject.Inject

class TopicCategoryPodcastService : BaseService(), ListSource<Podcast> {

    private val service: Service = adapterV2.create(TopicCategoryPodcastService.Service::class.java)

    /**
     * Must be injected before getData runs, otherwise reading the session throws.
     */
    @Inject lateinit var preferences: UserPreferences
    private var search: String? = null

    fun setSearch(search: String?) {
        this.search = search
    }

    /**
     * Pages are zero-based here and one-based on the server, so page 0 requests page=1. setSearch
     * must have set the URL first.
     */
    override fun getData(page: Int): Single<List<Podcast>> {
        return service.getPodcasts(search, preferences.session, page + 1)
    }

    interface Service {

        @GET("")
        fun getPodcasts(@Url url: String?, @Query("session") session: Long,
                        @Query("page") page: Int): Single<List<Podcast>>
    }
}

/*
 * Fetches campaign search results page by page for the held search text, sending the session from
 * the constructor-supplied UserPreferences. with() sets the text and returns this for chaining.
 */
package com.galtetro.app.data.search.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.data.search.api.models.SearchCampaign
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import datasource.ListSource

class SearchCampaignService(val userPreferences: UserPreferences) : BaseService(), ListSource<SearchCampaign> {

    private val mService = adapterV3.create(Service::class.java)
    private var search = ""

    fun with(search: String): SearchCampaignService {
        this.search = search
        return this
    }

    /**
     * The session goes out as a Long, and the zero-based page is shifted by one, so page 2
     * requests server page 3.
     */
    override fun getData(page: Int): Single<List<SearchCampaign>> {
        return mService.getCampaignBySearch(userPreferences.session, search, page + 1)
    }

    interface Service {
        @GET("?function=getCampaignBySearch&format=json")
        fun getCampaignBySearch(@Query("session") session: Long,
                     @Query("search") search: String,
                     @Query("page") page: Int): Single<List<SearchCampaign>>
    }
}

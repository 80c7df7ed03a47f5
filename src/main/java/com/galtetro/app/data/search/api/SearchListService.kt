/*
 * Fetches playlist search results page by page for the held search text, using the session from
 * the constructor-supplied UserPreferences. with() sets the text and returns this for chaining.
 */
package com.galtetro.app.data.search.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import datasource.ListSource

class SearchListService(val userPreferences: UserPreferences) : BaseService(), ListSource<AudioPlaylist> {

    private val mService = adapterV3.create(Service::class.java)
    private var search = ""

    fun with(search: String): SearchListService {
        this.search = search
        return this
    }

    /**
     * Each request asks for a fixed limit of 20 playlists, and page 0 maps to server page 1.
     */
    override fun getData(page: Int): Single<List<AudioPlaylist>> {
        return mService.getLists(userPreferences.session, search, page + 1, 20)
    }

    interface Service {
        @GET("?function=getListsBySearch&format=json")
        fun getLists(@Query("session") session: Long,
                     @Query("search") search: String,
                     @Query("page") page: Int,
                     @Query("limit") limit: Int): Single<List<AudioPlaylist>>
    }
}

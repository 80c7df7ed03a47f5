/*
 * Pages through audio search results inside one podcast. Callers set the podcast id and search
 * term with the chainable with methods. getData then sends both, with the session from user
 * preferences, to the getAudiosByWordsAndFilters endpoint. The defaults are 0 and an empty term.
 */
package com.galtetro.app.data.search.api

import android.content.Context
import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Audio
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import datasource.ListSource

class SearchAudiosInPodcastService(val mPrefs: UserPreferences, val mContext: Context) : BaseService(), ListSource<Audio> {

    private val mService = adapterV3.create(Service::class.java)

    var idPodcast: Long = 0
    var searchTerm: String = ""

    override fun getData(page: Int): Single<List<Audio>> {
        // Pages are zero-based here but one-based in the request: page 0 asks for page 1.
        return mService.searchByTerm(mPrefs.session, searchTerm, idPodcast, page + 1)
    }

    fun with(idPodcast: Long): SearchAudiosInPodcastService {
        this.idPodcast = idPodcast
        return this
    }

    fun with(searchTerm: String): SearchAudiosInPodcastService {
        this.searchTerm = searchTerm
        return this
    }

    interface Service {
        @GET("?function=getAudiosByWordsAndFilters&format=json")
        fun searchByTerm(@Query("session") session: Long, @Query("search") search: String, @Query("idPodcast") idPodcast: Long, @Query("page") page: Int?): Single<List<Audio>>
    }
}

/*
 * Serves pages of popular playlists from the getAllPopularLists endpoint, keyed by a zero-based
 * index. When the isLansaRixAbTest preference is on and with(true) has set firstPageCached, index
 * 0 is read instead from the repository's featured-list sections. In that test path, any empty
 * result, whether cached or from the network, is retried with getDataStaticHome. Outside the test,
 * every page comes directly from the endpoint.
 */
package com.galtetro.app.data.home.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.lansarix.data.model.LansaRixSectionDto
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.core.user.UserPreferences
import datasource.ListSource
import app.di.dynamiccontent.LansaRixRepository
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import retrofit2.http.GET
import retrofit2.http.Query

class PopularPlaylistsService(
    val userPreferences: UserPreferences,
    val lansaRixCache: LansaRixRepository
) : BaseService(), ListSource<AudioPlaylist> {

    interface Service {

        @GET("?function=getAllPopularLists&format=json")
        fun getFeaturedPlaylists(@Query("page") page: Int,
                                 @Query("session") session: Long): Single<List<AudioPlaylist>>

    }

    private val service by lazy {
        adapterV4.create(Service::class.java)
    }

    private var firstPageCached: Boolean = false

    /**
     * In the test path, an empty later page repeats the same page request through
     * getDataStaticHome, because both methods send index + 1.
     */
    override fun getData(index: Int): Single<List<AudioPlaylist>> {
        return if (userPreferences.isLansaRixAbTest) {
            getDataLansaRix(index)
                .flatMap { playList ->
                    if (playList.isNotEmpty()) {
                        Single.just(playList)
                    } else {
                        getDataStaticHome(index)
                    }
                }
        } else {
            getDataStaticHome(index)
        }
    }

    private fun getDataLansaRix(index: Int) : Single<List<AudioPlaylist>> {
        val page = index + 1
        // Only the first page can come from the repository, and only this cached path is delayed
        // 200 ms. Index 1 always requests page 2 from the network.
        return if (firstPageCached && index == 0) {
            // short delay before the cached first page is emitted
            getFirstPageFromHomeContent().delay(200L, TimeUnit.MILLISECONDS)
        } else {
            service.getFeaturedPlaylists(page, userPreferences.session)
        }
    }

    private  fun getDataStaticHome(index: Int) : Single<List<AudioPlaylist>> {
        val page = index + 1
        return service.getFeaturedPlaylists(page, userPreferences.session)
    }

    private fun getFirstPageFromHomeContent(): Single<List<AudioPlaylist>> {
        return lansaRixCache.getFeaturedListsSections()
            .map { sections -> sections.toRadioRecommend() }
    }

    /**
     * Sections with a null playlist are dropped, so the result can be shorter than the section
     * list or empty.
     */
    private fun List<LansaRixSectionDto>.toRadioRecommend(): List<AudioPlaylist> {
        return mapNotNull { it.playlist }
    }

    /**
     * Sets the instance flag read by every later getData(0) call and returns this for chaining.
     */
    fun with(firstPageCached: Boolean): PopularPlaylistsService = apply {
        this.firstPageCached = firstPageCached
    }

}

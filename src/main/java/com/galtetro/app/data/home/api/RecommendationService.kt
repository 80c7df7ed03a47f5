/*
 * Supplies paged lists of featured recommendations, choosing between an A/B-tested path and a
 * static home path. When the test flag is on, the tested path runs first, and the static path is
 * used for the same page if it yields an empty list. Callers should set with() before calling
 * getData, so that page 0 can come from the cached section repository instead of the network. The
 * two paths map the same page index to different server page numbers.
 */
package com.galtetro.app.data.home.api

import android.content.Context
import com.google.gson.Gson
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.api.BaseService
import com.galtetro.app.lansarix.data.model.LansaRixSectionDto
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.FeaturedRecommend
import com.galtetro.app.model.RecommendsServerResponse
import com.galtetro.core.user.UserPreferences
import datasource.ListSource
import app.di.dynamiccontent.LansaRixRepository
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class RecommendationService : BaseService(), ListSource<FeaturedRecommend> {

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var userPrefs: UserPreferences

    @Inject
    lateinit var appPrefs: AppPreferences

    @Inject
    lateinit var lansaRixCache: LansaRixRepository

    private val service: Service = adapterV4.create(Service::class.java)

    private var firstPageCached: Boolean = false

    /**
     * Returns this so the call can be chained. The flag stays set for every later getData call
     * until it is changed again.
     */
    fun with(firstPageCached: Boolean): RecommendationService {
        this.firstPageCached = firstPageCached
        return this
    }

    override fun getData(page: Int): Single<List<FeaturedRecommend>> {
        return if (userPrefs.isLansaRixAbTest) {
            getDataLansaRix(page).flatMap { result ->
                if (result.isEmpty()) {
                    getDataStaticHome(page)
                } else
                    Single.just(result)
            }
        } else {
            getDataStaticHome(page)
        }
    }

    /**
     * Page 0 with the cache flag reads the cached sections. Otherwise the server page is page+1,
     * so page 0 requests 1 and page 3 requests 4.
     */
    private fun getDataLansaRix(page: Int): Single<List<FeaturedRecommend>> {
        // The cached first page is emitted after a short delay
        return if (this.firstPageCached && page == 0)
            getFirstPageFromHomeContent().delay(200, TimeUnit.MILLISECONDS)
        else
            service.getRecommendedPodcast(
                UserPreferences(GaltetroApplication.getInstance(), Gson()).session.toString(),
                page.inc()
            )
    }

    private fun getDataStaticHome(page: Int): Single<List<FeaturedRecommend>> {
        // Page 0 calls getRecommends and unwraps its recommends list. Later pages send page+2, so
        // page 1 requests server page 3, and server pages 1 and 2 are never requested here.
        return if (page == 0)
            service.getRecommends(
                UserPreferences(GaltetroApplication.getInstance(), Gson()).session.toString()
            ).map { it.recommends }
        else
            service.getRecommendedPodcast(
                UserPreferences(GaltetroApplication.getInstance(), Gson()).session.toString(),
                page.plus(2)
            )
    }

    private fun getFirstPageFromHomeContent(): Single<List<FeaturedRecommend>> {
        return lansaRixCache.getSpeciallyForYouSections().map { this.toFeaturedRecommend(it) }
    }

    /**
     * Each section adds its podcast and then its playlist, skipping whichever is null, so a
     * section with both yields two entries in that order.
     */
    private fun toFeaturedRecommend(sections: List<LansaRixSectionDto>): List<FeaturedRecommend> {
        return mutableListOf<FeaturedRecommend>().apply {
            sections.forEach { section ->
                section.podcast?.let { this.add(FeaturedRecommend(it)) }
                section.playlist?.let { this.add(FeaturedRecommend(it)) }
            }
        }
    }

    /**
     * Retrofit endpoints on adapterV4, selected by the function query parameter. Every call sends
     * the session string.
     */
    interface Service {
        @GET("?function=getRecommends")
        fun getRecommends(@Query("session") session: String): Single<RecommendsServerResponse>

        @GET("?function=getRecommendsPodcast")
        fun getRecommendedPodcast(
            @Query("session") session: String,
            @Query("page") page: Int
        ): Single<List<FeaturedRecommend>>
    }
}

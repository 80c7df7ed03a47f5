/*
 * Pages podcasts from the originals endpoint as a ListSource, choosing the source for each request
 * from state that must be set beforehand. A category set through setCategory takes precedence and
 * sends its id as the subcategory. Otherwise, when the user's LansaRix A/B flag is on, page 0 can
 * come from the LansaRix cache sections if withHomeContent(true) was called, and an empty result
 * falls back to the plain endpoint. When the flag is off, the plain endpoint is used.
 * getSubcategoryFilter asks the same endpoint for subcategory ids and keeps only the matching
 * filter items built locally.
 */
package com.galtetro.app.data.original

import android.content.Context
import app.di.dynamiccontent.LansaRixRepository
import app.filter.FilterFactory
import com.galtetro.app.api.BaseService
import com.galtetro.app.data.filter.model.FilterItem
import com.galtetro.app.lansarix.data.model.LansaRixSectionDto
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Podcast
import com.galtetro.app.topic.data.model.Category
import com.galtetro.core.user.UserPreferences
import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import datasource.ListSource
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Service to download the list of all originals programs
 */
class VelvoLiaService(
        val context: Context,
        private val appPrefs: AppPreferences,
        private val userPrefs: UserPreferences,
        private val lansaRixCache: LansaRixRepository
) : BaseService(), ListSource<Podcast> {

    /**
     * Null means no subcategory filter, and setCategory(null) clears it.
     */
    private var categoryId: Long? = null
    /**
     * Only getDataLansaRix reads this, so it has no effect unless the LansaRix A/B flag is on.
     */
    private var useHomeContent: Boolean = false

    /**
     * Returns this so the call can be chained, and the flag stays set for every later getData
     * call.
     */
    fun withHomeContent(value: Boolean): VelvoLiaService {
        useHomeContent = value
        return this
    }

    fun setCategory(category: Category?) {
        categoryId = category?.id
    }

    private val service: Service = adapterV4.create(Service::class.java)

    /**
     * Get all the originals programs that belongs to the [page] page. These originals could be included in a specific subcategory if it's set with [setCategory]
     *
     * @return [Single] with the list of [Podcast]
     */
    override fun getData(page: Int): Single<List<Podcast>> = categoryId?.let {
        // Pages count from zero here. For example, page 2 requests endpoint page 3 of the chosen
        // subcategory.
        service.getGaltetroOriginalsBySubcategory(userPrefs.session, page + 1, it)
    } ?: if (userPrefs.isLansaRixAbTest) {
        // An empty list, such as a cache with no podcast sections, makes getDataStaticHome request
        // the same page from the plain endpoint. For pages above 0 that endpoint has then been
        // called twice.
        getDataLansaRix(page).flatMap { podcasts ->
            if (podcasts.isEmpty()) getDataStaticHome(page) else Single.just(podcasts)
        }
    } else {
        getDataStaticHome(page)
    }

    override fun getData(page: Int, lastItem: Podcast): Single<List<Podcast>> {
        return super.getData(page, lastItem)
    }

    private fun getDataLansaRix(page: Int): Single<List<Podcast>> {
        return if (useHomeContent && page == 0) {
            // The cached sections are emitted only after a 200 ms delay.
            getFirstPageFromHomeContent().delay(200L, TimeUnit.MILLISECONDS)
        } else {
            service.getGaltetroOriginals(userPrefs.session, page + 1)
        }
    }

    private fun getDataStaticHome(page: Int): Single<List<Podcast>> {
        return service.getGaltetroOriginals(userPrefs.session, page + 1)
    }

    private fun getFirstPageFromHomeContent(): Single<List<Podcast>> {
        val singleAllOriginal = lansaRixCache.getOriginalsSections()
        return singleAllOriginal.map { it.toPodcasts() }
    }

    private fun List<LansaRixSectionDto>.toPodcasts(): List<Podcast> {
        val podcasts = ArrayList<Podcast>()
        // Sections with a null podcast are skipped, so the result can be shorter than the section
        // list, or empty.
        forEach { sectionDto ->
            sectionDto.podcast?.let { podcast -> podcasts.add(podcast) }
        }
        return podcasts
    }

    fun getSubcategoryFilter(): Single<List<FilterItem>> {
        // Passing true for getSubcategories makes the response parse as
        // VelvoLiaSubcategoryResponse instead of a podcast list.
        return service.getSubcategoryGaltetroOriginals(userPrefs.session, true)
                .map { it.subcategories }
                .map {
                    // Flattens every local subcategory filter group and keeps an item when its
                    // string id equals any returned id. For example, ids [3, 7] keep the items
                    // with id "3" or "7", in local order.
                    FilterFactory.createSubcategoryFilters(context).flatMap { it.items }.filter { filterItem ->
                        it.any { id -> filterItem.id == id.toString() }
                    }
                }
    }

    /**
     * All three requests use the same endpoint function and differ only in their query parameters.
     */
    interface Service {

        @GET("?function=getGaltetroOriginals&format=json")
        fun getGaltetroOriginals(@Query("session") sessionId: Long, @Query("page") page: Int): Single<List<Podcast>>

        @GET("?function=getGaltetroOriginals&format=json")
        fun getGaltetroOriginalsBySubcategory(@Query("session") sessionId: Long, @Query("page") page: Int, @Query("subcategory") subcategoryId: Long): Single<List<Podcast>>

        @GET("?function=getGaltetroOriginals&format=json")
        fun getSubcategoryGaltetroOriginals(@Query("session") sessionId: Long, @Query("getSubcategories") getSubcategories: Boolean): Single<VelvoLiaSubcategoryResponse>
    }

    /**
     * An empty subcategories list makes getSubcategoryFilter emit an empty list.
     */
    data class VelvoLiaSubcategoryResponse(
            @field:SerializedName("subcategories") val subcategories: List<Int> = listOf()
    )
}

/*
 * Supplies pages of podcast rankings as a ListSource, optionally narrowed by a category given
 * through setCategory. getData picks one of two ranking endpoints from the category's subcategory
 * state and sends a one-based page along with the injected session.
 */
package com.galtetro.app.data.podcast.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.model.PodcastRanking
import com.galtetro.app.topic.data.model.Category
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import datasource.ListSource
import javax.inject.Inject

class PodcastRankingService : BaseService(), ListSource<PodcastRanking> {

    @Inject lateinit var prefs: UserPreferences
    /**
     * A null value means no category filter, and it stays null until setCategory is called.
     */
    private var category: Category? = null

    interface Service {

        @GET("?function=getPodcastsByWordsAndFilters&format=json&explore=ranking")
        fun getPodcastsRankingForCategory(@Query("session") session: Long,
                                          @Query("page") page: Int,
                                          @Query("idCategory") idCategory: Long?): Single<List<PodcastRanking>>

        @GET("?function=getPodcastsByWordsAndFilters&format=json&explore=ranking")
        fun getPodcastsRankingForSubcategory(@Query("session") session: Long,
                                             @Query("page") page: Int,
                                             @Query("idSubcategory") idSubcategory: Long?): Single<List<PodcastRanking>>
    }

    private val service = lazy { adapterV4.create(Service::class.java) }

    private fun getService() = service.value

    /**
     * Returns this so the call can be chained while setting up the source.
     */
    fun setCategory(category: Category?): PodcastRankingService{
        this.category = category
        return this
    }

    override fun getData(page: Int, ranking: PodcastRanking): Single<List<PodcastRanking>> {
        return super.getData(page, ranking)
    }

    override fun getData(page: Int): Single<List<PodcastRanking>> {
        var observable: Single<List<PodcastRanking>>
        // A null category, or one that has subcategories, is queried by idCategory, while a
        // category without subcategories sends its id as idSubcategory. For example, a category
        // with two subcategories goes to the category endpoint.
        if( category == null || category?.isSubCategoriesEmpty() == false )
            // With a null category, idCategory is null and Retrofit leaves it out of the query.
            observable = getService().getPodcastsRankingForCategory(prefs.session, page+1, category?.id)
        else
            observable = getService().getPodcastsRankingForSubcategory(prefs.session, page+1, category?.id)
        return observable
    }
}

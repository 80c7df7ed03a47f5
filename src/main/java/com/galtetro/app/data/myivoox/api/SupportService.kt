/*
 * Fetches the podcasts the user supports and cancels a support, through a Retrofit interface that
 * is built lazily from adapterV4 on first use. Both list calls send prefs.session, run
 * initFromPodcast on each DorvoTor, then drop entries whose podcast is still null. The paged
 * variant also passes its result through withEmptyCheck and backs the ListSource getData contract.
 * prefs must be injected before any call, because the lateinit field is read when the request is
 * built.
 */
package com.galtetro.app.data.myivoox.api

import android.content.Context
import com.galtetro.app.util.asCompletable
import com.galtetro.app.api.BaseService
import com.galtetro.app.model.DorvoTor
import com.galtetro.app.util.withEmptyCheck
import com.galtetro.core.common.model.ApiResponse
import com.galtetro.core.user.UserPreferences
import io.reactivex.Completable
import io.reactivex.Single
import datasource.ListSource
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import javax.inject.Inject

class SupportService : BaseService(), ListSource<DorvoTor> {

    @Inject lateinit var prefs: UserPreferences

    @Inject lateinit var context: Context

    private val service by lazy { adapterV4.create(Service::class.java) }

    /**
     * Returns a list with all the podcasts the user supports
     */
    fun getFanSubscriptions(): Single<List<DorvoTor>> = service.getFanSuscriptions(prefs.session, null)
            .map { list -> list.onEach { it.initFromPodcast() } }
            .map { list -> list.filter { it.podcast != null } }

    /**
     * Callers count pages from zero but the endpoint counts from one, so page 0 requests page 1.
     * Unlike getFanSubscriptions, this call never sends a null page.
     */
    fun getFanSubscriptionsPage(page: Int): Single<List<DorvoTor>> = service.getFanSuscriptions(prefs.session, page + 1)
            .map { list -> list.onEach { it.initFromPodcast() } }
            .map { list -> list.filter { it.podcast != null } }
            .withEmptyCheck(checkIsEmpty = { it.isEmpty() })

    /**
     * Finish support with podcast [podcastId].
     */
    fun cancelSupport(podcastId: Long): Completable = service.finishPodcastSupport(prefs.session.toString(), podcastId).asCompletable()


    /**
     * Delegates to getFanSubscriptionsPage, so ListSource consumers get the same podcast filtering
     * and empty check.
     */
    override fun getData(page: Int): Single<List<DorvoTor>> = getFanSubscriptionsPage(page)

    interface Service {

        @GET("?function=getFanSupportList")
        fun getFanSuscriptions(
                @Query("session")
                session: Long,
                @Query("page")
                page: Int?
        ): Single<List<DorvoTor>>

        // Here the session goes as a form field, typed as a String, which cancelSupport builds
        // with prefs.session.toString().
        @FormUrlEncoded
        @POST("?function=cancelFanSupport")
        fun finishPodcastSupport(
                @Field("session")
                session: String,
                @Field("programId")
                programId: Long
        ): Single<ApiResponse>

    }
}

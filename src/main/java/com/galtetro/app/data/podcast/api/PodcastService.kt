/*
 * Wraps a Retrofit interface built from the inherited adapterV4 and turns its Rx calls into
 * podcast data: recommendations, podcast info, episode lists, rankings, related podcasts,
 * multi-subscription results and session tokens. Most methods send the session held by the
 * injected UserPreferences, but getPodcastInfo2 and getData build a new UserPreferences from the
 * application context on each call. The recommendation feed, served through the ListSource
 * contract, reads page 0 from one endpoint and later pages from another, and both paths pass their
 * results through saveRecommends. In TV mode, episode and ranking requests ask for 100 items per
 * page.
 */
package com.galtetro.app.data.podcast.api

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.api.BaseService
import com.galtetro.app.data.podcast.model.TokenServerResponse
import com.galtetro.app.model.Audio
import com.galtetro.app.model.FeaturedRecommend
import com.galtetro.app.model.MultiSubscriptionView
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRelated
import com.galtetro.app.model.RecommendsServerResponse
import com.galtetro.app.util.isTvMode
import com.galtetro.core.common.model.ApiResponse
import com.galtetro.core.user.UserPreferences
import related.QueryRecord
import com.google.gson.annotations.SerializedName
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.io.IOException
import java.util.LinkedList
import app.di.injectors.FeaturedRecommendRepository
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import datasource.ListSource

class PodcastService(private val mUserPreferences: UserPreferences, private val mContext: Context) : ListSource<FeaturedRecommend>, BaseService() {

    /**
     * Created once per PodcastService instance from the adapter inherited from BaseService. Every
     * request below goes through it.
     */
    private val service: Service = adapterV4.create(Service::class.java)

    fun getPodcastInfo2(id: Long): Maybe<Podcast> {
        // The server answers with a list. An empty list becomes an empty Maybe through the filter,
        // and otherwise only the first podcast is emitted.
        return service.getPodcastInfo(id, UserPreferences(GaltetroApplication.appContext, Gson()).session).filter { it.size > 0 }
                .map { it[0] }
    }

    override fun getData(page: Int): Single<List<FeaturedRecommend>> {
        // Page 0 unwraps the recommends field of getRecommends. Any later page calls
        // getRecommendedPodcast with page + 1, so page 1 asks the server for its page 2.
        if (page == 0) {
            return service.getRecommends(UserPreferences(GaltetroApplication.appContext, Gson()).session.toString())
                    .map { it.recommends }
                    .map { saveRecommends(it) }
        }
        return service.getRecommendedPodcast(UserPreferences(GaltetroApplication.appContext, Gson()).session.toString(), page + 1)
                .map { saveRecommends(it) }
    }

    // Marks podcasts the user is subscribed to, stores each podcast or playlist and drops empty entries
    private fun saveRecommends(recommends: List<FeaturedRecommend>): List<FeaturedRecommend> {
        // Queried once per batch rather than per entry. contains depends on how Podcast defines
        // equality.
        val subscribedPodcasts = FeaturedRecommendRepository.querySubscribedPodcasts()
        var output = LinkedList<FeaturedRecommend>()
        recommends.forEach {
            // A podcast takes precedence when an entry has both a podcast and a playlist. Entries
            // with neither match no branch and are left out of the output.
            when {
                it.podcast != null -> {
                    if (subscribedPodcasts.contains(it.podcast)) {
                        // The flag is set before save, so the stored podcast carries the
                        // subscription state.
                        it.podcast.setSubscribed(true)
                    }
                    it.podcast.save()
                    output.add(it)
                }
                it.playList != null -> {
                    it.playList.save()
                    output.add(it)
                }
            }

        }
        return output
    }

    fun getPodcastAudios(id: Long, page: Int): Single<List<Audio>> {
        // TV mode requests a fixed page size; otherwise the server default applies
        val limit: Int? = if (mContext.isTvMode()) {
            100
        } else {
            null
        }
        // The origin argument is a fixed label sent as a query parameter alongside the request.
        return service.getAudiosByPodcast(id, page, mUserPreferences.session, limit,
                "getAudiosByPodcast - PodcastService L.99")
    }

    fun getPodcastsRanking2(page: Int): Single<List<Podcast>> {
        val limit: Int? = if (mContext.isTvMode()) {
            100
        } else {
            null
        }
        // Retrofit leaves out a @Query parameter whose value is null, so outside TV mode no limit
        // is sent.
        return service.getPodcastsRanking(mUserPreferences.session, page, limit)
    }

    fun saveMultisubscription(podcastOrigin: Podcast, subscriptions: List<MultiSubscriptionView>): Completable {
        // Each view becomes one record with both ids as strings and the subscribed state encoded
        // as "1" or "0".
        val send = subscriptions.map {
            SaveMultisuscriptionSend(podcastOrigin.id.toString(), it.podcast.id.toString(), if (it.isSubscribed) {
                "1"
            } else {
                "0"
            }, it.algorithm)
        }
        val params = JsonObject()
        // The list is serialized to a JSON string and stored as the string value of results, so
        // the body looks like {"results":"[...]"} rather than a nested array.
        params.addProperty("results", Gson().toJson(send))
        return service.saveMultisuscription(mUserPreferences.session, params)

    }

    fun getRelatedPodcasts(programId: Long): Single<List<PodcastRelated>> {
        // Each QueryRecord keeps only its podcast and algorithm.
        return service.getRelatedPodcast(mUserPreferences.session, programId).map {
            it.map {
                PodcastRelated(it.podcast, it.algorithm)
            }
        }
    }

    fun getSessionToken(id: Long?): Observable<String> {
        val session = mUserPreferences.session.toString()
        val target = "FANSSUBSCRIPTION"
        // id!! throws NullPointerException before any request is made when id is null. The
        // destructuring reads the first component of TokenServerResponse.
        return service.getToken(session, target, id!!).flatMap { (token) ->
            if (!TextUtils.isEmpty(token)) {
                // A null or empty token becomes an IOException error, so subscribers never receive
                // a blank token.
                return@flatMap Observable.just(token)
            }
            Observable.error<String>(IOException("No token received"))
        }
    }

    /**
     * Every endpoint is chosen by the function query parameter on the adapter's base URL, and the
     * session travels as a query or form field.
     */
    interface Service {

        @GET("?function=getRecommends")
        fun getRecommends(@Query("session") session: String): Single<RecommendsServerResponse>

        @GET("?function=getPodcastsByWordsAndFilters&format=json")
        fun getPodcastsRanking(@Query("session") session: Long, @Query("page") page: Int, @Query("limit") limit: Int?): Single<List<Podcast>>

        @GET("?function=getSuscriptionAudios&format=json")
        fun getSubscriptionAudios(@Query("session") session: Long, @Query("page") page: Int, @Query("idSuscription") plId: Long?, @Query("unread") unread: String, @Query("order") order: String, @Query("idSubcategory") subcategory: String, @Query("duration") duration: String): Observable<List<Audio>>

        @GET("?function=getAudiosByWordsAndFilters&format=json")
        fun getAudiosByPodcast(@Query("idPodcast") id: Long, @Query("page") page: Int, @Query("session") session: Long, @Query("limit") limit: Int?, @Query("origin") origin: String): Single<List<Audio>>

        @GET("?function=getAudiosByWordsAndFilters&format=json")
        fun getAudiosByPodcast(@Query("idPodcast") id: Long, @Query("page") page: Int, @Query("duration") duration: String, @Query("date") date: String, @Query("order") order: String, @Query("idSubcategory") subcategory: String, @Query("session") session: Long, @Query("origin") origin: String): Observable<List<Audio>>

        @FormUrlEncoded
        @POST("?function=cancelFanSupport")
        fun finishPodcastSupport(@Field("session") session: String, @Field("programId") programId: Long): Observable<ApiResponse>

        @GET("?function=getRecommendsPodcast")
        fun getRecommendedPodcast(@Query("session") session: String, @Query("page") page: Int): Single<List<FeaturedRecommend>>

        @POST("?function=saveMultiSubscriptionResults")
        fun saveMultisuscription(@Query("session") session: Long, @Body body: JsonObject): Completable

        @GET("?function=getMultiSubscriptionRelatedPodcasts")
        fun getRelatedPodcast(@Query("session") session: Long, @Query("program_id") programId: Long): Single<List<QueryRecord>>

        @GET("?function=getPodcastInfo&format=json")
        fun getPodcastInfo(@Query("idPodcast") id: Long, @Query("session") session: Long): Single<ArrayList<Podcast>>

        @FormUrlEncoded
        @POST("?function=getSessionToken")
        fun getToken(@Field("session") session: String, @Field("for") target: String, @Field("forID") id: Long): Observable<TokenServerResponse>
    }

    /**
     * One entry of the multi-subscription payload. The SerializedName values set the JSON keys,
     * and every value is sent as a string.
     */
    data class SaveMultisuscriptionSend(
            @SerializedName("sourceProgramId") val sourceProgramId: String,
            @SerializedName("programId") val programId: String,
            @SerializedName("success") val success: String,
            @SerializedName("algorithm") val algorithm: String
    )

}

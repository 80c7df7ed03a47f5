/*
 * Wraps a Retrofit service for audio actions (likes, pending list, read marks, info lookups and
 * listening-event export) and adds the session from the injected user preferences to each call.
 * AudioService builds its Service proxy from adapterV4 during construction, while mPrefs and
 * mContext are injected afterwards and must be set before any method runs. Batch methods join
 * audio ids into one audiolist field. The single-item like, unlike and mark-as-read calls turn the
 * server's stat into either the original Audio or an IOException.
 */
package com.galtetro.app.data.audio.api

import android.content.Context
import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioListeningTracker
import com.galtetro.app.model.Response
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.isTvMode
import com.galtetro.core.common.model.ApiResponse
import com.galtetro.app.model.Stat
import com.galtetro.core.user.UserPreferences
import com.google.gson.annotations.SerializedName
import io.reactivex.Completable
import io.reactivex.Single
import java.io.IOException
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url
import javax.inject.Inject

class AudioService : BaseService() {

    /**
     * Read again at each call, so every request carries the session current at that moment.
     */
    @Inject lateinit var mPrefs: UserPreferences
    /**
     * Only used to check TV mode, which decides whether a page limit is sent.
     */
    @Inject lateinit var mContext: Context

    /**
     * The property initializer runs before injection, so this depends only on adapterV4 and not on
     * the injected fields.
     */
    private val mService = adapterV4.create(Service::class.java)

    // The request is sent again after the first response; a non-OK first response ends in an error.
    fun addLike(audio: Audio): Single<Audio> = mService
            .addLike(mPrefs.session, audio.id.toString())
            .run {
                // On OK the Audio passed in is emitted unchanged; the error message carries the
                // stat of the first response, not the second.
                flatMap { response ->
                    if (response.stat == Stat.OK) mService.addLike(mPrefs.session, audio.id.toString()).flatMap { Single.just(audio) }
                    else mService.addLike(mPrefs.session, audio.id.toString()).flatMap { Single.error<Audio>(IOException("Error: ${response.stat}")) }
                }
            }

    /**
     * All ids go in one deleteFromLike request and the response body is discarded, so a non-OK
     * stat still completes unless the Single itself fails.
     */
    fun deleteLikes(audios: List<Audio>): Completable {
        val audioIds = AppUtils.joinIds(audios.map { it.id })
        return mService
            .deleteLike(mPrefs.session, audioIds)
            .ignoreElement()
    }

    fun exportAudioEvents2(tracker: AudioListeningTracker): Single<Response> {
        val url = "?function=exportAudioEvents&format=json&session=${mPrefs.session}"
        return mService.exportAudioEvents(url, tracker)
    }

    fun getAudioInfo2(audioId: Long?): Single<Audio> = mService.getAudioInfo(mPrefs.session, audioId)

    // On TV the page size is limited to 100.
    fun getLikedAudios2(page: Int): Single<List<Audio>> =
        mService.getLikedAudios(session = mPrefs.session, page = page, userId = null, limit = if (mContext.isTvMode()) 100 else null).map { it.audios }

    /**
     * Same TV rule as liked audios; outside TV mode the null limit is left out of the query. The
     * response is already a list, so no unwrapping is needed.
     */
    fun getPendingAudios2(page: Int): Single<List<Audio>> =
        mService.getPendingAudios(mPrefs.session, page, if (mContext.isTvMode()) 100 else null)

    // The request is sent again after the first response; a non-OK first response ends in an error.
    fun markAsReadAudio(audio: Audio): Single<Audio> = mService
            .markAsReadAudio(audio.getId(), mPrefs.session)
            .run {
                // markAsReadAudio takes the id as Long? before the session, so audio.id is sent
                // directly without toString.
                flatMap { response ->
                    if (response.stat == Stat.OK) mService.markAsReadAudio(audio.id, mPrefs.session).flatMap { Single.just(audio) }
                    else mService.markAsReadAudio(audio.id, mPrefs.session).flatMap { Single.error<Audio>(IOException("Error: ${response.stat}")) }
                }
            }

    /**
     * Unlike deleteLikes, the server Response is returned to the caller instead of being
     * discarded.
     */
    fun deleteFromPending2(audios: List<Audio>): Single<Response> {
        val audioIds = AppUtils.joinIds(audios.map { it.id })
        return mService.deleteFromPending(mPrefs.session, audioIds)
    }

    // The request is sent again after the first response; a non-OK first response ends in an error.
    fun removeLike(audio: Audio): Single<Audio> = mService
            .deleteLike(mPrefs.session, audio.id.toString())
            .run {
                // Both branches remove the same single id; only the first response decides between
                // emitting the Audio and an IOException.
                flatMap { response ->
                    if (response.stat == Stat.OK) mService.deleteLike(mPrefs.session, audio.id.toString()).flatMap { Single.just(audio) }
                    else mService.deleteLike(mPrefs.session, audio.id.toString()).flatMap { Single.error<Audio>(IOException("Error: ${response.stat}")) }
                }
            }

    /**
     * Mirrors deleteLikes: one addToLike request for all ids, with the response ignored.
     */
    fun addLikes(audios: List<Audio>): Completable {
        val audioIds = AppUtils.joinIds(audios.map { it.id })
        return mService
            .addLike(mPrefs.session, audioIds)
            .ignoreElement()
    }

    /**
     * Holds the getLikedAudios payload; getLikedAudios2 maps it down to just the audios list.
     */
    data class GetLikedAudiosResponse(@SerializedName("numaudios") private val numaudios: Int? = 0,
                                      @SerializedName("audios") val audios: List<Audio> = arrayListOf())

    interface Service {
        @FormUrlEncoded
        @POST("?function=addToLike&format=json")
        fun addLike(@Field("session") session: Long, @Field("audiolist") audioList: String): Single<ApiResponse>

        @FormUrlEncoded
        @POST("?function=deleteFromPending&format=json")
        fun deleteFromPending(@Field("session") session: Long, @Field("audiolist") audioList: String): Single<Response>

        @FormUrlEncoded
        @POST("?function=deleteFromLike&format=json")
        fun deleteLike(@Field("session") session: Long, @Field("audiolist") audioList: String): Single<ApiResponse>

        /**
         * The path is empty, so the relative URL supplied by the caller defines the request.
         */
        @POST("")
        fun exportAudioEvents(@Url url: String, @Body tracker: AudioListeningTracker): Single<Response>

        @GET("?function=getAudioInfo&format=json")
        fun getAudioInfo(@Query("session") session: Long, @Query("idAudio") idAudio: Long?): Single<Audio>

        @GET("?function=getLikedAudios&format=json")
        fun getLikedAudios(@Query("session") session: Long?, @Query("page") page: Int, @Query("user_id") userId: Long?, @Query("limit") limit: Int?): Single<GetLikedAudiosResponse>

        /**
         * The leading slash resolves this path from the host root, unlike the other relative
         * paths, so any path in the base URL is dropped.
         */
        @GET("/?function=getPendingAudios2&format=json")
        fun getPendingAudios(@Query("session") session: Long, @Query("page") page: Int, @Query("limit") limit: Int?): Single<List<Audio>>

        @FormUrlEncoded
        @POST("?function=markAsReadAudio&format=json")
        fun markAsReadAudio(@Field("audiolist") audioList: Long?, @Field("session") session: Long): Single<Response>
    }
}

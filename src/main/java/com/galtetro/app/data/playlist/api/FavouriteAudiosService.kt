package com.galtetro.app.data.playlist.api

import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaying
import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

class FavouriteAudiosService : AudiosPlaylistService() {

    private val service by lazy { this.adapterV4.create(Service::class.java) }

    /**
     * Zero means no user was given; a null argument is also stored as zero.
     */
    private var userId = 0L

    fun setUserId(userId: Long?): AudiosPlaylistService {
        // While userId is above zero, getData sends user_id and no session; otherwise it sends the
        // session and no user_id.
        this.userId = userId ?: 0L
        return this
    }

    /**
     * calls an endpoint to get one page of liked audios, of the given user or else of the session's one
     */
    override fun getData(page: Int): Single<List<AudioPlaying>> =
            service.getLikedAudios(if (userId > 0) null else userPreferences.session,
                    page + 1, if (userId > 0) userId else null)
                    .map { it -> it.getAudios().mapIndexed { index, audio -> AudioPlaying(audio, index) } }

    /**
     * liked audios endpoint
     */
    interface Service {

        /**
         * Retrofit leaves out null query values, so only one of session or user_id reaches the
         * request.
         */
        @GET("?function=getLikedAudios&format=json")
        fun getLikedAudios(
                @Query("session") session: Long?,
                @Query("page") page: Int,
                @Query("user_id") userId: Long?
        ): Single<ResponseGetLikedAudios>

    }

    /*---------------------------------------- nested elements ----------------------------------------*/

    /**
     * payload object to parse from a favorite audios API response
     */
    data class ResponseGetLikedAudios(
            @SerializedName("numaudios") private val numaudios: Int,
            @SerializedName("audios") private val audios: List<Audio>
    ) {

        /*---------------------------------------- public methods ----------------------------------------*/

        /**
         * gets retrieved audios list
         */
        fun getAudios() = audios
    }
}

/*
 * Fetches pages of pending audios for the session user, filtered by optional duration and
 * subcategory, and pairs each audio with its index within that page as its position.
 */
package com.galtetro.app.data.playlist.api

import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaying
import com.galtetro.app.topic.data.model.Category
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

class PendingAudiosService : AudiosPlaylistService() {

    private val service by lazy { this.adapterV4.create(Service::class.java) }

    /**
     * Sent as idSubcategory through its id; when null, Retrofit leaves that query parameter out.
     */
    private var category: Category? = null
    private var duration: Int? = null

    /**
     * calls an endpoint to get one page of pending audios
     */
    override fun getData(page: Int): Single<List<AudioPlaying>> =
            service.getPendingAudios(userPreferences.session, page + 1, duration, category?.id)
                    .map { it.mapIndexed { index, audio -> AudioPlaying(audio, index) } }

    /**
     * endpoint of the pending audios service
     */
    interface Service {

        /**
         * The leading slash makes Retrofit resolve this path from the host root rather than
         * appending it to the base URL's path.
         */
        @GET("/?function=getPendingAudios2&format=json")
        fun getPendingAudios(
                @Query("session") session: Long,
                @Query("page") page: Int,
                @Query("duration") duration: Int?,
                @Query("idSubcategory") idSubcategory: Long?
        ): Single<List<Audio>>
    }
}

/*
 * Serves the daily mix as one page: the first request fetches live list 1 for the session user and
 * pairs each returned audio with its index as its position.
 */
package com.galtetro.app.data.playlist.api

import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaying
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

class DailyMixService : AudiosPlaylistService() {

    private val service by lazy { this.adapterV4.create(Service::class.java) }

    override fun getData(page: Int): Single<List<AudioPlaying>> {
        // Only page 0 makes a request; every other page returns an empty list at once, so the mix
        // is never split across pages.
        return if (page == 0)
            service.getDailyMixAudios(userPreferences.session, 1)
                    .map { it.mapIndexed { index, audio -> AudioPlaying(audio, index) } }
        else Single.just(listOf())

    }

    /**
     * endpoint of the daily mix audios service
     */
    interface Service {

        @GET("?function=getAudiosLiveList&format=json")
        fun getDailyMixAudios(
                @Query("session") session: Long,
                @Query("idLiveList") idLiveList: Int
        ): Single<List<Audio>>
    }


}

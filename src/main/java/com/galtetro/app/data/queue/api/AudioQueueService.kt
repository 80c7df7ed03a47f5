/*
 * Fetches related audios for a chosen audio from the server, one page at a time, and wraps each
 * one as a queue item. setAudio has to be called before getData, otherwise every page comes back
 * empty.
 */
package com.galtetro.app.data.queue.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Audio
import com.galtetro.core.user.UserPreferences
import datasource.ListSource
import io.reactivex.Single
import javax.inject.Inject
import app.queue.model2.AudioQueueItemEntity as AudioQueueItem
import retrofit2.http.GET
import retrofit2.http.Query

class AudioQueueService : BaseService(), ListSource<AudioQueueItem> {
    private var audio: Audio? = null
    private val service by lazy { adapter.create(Service::class.java) }

    /**
     * Must be injected before getData runs with an audio set, because reading the session from it
     * would throw otherwise.
     */
    @Inject lateinit var prefs: UserPreferences

    fun setAudio(audio: Audio?) {
        this.audio = audio
    }

    /**
     * Turns the zero-based page into the server's one-based page, so page 0 requests page 1. With
     * no audio set, it emits an empty list and makes no network call.
     */
    override fun getData(page: Int): Single<List<AudioQueueItem>> {
        return audio?.let {
            service.getRelatedAudios(
                idAudio = it.id,
                page = page + 1,
                session = prefs.session
            ).map { it.map { AudioQueueItem(it, true) } }
        } ?: Single.just(listOf())
    }

    interface Service {

        @GET("?function=getRelatedAudios&format=json")
        fun getRelatedAudios(@Query("idAudio") idAudio: Long,
                             @Query("page") page: Int,
                             @Query("session") session: Long): Single<List<Audio>>

    }
}

/*
 * Fetches one page of audios for a single surprise category through a Retrofit endpoint and wraps
 * each audio together with that category. The caller sets topic, and optionally time, before
 * calling getData. The request uses the injected preferences' session, the topic id, time and a
 * page number. On success, the wrapped list is logged through the nested logger objects.
 */
package com.galtetro.app.data.explore.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Audio
import com.galtetro.app.model.SurpriseMeAudio
import com.galtetro.app.model.Topic
import com.galtetro.core.user.UserPreferences
import datasource.ListSource
import app.ext.logForEach
import io.reactivex.Single
import logging.Logger
import retrofit2.http.GET
import retrofit2.http.Query
import javax.inject.Inject

class SurpriseAudiosService : BaseService(), ListSource<SurpriseMeAudio> {

    private val service: Service = adapterV4.create(Service::class.java)

    /**
     * Sent as the "time" query parameter on every request; it defaults to 20 and can be changed
     * before any call.
     */
    var time: Int = 20

    @Inject lateinit var prefs: UserPreferences

    /**
     * Must be assigned before getData runs, otherwise the lateinit read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var topic: Topic


    /**
     * The caller's page index is shifted by one before sending, so page 0 requests page 1; every
     * Audio is paired with the topic current at call time.
     */
    override fun getData(pageNumber: Int): Single<List<SurpriseMeAudio>> =
        service.getAudios(topic.id.toLong(), time, prefs.session, pageNumber + 1)
            .map { it.map { audio -> SurpriseMeAudio(audio, topic) } }
            .doOnSuccess(SurpriseAudiosLogger)


    /**
     * Runs only on success; it tags the logger "getData" and hands the list to logForEach with the
     * formatter.
     */
    private object SurpriseAudiosLogger : Function1<List<SurpriseMeAudio>, Unit> {
        override fun invoke(list: List<SurpriseMeAudio>) {
            Logger.tag("getData")
            list.logForEach(TopicTitleFormatter)
        }

        private object TopicTitleFormatter : Function1<SurpriseMeAudio, String> {
            override fun invoke(audio: SurpriseMeAudio): String {
                return "Topic -> ${audio.topic.name} Title -> ${audio.audio.title}"
            }
        }
    }


    /**
     * Interface defining all the api calls made to get surprise audios.
     */
    interface Service {
        @GET("?function=getSurpriseMeAudios&format=json")
        fun getAudios(@Query("id") idSurpriseMeCategory: Long, @Query("time") time: Int, @Query("session") session: Long, @Query("page") page: Int): Single<List<Audio>>
    }
}

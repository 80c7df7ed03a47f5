/*
 * Supplies the single list of today's featured audios from one of two sources, depending on the
 * isLansaRixAbTest preference. Outside the test, the list comes straight from the
 * getTodayFeaturedAudios endpoint. Inside it, sections from LansaRixRepository are used only after
 * with(true) has set firstPageCached. If those sections yield no audios, the service falls back to
 * the endpoint. The flag is instance state, so it affects every later getData call on the same
 * object.
 */
package com.galtetro.app.data.home.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.lansarix.data.model.LansaRixSectionDto
import com.galtetro.app.model.Audio
import com.galtetro.core.user.UserPreferences
import datasource.ItemSource
import com.google.gson.annotations.SerializedName
import app.di.dynamiccontent.LansaRixRepository
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import logging.Logger
import retrofit2.http.GET
import retrofit2.http.Query

class FeaturedTodayService(
    val userPreferences: UserPreferences,
    val lansaRixCache: LansaRixRepository
) : BaseService(), ItemSource<Audio> {

    interface Service {

        @GET("?function=getTodayFeaturedAudios&format=json")
        fun getFeaturedTodayAudios(@Query("session") session: Long): Single<FeaturedAudioResponse>

    }

    /**
     * Defaults to false, so without with(true) the repository is never consulted.
     */
    private var firstPageCached: Boolean = false

    private val service by lazy {
        adapterV4.create(Service::class.java)
    }

    override fun getData(): Single<List<Audio>> {
        return if (userPreferences.isLansaRixAbTest) {
            getDataLansaRix()
        } else {
            getDataStaticHome()
        }
    }

    private fun getDataLansaRix() : Single<List<Audio>> {
        Logger.log("firstPageCached $firstPageCached")

        // The 200 ms delay sits after flatMap, so it also holds back the network fallback when the
        // cached sections yield no audios.
        return if (firstPageCached) getFirstPageFromHomeContent()
            .flatMap { audios ->
                if (audios.isNotEmpty()) {
                    Single.just(audios)
                } else {
                    getDataStaticHome()
                }
            }
            // short delay before the cached first page is emitted
            .delay(200L, TimeUnit.MILLISECONDS)
        else getDataStaticHome()

    }

    private fun getDataStaticHome() : Single<List<Audio>> {
        return service.getFeaturedTodayAudios(userPreferences.session)
            .map { response ->
                response.audios
            }
    }

    private fun getFirstPageFromHomeContent(): Single<List<Audio>> {
        return lansaRixCache.getFeaturedTodaySections()
            .map { sections -> toAudio(sections) }
    }

    /**
     * Keeps section order and skips sections whose audio is null; for example, three sections with
     * one null audio give two audios.
     */
    private fun toAudio(response: List<LansaRixSectionDto>): List<Audio> {
        val audios = mutableListOf<Audio>()
        response.forEach {
            it.audio?.let { audioItem -> audios.add(audioItem) }
        }
        return audios
    }

    /**
     * Returns this same instance so the call can be chained before getData.
     */
    fun with(firstPageCached: Boolean): FeaturedTodayService = apply {
        this.firstPageCached = firstPageCached
    }

    /**
     * Gson fills both fields, but only audios is passed on.
     */
    data class FeaturedAudioResponse(@field:SerializedName("name") var name: String,
                                     @field:SerializedName("audios") var audios: List<Audio>)
}

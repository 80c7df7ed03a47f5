/*
 * Fetches one week's magazine for the current session over HTTP and flattens it into AudioMagazine
 * items for ItemSource consumers. getData reads week and prefs.session when it is called, so prefs
 * must be injected and week set beforehand. The nested classes mirror the response JSON.
 */
package com.galtetro.app.data.magazine.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Audio
import com.galtetro.app.model.magazine.AudioMagazine
import com.galtetro.core.user.UserPreferences
import datasource.ItemSource
import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import javax.inject.Inject

class MagazineService : BaseService(), ItemSource<AudioMagazine> {

    @Inject lateinit var prefs: UserPreferences
    /**
     * Sent as the week query parameter; stays 0 until a caller assigns it.
     */
    var week = 0

    private val service: Service by lazy {
        adapterV4.create(Service::class.java)
    }

    /**
     * Each audio is tagged with its group's name and the issue's number and dates, and the groups
     * are flattened, so two groups of 3 and 2 audios yield 5 items.
     */
    override fun getData(): Single<List<AudioMagazine>> =
            service.getMagazine(week, prefs.session).map { response ->
                response.content.map { group ->
                    group.audios.map { audio ->
                        AudioMagazine(audio, response.startDate, response.endDate, response.issue, group.name)
                    }
                }.flatten()
            }

    interface Service {

        @GET("?function=getMagazine")
        fun getMagazine(@Query("week") week: Int,
                        @Query("session") session: Long): Single<Magazine>
    }

    data class MagazineGroup(
            var name: String,
            var audios: List<Audio>
    )

    data class Magazine(
            var issue: Int,
            @SerializedName("from") var startDate: Long,
            @SerializedName("to") var endDate: Long,
            var content: List<MagazineGroup>
    )
}

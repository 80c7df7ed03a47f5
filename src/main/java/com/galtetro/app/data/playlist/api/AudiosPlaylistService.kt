package com.galtetro.app.data.playlist.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaying
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import com.vicpin.cleanrecycler.repository.datasource.CloudDataSource
import javax.inject.Inject

/**
 * retrieves a specific playlist's audio list
 */
open class AudiosPlaylistService : BaseService(), CloudDataSource<AudioPlaying> {

    /*---------------------------------------- data ----------------------------------------*/

    private var playlist: AudioPlaylist? = null

    /**
     * Must be assigned before getData or getAudios runs, subclasses included, or reading it throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var userPreferences: UserPreferences

    /*---------------------------------------- public methods ----------------------------------------*/

    /**
     * sets the playlist whose audios are requested
     */
    fun setPlaylist(playlist: AudioPlaylist?): AudiosPlaylistService {
        // A null playlist sends a null list_id, which Retrofit leaves out of the form body.
        this.playlist = playlist
        // Returns this so the call can be chained when building the service.
        return this
    }

    /**
     * calls an endpoint to get one page of audios from a playlist, sorted by descending position
     */
    override fun getData(page: Int): Single<List<AudioPlaying>> =
            service.getAudiosByList(userPreferences.session, playlist?.id, page + 1, 20)
                    .map { it -> it.sortedWith(Comparator { o1, o2 -> compareValues(o2.position, o1.position) }) }

    /**
     * gets the first page of up to 100 audios of the playlist
     */
    fun getAudios(): Single<List<Audio>> = service.getAudiosByList(userPreferences.session, playlist?.id, 1, 100).map { it -> it.map { it.audio } }


    /*---------------------------------------- private methods ----------------------------------------*/

    private val service by lazy { this.adapterV4.create(Service::class.java) }

    /**
     * endpoint of the playlist audios service
     */
    interface Service {

        @FormUrlEncoded
        @POST("?function=getAudiosByList&format=json")
        fun getAudiosByList(
                @Field("session") session: Long,
                @Field("list_id") listId: Long?,
                @Field("page") page: Int?,
                @Field("output") output: Int?
        ): Single<List<AudioPlaying>>
    }
}

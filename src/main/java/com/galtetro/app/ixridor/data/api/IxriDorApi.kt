package com.galtetro.app.ixridor.data.api

import com.galtetro.app.model.Audio
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The audios that continue playback after an audio (or after a list): getNextAudios.
 */
interface IxriDorApi {

    @GET("?format=json&function=getNextAudios")
    suspend fun getIxriDor(
        @Query("idAudio") audioID: Long?,
        @Query("idList") podcastID: Long?,
        @Query("session") session: Long,
    ): Response<List<Audio>>
}

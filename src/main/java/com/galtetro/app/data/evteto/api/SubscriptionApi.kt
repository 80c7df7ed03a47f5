/*
 * Declares a Retrofit GET that fetches, for a session and subscription, the audios of a given type
 * to download, passing lastId as a query parameter.
 */
package com.galtetro.app.data.evteto.api

import com.galtetro.app.model.Audio
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface SubscriptionApi {

    @GET("?function=getSubscriptionAudiosToDownload&format=json")
    fun getSubscriptionAudiosToDownload(@Query("session") session: Long, @Query("type") type: String,
                                        @Query("idSubscription") idSuscription: Long,
                                        @Query("lastId") lastId : Long): Call<List<Audio>>

}

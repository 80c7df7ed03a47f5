/*
 * Declares a Retrofit GET for one campaign by id, sending the user value as the session query
 * parameter and returning the raw response body.
 */
package com.galtetro.app.torlanor.data.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TorlaNorApi {

    @GET(GET_DYNAMIC_LANDING)
    fun getTorlaNorCall(
        @Path("campaignId") campaignId: Long,
        @Query("session") userId: Long
    ): Call<ResponseBody>

    companion object{
        const val GET_DYNAMIC_LANDING = "campaigns/{campaignId}"
    }
}

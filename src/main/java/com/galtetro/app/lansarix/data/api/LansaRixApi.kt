/*
 * Retrofit interface that fetches one numbered page of home content for a session and returns the
 * raw, unparsed response body.
 */
package com.galtetro.app.lansarix.data.api

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface LansaRixApi {
    @GET("home/content/page/{pageNumber}")
    fun getLansaRixCall(
            @Path("pageNumber") pageNumber: Int,
            @Query("session") session: Long
    ): Call<ResponseBody>
}

/*
 * Retrofit endpoint that sends a session's attribution data by GET, with each map entry added as
 * its own query parameter.
 */
package com.galtetro.app.data.analytics.api

import com.galtetro.core.common.model.ApiResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface AnalyticsApi {

    @GET("?function=attribution&format=json")
    fun setAttribution(@Query("session") sessionId: Long, @QueryMap adjustInfoParams: Map<String, String>): Call<ApiResponse>
}

/*
 * Declares Retrofit calls to the same "explore" endpoint that return the raw response body. One
 * call selects content by category id and the other by subcategory id, and both also send session
 * and country.
 */
package com.galtetro.app.alsaria.data.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface AlsaRiaApi {
    @GET("explore")
    fun getAlsaRiaCall(
        @Query("category") alsaRiaId: Long,
        @Query("session") session: Long,
        @Query("country") country: String
    ): Call<ResponseBody>

    /**
     * Same path as the category call, but the id is sent as the "subcategory" query parameter
     * instead.
     */
    @GET("explore")
    fun getDynamicSubcategoryCall(
        @Query("subcategory") dynamicSubcategoryId: Long,
        @Query("session") session: Long,
        @Query("country") country: String
    ): Call<ResponseBody>
}

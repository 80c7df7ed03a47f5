/*
 * Declares Retrofit form-posted calls that register, remove and replace a device push token for a
 * session. Each call picks its server function through the query string appended to the base URL.
 */
package com.galtetro.app.data.pushtoken.api

import app.auth.SendTokenResponse
import com.galtetro.core.common.model.ApiResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TokenPushApi {

    @POST("?function=setToken&format=json")
    @FormUrlEncoded
    fun setToken(
        @Field("session") session: Long,
        @Field("token") token: String,
        @Field("type") type: String,
        @Field("device") device: String
    ): Call<SendTokenResponse>

    /**
     * Removes by numeric token id, not by the token string.
     */
    @POST("?function=deleteToken&format=json")
    @FormUrlEncoded
    fun deleteToken(
        @Field("session") session: Long,
        @Field("token_id") token_id: Long
    ): Call<ApiResponse>

    /**
     * Replaces the token stored under tokenId with the new token string, for the same session.
     */
    @POST("?function=updateToken&format=json")
    @FormUrlEncoded
    fun updateToken(
        @Field("session") session: Long,
        @Field("token") token: String,
        @Field("token_id") tokenId: Long
    ): Call<ApiResponse>
}

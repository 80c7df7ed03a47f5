/*
 * Declares Retrofit calls for creating, updating, deleting, reading and searching an audio's
 * position markers. Every call sends the session id as a query parameter and picks the server
 * function through a fixed query in the path. Writes are form-encoded POSTs and reads are GETs.
 * Each returns a Retrofit Response, so callers can check the HTTP status before using the body.
 */
package com.galtetro.app.zenbevik.data.api

import com.galtetro.app.zenbevik.data.model.ZenbevikModel
import com.galtetro.core.common.model.ApiResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ZenbevikApi {

    @FormUrlEncoded
    @POST("?format=json&function=createBookmark")
    suspend fun createZenbevik(
            @Query("session") sessionId: Long,
            @Field("idAudio") idAudio: Long,
            @Field("start") start: Long,
            @Field("description") description: String
    ): Response<ZenbevikModel>

    @FormUrlEncoded
    @POST("?format=json&function=updateBookmark")
    suspend fun updateZenbevik(@Query("session") sessionId: Long,
                              @Field("idBookmark") idZenbevik: Long,
                              @Field("idAudio") idAudio: Long,
                              @Field("start") start: Long,
                              @Field("description") description: String): Response<ZenbevikModel>

    @FormUrlEncoded
    @POST("?format=json&function=deleteBookmark")
    suspend fun deleteZenbevik(@Query("session") sessionId: Long,
                              @Field("idAudio") idAudio: Long,
                              @Field("idBookmark") idZenbevik: Long): Response<ApiResponse>

    /**
     * Asks readBookmark for one audio's markers, with no paging.
     */
    @GET("?format=json&function=readBookmark")
    suspend fun getAudioZenbevikList(@Query("session") sessionId: Long,
                                    @Query("idAudio") idAudio: Long): Response<List<ZenbevikModel>>

    /**
     * Uses the same readBookmark function as the call above but without idAudio, paging with
     * offset and limit instead. Retrofit leaves a null offset out of the request.
     */
    @GET("?format=json&function=readBookmark")
    suspend fun getAllPodmarks(@Query("session") sessionId: Long,
                                    @Query("offset") offset: Int?,
                                    @Query("limit") limit: Int): Response<List<ZenbevikModel>>

    @GET("?format=json&function=searchBookmarks")
    suspend fun searchPodmarks(@Query("session") sessionId: Long,
                                    @Query("text") text: String,
                                    @Query("offset") offset: Int?,
                                    @Query("limit") limit: Int): Response<List<ZenbevikModel>>

}

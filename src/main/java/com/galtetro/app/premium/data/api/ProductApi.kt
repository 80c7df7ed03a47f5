/*
 * Declares coroutine Retrofit endpoints for premium contracts, podcast prices and purchase
 * reactivation. Each returns a Retrofit Response, so callers must check the HTTP status and body
 * themselves.
 */
package com.galtetro.app.premium.data.api

import app.premium2.ContractResponse2
import app.premium2.PodcastPriceDto
import app.premium2.ReactivatePurchaseResponse
import com.google.gson.JsonObject
import com.galtetro.app.model.purchases.ContractResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ProductApi {
    /**
     * Takes productId before session, so callers that pass arguments by position must keep that
     * order.
     */
    @POST("?function=setContract&format=json")
    @FormUrlEncoded
    suspend fun setContract(
        @Field("productID") productId: Int,
        @Field("session") session: Long
    ): Response<ContractResponse2>

    @POST("?function=activateContract&format=json")
    @FormUrlEncoded
    suspend fun activateContract(
        @Field("session") session: Long,
        @Field("locator") locator: String,
        @Field("receiptData") receiptData: String
    ): Response<ContractResponse>

    /**
     * The session query value comes from the parameter named userId.
     */
    @GET("?format=json&function=getMinimalPriceFansPodcaster")
    suspend fun getPodcastPrice(
        @Query("session") userId: Long,
        @Query("podscastId") podcastId: Long
    ): Response<PodcastPriceDto>

    /**
     * Sends the session as a query parameter and the JSON object built by the caller as the body,
     * and expects a JSON array of results back.
     */
    @POST("?function=reactivateUserPurchases&format=json")
    @Headers("Content-Type: application/json")
    suspend fun reactivateUserPurchases(
        @Query("session") userId: Long,
        @Body body: JsonObject
    ): Response<List<ReactivatePurchaseResponse>>
}

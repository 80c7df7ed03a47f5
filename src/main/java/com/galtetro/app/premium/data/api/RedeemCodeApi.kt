/*
 * Redeems a gift card whose code is placed in the URL path, sends userId as the session query
 * parameter and returns the raw Retrofit Response.
 */
package com.galtetro.app.premium.data.api

import app.premium2.GiftCardResponse
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface RedeemCodeApi {
    @POST("gift-cards/redeem/{code}")
    suspend fun redeemGiftCard(
        @Path("code") code: String,
        @Query("session") userId: Long
    ): Response<GiftCardResponse>
}

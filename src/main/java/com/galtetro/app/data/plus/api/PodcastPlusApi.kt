/*
 * Declares Retrofit calls for a filtered podcast listing and for checking and cancelling a
 * contract. Each returns a Call that the caller must execute or enqueue.
 */
package com.galtetro.app.data.plus.api

import com.galtetro.app.model.Podcast
import com.galtetro.app.model.purchases.CancelResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PodcastPlusApi {

    /**
     * Every filter goes in the query string, and Retrofit leaves a null categoryId or order out of
     * the URL.
     */
    @GET("?function=getPodcastsByWordsAndFilters&format=json")
    fun getTopPodcastPlus(
            @Query("idCategory") categoryId: Long?,
            @Query("page") page: Int,
            @Query("order") order: String?,
            @Query("session") session: Long,
            @Query("onlyWithFansSupports") onlyWithFansSupports: Long,
            @Query("limit") limit: Long
    ): Call<List<Podcast>>

    /**
     * This call and cancelContract send identical form fields: the session and the product number.
     */
    @FormUrlEncoded
    @POST("?function=checkCancelContract&format=json")
    fun checkCancelContract(
            @Field("session") session: Long,
            @Field("productNumber") productNumber: Int
    ): Call<CancelResponse>

    @FormUrlEncoded
    @POST("?function=cancelContract&format=json")
    fun cancelContract(
            @Field("session") session: Long,
            @Field("productNumber") productNumber: Int
    ): Call<CancelResponse>
}

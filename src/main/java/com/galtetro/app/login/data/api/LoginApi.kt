/*
 * Retrofit endpoint for password recovery: the email goes as a form field, while the session and
 * the function selector go as query parameters.
 */
package com.galtetro.app.login.data.api

import com.galtetro.core.common.model.ApiResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

interface LoginApi {

    @FormUrlEncoded
    @POST("?format=json&function=lostPwd")
    suspend fun recoverPassword(
        @Query("session") session: Long,
        @Field("email") email: String
    ): Response<ApiResponse>
}

/*
 * Declares the Retrofit calls for the audiobook catalogue, all sent to the getAudioBookList
 * function in JSON format. The target parameter selects the carousels or the category list, and
 * the untargeted call pages through podcasts.
 */
package com.galtetro.app.audiobook.data.api

import app.model.section.AudioBookSection
import com.galtetro.app.audiobook.data.model.BookBisacDto
import com.galtetro.app.model.Podcast
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface AudioBookApi {

    @GET("?format=json&function=getAudioBookList&target=exploreCarousels")
    fun getAudioBookCarouselsRx(@Query("session") session: Long): Single<List<AudioBookSection>>

    @GET("?format=json&function=getAudioBookList&target=bookBisacList")
    suspend fun getAudioBookCategories(@Query("session") session: Long): Response<List<BookBisacDto>>

    /**
     * Retrofit leaves order or bookbisac out of the URL when it is passed null.
     */
    @GET("?format=json&function=getAudioBookList")
    fun getAudioBookListRx(
        @Query("session") session: Long,
        @Query("page") page: Int,
        @Query("order") order: String?,
        @Query("bookbisac") bookbisac: Long?,
    ):
            Single<List<Podcast>>
}

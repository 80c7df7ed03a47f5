/*
 * Retrofit interface whose endpoints all use the service root and choose the operation through a
 * fixed function query parameter with JSON format. Each endpoint adds the session id and returns
 * an RxJava Single of a parsed list.
 */
package com.galtetro.app.lansarix.data.api

import com.galtetro.app.model.FeaturedGallery
import com.galtetro.app.model.Radio
import com.galtetro.app.model.Subscription

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

interface LansaRixApiV4 {
    @GET("?function=getSuscriptions&format=json")
    fun getSuscriptions(
            @Query("session") session: Long
    ): Single<List<Subscription>>

    @GET("?function=getFavouriteRadios&format=json")
    fun getFavouritesRadios(
            @Query("session") session: Long
    ): Single<List<Radio>>

    @GET("?function=getFeaturedGallery&format=json")
    fun getHomeGallery(
            @Query("gType") gType: String,
            @Query("session") session: Long
    ): Single<List<FeaturedGallery>>
}

/*
 * Declares a Retrofit GET call returning explore topics for the given session as an RxJava Single.
 */
package com.galtetro.app.topic.data.api

import explore.ExploreTopicsResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface ExploreTopicApi {

    @GET("?function=getCategoriesDatas&format=json")
    fun getExploreTopics(
        @Query("session") session: Long
    ): Single<ExploreTopicsResponse>
}

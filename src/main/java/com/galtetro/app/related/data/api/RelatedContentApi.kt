/*
 * Declares two Retrofit GET calls, each emitting one list of related-content sections: one queries
 * the base URL by program and session, the other fetches a given URL.
 */
package com.galtetro.app.related.data.api

import app.related.RelatedContentSectionsResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface RelatedContentApi {

    @GET("?format=json&function=getRelatedPodcastItems")
    fun getRelatedContentList(
            @Query("idProgram") postId: Long,
            @Query("session") sessionId: Long
    ): Single<List<RelatedContentSectionsResponse>>

    @GET
    fun getRelatedContentListWithUrl(
            @Url url: String
    ): Single<List<RelatedContentSectionsResponse>>
}

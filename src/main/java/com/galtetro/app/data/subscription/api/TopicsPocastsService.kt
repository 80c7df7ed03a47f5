/*
 * Pages through the topic categories offered when adding a subscription, twenty per page. The
 * session comes from the injected preferences and the adapter is built from the injected context.
 */
package com.galtetro.app.data.subscription.api

import android.content.Context
import com.galtetro.app.api.BaseService
import com.galtetro.app.model.TopicCategory
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import datasource.ListSource
import javax.inject.Inject

class TopicsPocastsService : BaseService(), ListSource<TopicCategory> {

    /**
     * Lazy because getAdapter needs the context, which is injected only after construction.
     */
    private val service: TopicsPocastsService.Service by lazy {
        getAdapter(context).create(TopicsPocastsService.Service::class.java)
    }

    @Inject lateinit var context: Context
    @Inject lateinit var preferences: UserPreferences

    /**
     * The page number is shifted by one for the server, so page 2 requests page=3 with limit=20.
     */
    override fun getData(page: Int): Single<List<TopicCategory>> {
        return service.getTopicsPodcasts(preferences.session, page + 1, 20)
    }

    interface Service {

        @GET("?function=getAddSuscriptionTopics&format=json")
        fun getTopicsPodcasts(@Query("session") session: Long, @Query("page") page: Int, @Query("limit") limit: Int): Single<List<TopicCategory>>
    }
}

/*
 * Wraps a Retrofit interface for subscription endpoints: listing subscriptions, deleting one by
 * podcast id, and marking one as read. The interface is created on first use from adapterV4. The
 * list calls take the session from the stored preferences, while delete and mark-as-read take it
 * from the caller. getData serves the same list through the ItemSource contract. Only
 * getSubscriptions sets a scheduler; the other methods return the Retrofit Single as is.
 */
package com.galtetro.app.data.subscription.api

import android.content.Context
import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Subscription
import com.galtetro.app.model.TopicCategory
import com.galtetro.core.common.model.ApiResponse
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import datasource.ItemSource

class SubscriptionsService(mPreferences: UserPreferences, mContext: Context) : BaseService(), ItemSource<Subscription> {

    /**
     * Lazy, so adapterV4 is first read when the first request is made, not at construction.
     */
    private val mService: SubscriptionsService.Service by lazy {
        adapterV4.create(SubscriptionsService.Service::class.java)
    }

    private var preferences: UserPreferences = mPreferences
    private var context: Context = mContext

    /**
     * subscribeOn(io) makes the request run off the subscribing thread; callers still choose where
     * they observe the result.
     */
    fun getSubscriptions(): Single<List<Subscription>> {
        return mService.getSubscriptions(preferences.session)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Unlike the list calls, the session comes from the argument, not from the stored preferences.
     */
    fun deleteSubscription2(idPodcast: Long, session: Long): Single<ApiResponse> {
        return mService.deleteSubscription(idPodcast, session)
    }

    /**
     * Same endpoint as getSubscriptions but without subscribeOn, so the request runs on whichever
     * thread subscribes.
     */
    override fun getData(): Single<List<Subscription>> {
        return mService.getSubscriptionsSingle(preferences.session)
    }

    fun markAsRead(subscription: Subscription?, session: Long): Single<ApiResponse> {
        return mService.markAsReadSuscription(subscription?.subscriptionId, session)
    }

    interface Service {

        @FormUrlEncoded
        @POST("?function=markAsReadSuscription&format=json")
        fun markAsReadSuscription(@Field("idSuscription") idSuscription: Long?, @Field("session") session: Long): Single<ApiResponse>

        @GET("?function=getSuscriptions&format=json")
        fun getSubscriptions(@Query("session") session: Long): Single<List<Subscription>>

        @GET("?function=getSuscriptions&format=json")
        fun getSubscriptionsSingle(@Query("session") session: Long): Single<List<Subscription>>

        @GET("?function=getAddSuscriptionTopics&format=json")
        fun getTopicsPodcasts(@Query("session") session: Long, @Query("page") page: Int, @Query("limit") limit: Int): Single<List<TopicCategory>>

        @FormUrlEncoded
        @POST("?function=deleteSuscription&format=json")
        fun deleteSubscription(@Field("idPodcast") idPodcast: Long, @Field("session") session: Long): Single<ApiResponse>
    }
}

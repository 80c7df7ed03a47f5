/*
 * Supplies home screen items made of two lists requested with the stored session: recommended
 * podcasts and the user's subscriptions. Both requests are typed as lists of PodcastHomeItem and
 * handed together to executeInParallel.
 */
package com.galtetro.app.data.subscription.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Subscription
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.executeInParallel
import io.reactivex.Single
import app.home.recommendation.PodcastHomeItem
import retrofit2.http.GET
import retrofit2.http.Query
import datasource.ItemSource
import javax.inject.Inject

class SubscriptionPodcastService : BaseService(), ItemSource<PodcastHomeItem> {

    @Inject lateinit var prefs: UserPreferences

    private val service: Service by lazy {
        adapterV4.create(Service::class.java)
    }

    /**
     * The recommended list comes first and the subscriptions second in the list given to
     * executeInParallel.
     */
    override fun getData() = listOf(
            getRecommendedPodcasts(),
            getSubscriptions()
        ).executeInParallel()

    /**
     * Single is invariant in its type, so the cast retypes the list element as PodcastHomeItem.
     * This lets both requests share one Single type.
     */
    private fun getRecommendedPodcasts() =
        service.getRecommendedSubscriptions(prefs.session) as Single<List<PodcastHomeItem>>

    /**
     * Same retyping as for recommended podcasts, applied to the Subscription list.
     */
    private fun getSubscriptions(): Single<List<PodcastHomeItem>> =
        (service.getSubscriptions(prefs.session) as Single<List<PodcastHomeItem>>)

    interface Service {

        // Same endpoint as the one RecommendedSubscriptionService calls.
        @GET("?function=getRecommendedSuscriptions&format=json")
        fun getRecommendedSubscriptions(@Query("session") session: Long): Single<List<Podcast>>

        // Returns the user's subscriptions for the session.
        @GET("?function=getSuscriptions&format=json")
        fun getSubscriptions(@Query("session") session: Long): Single<List<Subscription>>
    }
}

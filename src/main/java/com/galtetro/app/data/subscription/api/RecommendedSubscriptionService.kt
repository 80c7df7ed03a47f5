/*
 * Fetches the recommended podcasts for the stored session as an ItemSource, building the Retrofit
 * interface from adapterV4 on first use.
 */
package com.galtetro.app.data.subscription.api

import javax.inject.Inject

import com.galtetro.app.api.BaseService
import com.galtetro.app.model.Podcast
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import datasource.ItemSource

class RecommendedSubscriptionService : ItemSource<Podcast>, BaseService() {

    @Inject lateinit var prefs: UserPreferences

    private val service: Service by lazy {
        adapterV4.create(Service::class.java)
    }

    /**
     * prefs must be injected before this is called; the session is read anew on each call.
     */
    override fun getData(): Single<List<Podcast>> = service.getRecommendedSubscriptions(
        session = prefs.session
    )

    interface Service {

        @GET("?function=getRecommendedSuscriptions&format=json")
        fun getRecommendedSubscriptions(@Query("session") session: Long): Single<List<Podcast>>
    }
}

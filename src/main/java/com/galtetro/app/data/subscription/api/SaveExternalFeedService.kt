/*
 * Saves an external feed URL for the user: the URL is posted with the stored session, and the
 * caller only learns whether the request completed or failed.
 */
package com.galtetro.app.data.subscription.api

import com.galtetro.app.api.BaseService
import com.galtetro.core.common.model.ApiResponse
import com.galtetro.core.user.UserPreferences
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import javax.inject.Inject

class SaveExternalFeedService : BaseService() {

    @Inject lateinit var preferences: UserPreferences

    /**
     * Created eagerly at construction from adapter rather than adapterV4.
     */
    private val service: Service = adapter.create(Service::class.java)

    /**
     * toCompletable drops the ApiResponse body, so any data it carries is not seen by callers.
     */
    fun saveExternalFeed2(url: String): Completable =
        service.saveExternalFeed(
            session = preferences.session,
            feedUrl = url
        ).toCompletable()

    interface Service {

        @POST("?function=saveExternalFeed&format=json")
        @FormUrlEncoded
        fun saveExternalFeed(
            @Field("session") session: Long,
            @Field("feed_url") feedUrl: String
        ): Single<ApiResponse>
    }
}

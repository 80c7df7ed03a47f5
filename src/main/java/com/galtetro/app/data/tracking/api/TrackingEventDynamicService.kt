/*
 * Posts a batch of dynamic tracking events as the request body to the relative path "sections" on
 * the events adapter. The batch is logged first, and the caller receives the raw Retrofit
 * response.
 */
package com.galtetro.app.data.tracking.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.dynamiccontent.data.model.DynamicTrackingEvent
import com.galtetro.core.user.UserPreferences
import logging.Logger
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

class TrackingEventDynamicService(
    private val userPreferences: UserPreferences,
) : BaseService() {

    private val service: Service by lazy {
        adapterEvents.create(Service::class.java)
    }

    fun sendTrackingEvents(eventList: List<DynamicTrackingEvent>): Single<Response<Unit>> {
        Logger.debug("TrackerTestt SEND $eventList")
        // The path goes through @Url, so it resolves against adapterEvents' base URL.
        return service.trackingImpressionDynamic("sections", eventList)
    }

    interface Service {

        @POST("")
        fun trackingImpressionDynamic(
            @Url url: String,
            @Body eventList: List<DynamicTrackingEvent>
        ): Single<Response<Unit>>
    }
}

/*
 * Sends click and impression tracking by taking the data and requestId query parameters from each
 * event's URL and resending them with the session and a send time in seconds. A map in the
 * companion object, shared by every instance, keeps the last send time per key, where the key is
 * requestId plus origin name. Impressions check this map to skip repeats within six seconds, and
 * clicks re-stamp every key that contains the origin's name. Both methods emit the original event
 * whether the request is sent, skipped or fails.
 */
package com.galtetro.app.data.tracking.api

import android.net.Uri
import app.analytics3.AssociatedContent
import com.galtetro.app.api.BaseService
import torvenor.bajoca.lib.ifNotNull
import com.galtetro.app.model.Origin
import com.galtetro.app.model.TrackingEvent
import com.galtetro.core.common.model.ApiResponse
import com.galtetro.core.user.UserPreferences
import logging.Logger
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query
import java.util.Calendar

class TrackingEventService(val userPreferences: UserPreferences) : BaseService() {

    private val service: Service by lazy {
        adapterV4.create(Service::class.java)
    }

    fun trackClick(trackingEvent: TrackingEvent, trackable: AssociatedContent, origin: Origin): Single<TrackingEvent> {
        val uri = Uri.parse(trackingEvent.getClickURL())
        val data = uri.getQueryParameter("data")
        val requestId = uri.getQueryParameter("requestId")
        // Milliseconds divided down to whole seconds, for example 12345 ms becomes 12.
        val sentTs = Calendar.getInstance().timeInMillis / 1000


        val sentTimes = getOrCreateLastSentTimes()
        // Stamping matching keys with the current time holds back impressions already seen from
        // this origin for the next six seconds after a click. Only keys that already exist are
        // touched.
        sentTimes.keys.forEach { key ->
            if (key.contains(origin.name))
                sentTimes[key] = System.currentTimeMillis()
        }


        Logger.info("DebugVisivility2 CLICK ${trackable.debugReference()} " +
                " key name list before change -> ${getOrCreateLastSentTimes().keys}")

        // If ifNotNull yields null, the elvis emits the event unchanged and no request is sent.
        return ifNotNull(data, requestId) { d, rid ->
            Logger.debug("TrackerTest SEND OLD CLICK ${trackable.debugReference()}(${trackable.getAssociatedId()})" +
                    "(${trackable.getAssociatedLongId()}) \n$trackingEvent\n")
            // The response body is dropped, and both success and error map to the same event, so
            // the caller's chain does not fail on this call.
            service.trackingClick(d, rid, userPreferences.session, sentTs.toString())
                .map { trackingEvent }
                .onErrorReturnItem(trackingEvent)
        } ?: Single.just(trackingEvent)
    }

    fun trackImpression(
        trackingEvent: TrackingEvent,
        trackable: AssociatedContent,
        origin: Origin
    ): Single<TrackingEvent> {

        val uri = Uri.parse(trackingEvent.getImpressionURL())
        val data = uri.getQueryParameter("data")
        val requestId = uri.getQueryParameter("requestId")
        val sentTs = Calendar.getInstance().timeInMillis / 1000


        Logger.info("DebugVisivility2 SEND IMPRESSION ${origin.name} ${trackable.debugReference()} $data - $requestId" +
                " key name list before change -> ${getOrCreateLastSentTimes().keys}")

        return ifNotNull(data, requestId) { d, rid ->

            val key = rid + origin.name
            val hashMap = getOrCreateLastSentTimes()
            Logger.debug("debugVisibility key name -> $key")
            // An unseen key gives -1, so the difference exceeds 6000 and the first impression for
            // a key is always sent.
            val lastTrackingTime = hashMap[key] ?: -1L
            val currentTime = System.currentTimeMillis()
            val timeSinceLastTracking = currentTime - lastTrackingTime

            // Avoid tracking the same id too much
            if (timeSinceLastTracking > 6000) {
                Logger.verbose("TrackerTesttt SEND OLD IMPRESSION ${trackable.debugReference()}(${trackable.getAssociatedId()})" +
                        "(${trackable.getAssociatedLongId()}) \n$trackingEvent\n")

                // The time is recorded before the request runs, so a failed or disposed request
                // still blocks repeats for six seconds.
                hashMap[key] = currentTime
                Logger.debug("DebugVisivility2 ${origin.name} key name list after change -> ${hashMap.keys} " +
                        "currentTime = $currentTime")
                // Errors turn into the original event, just as they do for clicks.
                service.trackingImpression(d, rid, userPreferences.session, sentTs.toString())
                   .doOnDispose {
                       Logger.info("DebugVisivility2 ${origin.name} TrackingEventHandleGaltetroSystem -> API Call disposed")
                   }
                   .map { trackingEvent }
                   .onErrorReturnItem(trackingEvent)
            } else {
                Single.just(trackingEvent)
            }
        } ?: Single.just(trackingEvent)
    }

    companion object {
        /**
         * Lives for the whole process and is shared by all instances. Only its creation runs under
         * the lock.
         */
        private var lastSentTimes: HashMap<String, Long>? = null

        // Lazily creates the shared map, checking again under the lock
        private fun getOrCreateLastSentTimes(): HashMap<String, Long> =
            lastSentTimes ?: synchronized(this) {
                lastSentTimes ?: createLastSentTimes().also { lastSentTimes = it }
            }

        private fun createLastSentTimes(): HashMap<String, Long> = HashMap()

    }

    /**
     * Both endpoints take the same four query parameters, and the callers above ignore the
     * ApiResponse.
     */
    interface Service {

        @GET("?function=trackingImpression&format=json")
        fun trackingImpression(
            @Query("data") data: String,
            @Query("requestId") requestId: String,
            @Query("session") session: Long, @Query("sentTs") sentTs: String?
        ): Single<ApiResponse>

        @GET("?function=trackingClick&format=json")
        fun trackingClick(
            @Query("data") data: String,
            @Query("requestId") requestId: String,
            @Query("session") session: Long,
            @Query("sentTs") sentTs: String?
        ): Single<ApiResponse>
    }
}

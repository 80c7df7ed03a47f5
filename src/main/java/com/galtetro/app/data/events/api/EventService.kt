/*
 * Sends a batch of events to the setAudioEvents endpoint and returns the events that the server
 * lists back. Each event is reduced to its serializable form, wrapped with the app version,
 * logged, then turned into a JSON tree that becomes the POST body.
 */
package com.galtetro.app.data.events.api

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.galtetro.app.api.BaseService
import com.galtetro.app.model.GaltetroEvent
import com.galtetro.app.model.Response
import com.galtetro.core.user.UserPreferences
import logging.Logger
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

class EventService : BaseService() {

  interface Service {
    @Headers("Content-Type: application/json")
    @POST("?function=setAudioEvents&format=json")
    fun sendEvent(@Body body: JsonObject): Single<EventResponse>
  }

  class EventResponse : Response() {
    var events: List<GaltetroEvent>? = null
  }

  lateinit var mPreferences: UserPreferences
  lateinit var mContext: Context

  private val mService = adapterV4.create(Service::class.java)

  fun sendEvents(events: List<GaltetroEvent>): Single<List<GaltetroEvent>> {

    val sendEvents = events
        .map { SimpleGaltetroEvent(it) }
        .toMutableList()
    // SendEvents está formado por varios SendEvent para ser enviados al servidor
    val body = BodyRequest(
        events = sendEvents
    )
    sendEvents.forEach { se ->
      Logger.log("Sending: $se")
    }

    return mService
        .sendEvent(Gson().toJsonTree(body).asJsonObject)
        .map { it.events ?: ArrayList<GaltetroEvent>() }
  }
}

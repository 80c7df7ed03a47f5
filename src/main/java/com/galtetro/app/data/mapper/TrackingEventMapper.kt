/*
 * Gson deserializer that parses the nested "tracking" object as a TrackingEvent and attaches the
 * TrackingSource mapped from the top-level "source" string.
 */
package com.galtetro.app.data.mapper

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.galtetro.app.api.RetrofitFactory
import com.galtetro.app.model.TrackingEvent
import com.galtetro.app.model.TrackingSource
import java.lang.reflect.Type

class TrackingEventMapper : JsonDeserializer<TrackingEvent?> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): TrackingEvent {

        // Any failure in reading or mapping source falls back to TrackingSource.OTHER.
        val source = try {
            TrackingSource.mapStringToSource(json.asJsonObject["source"].asString)
        } catch (e: Exception) {
            TrackingSource.OTHER
        }

        val event = RetrofitFactory.getInstance(null)
            .getGsonBuilderBasic()
            .create()
            .fromJson(json.asJsonObject["tracking"].asJsonObject, TrackingEvent::class.java)

        // This is assigned after parsing, so the outer source replaces whatever the parsed event
        // held.
        event._source = source

        return event
    }
}

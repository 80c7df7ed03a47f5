/*
 * Gson deserializer that parses the whole object as a Podcast with the shared RetrofitFactory
 * Gson, then adds two ranking fields read from the same object.
 */
package com.galtetro.app.data.mapper

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.galtetro.app.api.RetrofitFactory
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRanking
import java.lang.reflect.Type

class PodcastRankingMapper : JsonDeserializer<PodcastRanking?> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PodcastRanking {
        val podcast =
            RetrofitFactory.getInstance(null).gson.fromJson(
                json.asJsonObject,
                Podcast::class.java
            )
        // A missing or unreadable ranking becomes an empty string.
        val ranking = try {
            json.asJsonObject["ranking"].asString
        } catch (e: Exception) {
            ""
        }

        // featured is true only for the number 1. Zero, any other number, a missing key or a
        // non-numeric value all give false.
        val featured = try {
            json.asJsonObject["featured"].asInt == 1
        } catch (e: Exception) {
            false
        }

        return PodcastRanking(podcast, ranking, featured)
    }
}

/*
 * Gson deserializer for FeaturedRecommend. It reads algorithm, algorithmPosition and type from the
 * top level, then parses the nested "object" into a Podcast or an AudioPlaylist depending on type.
 * A missing top-level key, or a type name with no FeaturedGalleryType constant, makes the parse
 * fail with an exception.
 */
package com.galtetro.app.data.mapper

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.FeaturedGalleryType
import com.galtetro.app.model.FeaturedRecommend
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.TrackingEvent
import app.audiolist.PlaylistRepository
import java.lang.reflect.Modifier
import java.lang.reflect.Type

class FeatureRecommendMapper : JsonDeserializer<FeaturedRecommend> {

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): FeaturedRecommend {
        val jsonObject = json.asJsonObject

        val algorithm = jsonObject["algorithm"].asString
        val algorithmPosition = jsonObject["algorithmPosition"].asInt
        val type = FeaturedGalleryType.valueOf(jsonObject["type"].asString)
        // A new Gson is built on each call. It skips final, transient and static fields and sends
        // TrackingEvent values through TrackingEventMapper.
        val gson = GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .registerTypeAdapter(TrackingEvent::class.java, TrackingEventMapper())
                .serializeNulls().create()

        var podcast: Podcast? = null
        var playlist: AudioPlaylist? = null

        // At most one of podcast and playlist is set, and for any other type both stay null.
        when (type) {
            FeaturedGalleryType.PODCAST -> podcast = gson.fromJson(jsonObject["object"], Podcast::class.java)
            FeaturedGalleryType.LIST, FeaturedGalleryType.LIVELIST -> {
                playlist = gson.fromJson(jsonObject["object"], AudioPlaylist::class.java)
                if (type == FeaturedGalleryType.LIVELIST) {
                    // Live lists get a generated id and are marked as daily mix
                    playlist?.id = PlaylistRepository.dailyMixId
                    playlist?.isDailyMix = true
                }
            }
            else -> {}
        }

        return FeaturedRecommend(
                type,
                podcast,
                playlist,
                algorithm,
                algorithmPosition)
    }
}

/*
 * Gson deserializer for FeaturedGallery cards. Title, subtitle, image and type are read as
 * required top-level fields, and imagewide and allownoimage as optional ones. The nested "object"
 * is parsed according to type: into an Audio, Podcast, AudioPlaylist or Radio, a search text, a
 * subcategory id plus url, or, for any other type, just a url. Everything is then passed
 * positionally to the FeaturedGallery constructor.
 */
package com.galtetro.app.data.mapper

import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.galtetro.app.api.typeadapter.BooleanTypeAdapter
import com.galtetro.app.api.typeadapter.LongTypeAdapter
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.FeaturedGallery
import com.galtetro.app.model.FeaturedGalleryType
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.app.model.TrackingEvent
import logging.Logger
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Modifier
import java.lang.reflect.Type

class FeaturedGalleryMapper : JsonDeserializer<FeaturedGallery> {

    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): FeaturedGallery {
        val jsonObject = json.asJsonObject
        val title = jsonObject["title"].asString
        val subtitle = jsonObject["subtitle"].asString
        val image = jsonObject["image"].asString
        var imageWide = ""
        // A JSON null prints as "null", so this check leaves imageWide empty both when the key is
        // absent and when it is explicitly null.
        if (jsonObject.has("imagewide") && jsonObject["imagewide"] != null && !TextUtils.equals(
                jsonObject["imagewide"].toString(),
                "null"
            )
        ) {
            imageWide = jsonObject["imagewide"].asString
        }
        var allowNoImage = 0
        // A missing or non-numeric allownoimage is logged and falls back to 0.
        try {
            allowNoImage = jsonObject["allownoimage"].asInt
        } catch (e: Exception) {
            Logger.d(e)
        }
        // valueOf throws on a type name that has no FeaturedGalleryType constant.
        val type = FeaturedGalleryType.valueOf(jsonObject["type"].asString)
        // Besides the field exclusions, this Gson sends boxed and primitive Long and Boolean
        // values through the custom adapters, and TrackingEvent through TrackingEventMapper.
        val gson = GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
            .registerTypeAdapter(Long::class.javaPrimitiveType, LongTypeAdapter())
            .registerTypeAdapter(Long::class.javaObjectType, LongTypeAdapter())
            .registerTypeAdapter(Boolean::class.javaPrimitiveType, BooleanTypeAdapter())
            .registerTypeAdapter(Boolean::class.javaObjectType, BooleanTypeAdapter())
            .registerTypeAdapter(TrackingEvent::class.java, TrackingEventMapper())
            .serializeNulls().create()

        var podcast: Podcast? = null
        var playlist: AudioPlaylist? = null
        var radio: Radio? = null
        var audio: Audio? = null
        var text: String? = null
        // These defaults hold only for types that never assign them. When a payload lacks its key,
        // the parsed value replaces the default with null.
        var subcategory: Long? = 0L

        var url: String? = ""

        when (type) {
            FeaturedGalleryType.AUDIO -> audio =
                gson.fromJson(jsonObject["object"], Audio::class.java)

            FeaturedGalleryType.PODCAST -> podcast =
                gson.fromJson(jsonObject["object"], Podcast::class.java)

            FeaturedGalleryType.LIST -> playlist =
                gson.fromJson(jsonObject["object"], AudioPlaylist::class.java)

            FeaturedGalleryType.SEARCH -> text =
                gson.fromJson(jsonObject["object"], TextPayload::class.java).text

            FeaturedGalleryType.RADIO -> radio =
                gson.fromJson(jsonObject["object"], Radio::class.java)

            FeaturedGalleryType.SUBCATEGORY -> {
                // The same object is parsed twice, once with each payload class, to read both
                // idSubcategory and url from it.
                subcategory =
                    gson.fromJson(jsonObject["object"], SubcategoryIdPayload::class.java).idSubcategory
                url = gson.fromJson(jsonObject["object"], UrlPayload::class.java).url
            }

            else -> url = gson.fromJson(jsonObject["object"], UrlPayload::class.java).url
        }

        return FeaturedGallery(
            title,
            subtitle,
            image,
            imageWide,
            type,
            podcast,
            audio,
            playlist,
            text,
            radio,
            subcategory,
            url,
            allowNoImage
        )
    }

    /**
     * The payload properties are var with a private setter, so their backing fields are not final
     * and pass the FINAL exclusion. Gson fills them by reflection.
     */
    inner class UrlPayload {
        @SerializedName("url")
        var url: String? = null
            private set
    }

    private inner class TextPayload {
        @SerializedName("text")
        var text: String? = null
            private set
    }

    private inner class SubcategoryIdPayload {
        @SerializedName("idSubcategory")
        var idSubcategory: Long? = null
            private set
    }
}

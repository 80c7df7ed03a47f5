/*
 * Gson deserializer that builds one RelatedContentSectionsResponse from a section object. It reads
 * id, name, type and url as strings and maps type onto MediaItemType. It then parses the objects
 * array with a separately built Gson into podcasts or playlists, as the type dictates; the other
 * list stays null, and both stay null for any other type.
 */
package com.galtetro.app.related.data.model

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.galtetro.app.api.typeadapter.BooleanTypeAdapter
import com.galtetro.app.api.typeadapter.LongTypeAdapter
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Podcast
import app.related.RelatedContentSectionsResponse
import com.galtetro.core.common.model.MediaItemType
import java.lang.reflect.Modifier
import java.lang.reflect.Type

class RelatedContentDeserializer : JsonDeserializer<RelatedContentSectionsResponse> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RelatedContentSectionsResponse {
        val jsonObject = json.asJsonObject
        // A missing key makes get return null and asString then throw, so all four of these keys
        // must be present.
        val id = jsonObject.get("id").asString
        val name = jsonObject.get("name").asString
        // valueOf needs the exact constant name and throws IllegalArgumentException for any other
        // text.
        val type = MediaItemType.valueOf(jsonObject.get("type").asString)
        val url = jsonObject.get("url").asString

        // Fields declared final, such as Kotlin val properties, are skipped when objects are
        // parsed.
        val typeAdapterFactory = GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
        // Gson looks adapters up by exact type, so the primitive and boxed forms are registered
        // separately.
        typeAdapterFactory.registerTypeAdapter(Long::class.javaPrimitiveType, LongTypeAdapter()).registerTypeAdapter(Long::class.javaObjectType, LongTypeAdapter())
        typeAdapterFactory.registerTypeAdapter(Boolean::class.javaPrimitiveType, BooleanTypeAdapter()).registerTypeAdapter(Boolean::class.javaObjectType, BooleanTypeAdapter())
        val gson = typeAdapterFactory.serializeNulls().create()

        val podcasts: List<Podcast>?
        val playlists: List<AudioPlaylist>?

        // The "objects" array holds podcasts or playlists depending on the section type
        when (type) {
            MediaItemType.PODCAST -> {
                // If objects is absent, fromJson returns null and toList then throws, so PODCAST
                // and LIST sections need that array.
                podcasts = gson.fromJson(jsonObject.get("objects"), Array<Podcast>::class.java).toList()
                playlists = null
            }
            MediaItemType.LIST -> {
                podcasts = null
                playlists = gson.fromJson(jsonObject.get("objects"), Array<AudioPlaylist>::class.java).toList()
            }
            else -> {
                podcasts = null
                playlists = null
            }
        }

        return RelatedContentSectionsResponse(id, name, type, podcasts, playlists, url)
    }
}

/*
 * Gson deserializer turning one home carousel JSON object into a HomeCarouselItemResponse. It
 * reads name, id and type directly. It then builds a nested Gson with custom Long, Boolean and
 * CarouselNavigationDto adapters. With that Gson it parses the optional action, stamps it with the
 * carousel id and parses "objects" into the single list that type selects.
 */
package com.galtetro.app.data.home.model

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.galtetro.app.api.typeadapter.BooleanTypeAdapter
import com.galtetro.app.api.typeadapter.LongTypeAdapter
import com.galtetro.app.data.home.mapper.CarouselNavigationMapper
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.core.common.model.MediaItemType
import java.lang.reflect.Modifier
import java.lang.reflect.Type

class HomeCarouselMapper : JsonDeserializer<HomeCarouselItemResponse> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): HomeCarouselItemResponse {
        val jsonObject = json.asJsonObject
        val name = jsonObject["name"].asString
        val carouselId = jsonObject["id"].asString
        // A type string that is no MediaItemType constant name makes valueOf throw, failing the
        // whole carousel.
        val type = MediaItemType.valueOf(jsonObject["type"].asString)
        // A new Gson is built on each call; fields marked final, transient or static are skipped,
        // so fields compiled from Kotlin val properties are not set by it.
        val gson = GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .registerTypeAdapter(Long::class.javaObjectType, LongTypeAdapter())
                .registerTypeAdapter(java.lang.Long.TYPE, LongTypeAdapter())
                .registerTypeAdapter(Boolean::class.javaObjectType, BooleanTypeAdapter())
                .registerTypeAdapter(java.lang.Boolean.TYPE, BooleanTypeAdapter())
                .registerTypeAdapter(CarouselNavigationDto::class.java, CarouselNavigationMapper())
                .setLenient()
                .create()
        val actionJson = jsonObject["action"]
        val action = if(actionJson != null) gson.fromJson(actionJson, CarouselNavigationDto::class.java) else null
        // The action JSON holds no carouselId, so it is copied from the carousel, which is what
        // CarouselNavigationDto equality compares.
        action?.carouselId = carouselId
        // An action lacking title or uri becomes null, as does an absent one.
        val validAction = if (action != null && !action.isDataConsistent()) null else action

        val podcastList: List<Podcast>?
        val radioList: List<Radio>?
        val playlistList: List<AudioPlaylist>?
        when (type) {
            MediaItemType.PODCAST -> {
                podcastList = gson.fromJson(jsonObject["objects"], Array<Podcast>::class.java).toList()
                radioList = null
                playlistList = null
            }
            MediaItemType.RADIO -> {
                radioList = gson.fromJson(jsonObject["objects"], Array<Radio>::class.java).toList()
                podcastList = null
                playlistList = null
            }
            MediaItemType.LIST -> {
                playlistList = gson.fromJson(jsonObject["objects"], Array<AudioPlaylist>::class.java).toList()
                podcastList = null
                radioList = null
            }
            else -> {
                podcastList = null
                radioList = null
                playlistList = null
            }
        }

        return HomeCarouselItemResponse(
            name = name,
            carouselId = carouselId,
            type = type,
            podcastList = podcastList,
            radioList = radioList,
            playlistList = playlistList,
            action = validAction
        )
    }
}

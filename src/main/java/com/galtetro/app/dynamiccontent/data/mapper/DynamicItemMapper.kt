/*
 * Deserializes one dynamic content entry. Its type string picks which model the nested item
 * element is parsed into, and the result carries that single model plus the resolved type. A
 * per-call Gson registers this mapper together with the custom, alert and tracking mappers, so
 * nested entries reuse the same rules. Work runs in two guarded stages: model parsing first, then
 * story post-processing.
 */
package com.galtetro.app.dynamiccontent.data.mapper

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.galtetro.app.api.typeadapter.BooleanTypeAdapter
import com.galtetro.app.api.typeadapter.LongTypeAdapter
import com.galtetro.app.data.mapper.TrackingEventMapper
import com.galtetro.app.dynamiccontent.data.model.CustomItemDto
import com.galtetro.app.dynamiccontent.data.model.DynamicItemResponse
import com.galtetro.app.dynamiccontent.data.model.DynamicItemType
import com.galtetro.app.dynamiccontent.data.model.StoryGroupResponse
import com.galtetro.app.dynamiccontent.data.model.alertmodels.AlertResponse
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.app.model.TrackingEvent
import com.galtetro.app.model.community.PostStory
import logging.Logger
import java.lang.reflect.Modifier
import java.lang.reflect.Type

/**
 * Mapper to parse JSON of type DynamicItemResponse to DynamicItemResponse model.
 *
 * If parsing the item fails an error is logged and an item of type NONE is returned.
 */
class DynamicItemMapper : JsonDeserializer<DynamicItemResponse> {

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DynamicItemResponse {
        val jsonObject = json.asJsonObject
        // NONE is the fallback when type is absent or not a string; the empty catch keeps that
        // default instead of failing the entry.
        var type = "NONE"
        try {
            type = jsonObject.get("type").asString
        } catch (e: Exception) {
        }

        // PROGRAM is treated as an alias, so a type of "PROGRAM" parses the item as a Podcast.
        if(type == "PROGRAM") {
            type = "PODCAST"
        }
        // Checking the names first avoids the exception valueOf throws on an unknown type; such a
        // type becomes NONE and leaves every model null.
        val enums = DynamicItemType.values().map { it.toString() }
        var typeEnum = if(enums.contains(type)) DynamicItemType.valueOf(type) else DynamicItemType.NONE

        // Registering DynamicItemMapper itself lets any DynamicItemResponse nested inside the item
        // go through this same logic.
        val gson = GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .registerTypeAdapter(TrackingEvent::class.java, TrackingEventMapper())
                .registerTypeAdapter(Long::class.java, LongTypeAdapter())
                .registerTypeAdapter(Long::class.javaObjectType, LongTypeAdapter())
                .registerTypeAdapter(Boolean::class.java, BooleanTypeAdapter())
                .registerTypeAdapter(Boolean::class.javaObjectType, BooleanTypeAdapter())
                .registerTypeAdapter(CustomItemDto::class.java,
                        CarouselPillMapper()
                )
                .registerTypeAdapter(DynamicItemResponse::class.java, DynamicItemMapper())
                .registerTypeAdapter(AlertResponse::class.java, AlertResponseMapper())
                .setLenient()
                .create()
        // When item is missing, Gson returns null, so the chosen model stays null.
        val item = jsonObject.get("item")


        // At most one of these is assigned below, matching the resolved type; the rest are passed
        // on as null.
        var podcast: Podcast? = null
        var program: AudioPlaylist? = null
        var audio: Audio? = null
        var radio: Radio? = null
        var postStory: PostStory? = null
        var customItemDto: CustomItemDto? = null
        var storyGroupResponse: StoryGroupResponse? = null
        var alert: AlertResponse? = null

        try {
            when (typeEnum) {
                DynamicItemType.AUDIO -> audio = gson.fromJson<Audio>(item, Audio::class.java)
                DynamicItemType.PODCAST -> podcast = gson.fromJson<Podcast>(item, Podcast::class.java)
                DynamicItemType.LIST -> program = gson.fromJson<AudioPlaylist>(item, AudioPlaylist::class.java)
                DynamicItemType.RADIO -> radio = gson.fromJson<Radio>(item, Radio::class.java)
                DynamicItemType.POST -> postStory = gson.fromJson<PostStory>(item, PostStory::class.java)
                DynamicItemType.CUSTOM -> {
                    customItemDto = gson.fromJson<CustomItemDto>(
                        item, CustomItemDto::class.java
                    )
                }
                // STORY and STORY_AD parse the same StoryGroupResponse and are told apart only by
                // the post-processing step below.
                DynamicItemType.STORY -> storyGroupResponse = gson.fromJson<StoryGroupResponse>(item, StoryGroupResponse::class.java)
                DynamicItemType.STORY_AD -> storyGroupResponse = gson.fromJson<StoryGroupResponse>(item, StoryGroupResponse::class.java)
                DynamicItemType.ALERT -> {
                    alert = gson.fromJson<AlertResponse>(item, AlertResponse::class.java)
                }
                else -> {}
            }
        }catch (e: Exception) {
            storyGroupResponse = null
            Logger.error("Error parsing $typeEnum: \n $item")
            Logger.error("Cause ${e.message}")
            e.printStackTrace()
            // Resetting to NONE also skips the story step below, which runs only for STORY or
            // STORY_AD.
            typeEnum = DynamicItemType.NONE
        }
        try {
            // The !! assumes a parsed group. If item was absent the group is null, and the
            // resulting NullPointerException is caught below, turning the entry into NONE.
            if (typeEnum == DynamicItemType.STORY) {
                storyGroupResponse!!.isStoryAd = false
                Logger.info("STORY $storyGroupResponse")
            } else if (typeEnum == DynamicItemType.STORY_AD) {
                storyGroupResponse!!.isStoryAd = true
                // A story ad replaces any parsed story list with a single NONE placeholder entry.
                storyGroupResponse!!.storyList = listOf(DynamicItemResponse(type = DynamicItemType.NONE))
                Logger.info("STORY_AD $storyGroupResponse")
            }
        }catch (e: Exception) {
            Logger.error("Error parsing $typeEnum: \n $item")
            Logger.error("Cause ${e.message}")
            e.printStackTrace()
            typeEnum = DynamicItemType.NONE
        }

        // The arguments are positional, so their order must follow the DynamicItemResponse
        // constructor; the seventh slot is always null.
        return DynamicItemResponse(
                podcast,
                program,
                audio,
                radio,
                postStory,
                customItemDto,
                null,
                storyGroupResponse,
                alert,
                typeEnum
        )
    }
}

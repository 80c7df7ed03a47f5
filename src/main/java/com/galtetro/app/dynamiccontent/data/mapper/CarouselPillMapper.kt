/*
 * Parses a carousel pill into a CustomItemDto. Four plain string fields are read straight from the
 * object. Only the nested action goes to a per-call Gson instance, whose
 * CarouselPillNavigationMapper turns it into a CarouselPillNavigation.
 */
package com.galtetro.app.dynamiccontent.data.mapper

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.galtetro.app.api.typeadapter.BooleanTypeAdapter
import com.galtetro.app.api.typeadapter.LongTypeAdapter
import com.galtetro.app.dynamiccontent.data.model.CarouselPillNavigation
import com.galtetro.app.dynamiccontent.data.model.CustomItemDto
import java.lang.reflect.Modifier
import java.lang.reflect.Type

class CarouselPillMapper : JsonDeserializer<CustomItemDto> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CustomItemDto {
        val jsonObject = json.asJsonObject
        // id, title, subtitle and image are required: a missing key or a JSON null makes asString
        // throw, which fails the whole pill.
        val id = jsonObject.get("id").asString
        val title = jsonObject.get("title").asString
        val subtitle = jsonObject.get("subtitle").asString
        val image = jsonObject.get("image").asString
        // The configuration matches AlertResponseMapper, so nested numbers, booleans and
        // navigation parse the same way in both.
        val gson = GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
            .registerTypeAdapter(Long::class.java, LongTypeAdapter())
            .registerTypeAdapter(Long::class.javaObjectType, LongTypeAdapter())
            .registerTypeAdapter(Boolean::class.java, BooleanTypeAdapter())
            .registerTypeAdapter(Boolean::class.javaObjectType, BooleanTypeAdapter())
            .registerTypeAdapter(CarouselPillNavigation::class.java,
                CarouselPillNavigationMapper()
            )
            .setLenient()
            .create()
        // An absent action gives a null navigation, while an action whose type names no
        // NavigationType constant throws from CarouselPillNavigationMapper.
        val action = gson.fromJson(
            jsonObject.get("action"),
            CarouselPillNavigation::class.java)
        return CustomItemDto(
                itemId = id,
                navigation = action,
                title = title,
                subtitle = subtitle,
                image = image
        )
    }

}

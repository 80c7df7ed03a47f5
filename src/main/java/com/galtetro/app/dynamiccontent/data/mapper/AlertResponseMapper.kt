/*
 * Builds an AlertResponse from an alert JSON object. The id is read as a plain string, and each
 * remaining part goes to a Gson instance created on every call. That instance shares the Long and
 * Boolean adapters and CarouselPillNavigationMapper with the other mappers in this package.
 */
package com.galtetro.app.dynamiccontent.data.mapper

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.galtetro.app.api.typeadapter.BooleanTypeAdapter
import com.galtetro.app.api.typeadapter.LongTypeAdapter
import com.galtetro.app.dynamiccontent.data.model.CarouselPillNavigation
import com.galtetro.app.dynamiccontent.data.model.alertmodels.AlertResponse
import java.lang.reflect.Modifier
import java.lang.reflect.Type

class AlertResponseMapper : JsonDeserializer<AlertResponse> {

    override fun deserialize(
        json: JsonElement, typeOfT: Type, context: JsonDeserializationContext
    ): AlertResponse {
        val jsonObject = json.asJsonObject

        // A missing id makes this call throw, and DynamicItemMapper catches that and downgrades
        // the whole entry to NONE.
        val id = jsonObject.get("id").asString

        // Fields declared final, transient or static are skipped, so only non-final model fields
        // are filled.
        val gson = GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
            .registerTypeAdapter(Long::class.java, LongTypeAdapter())
            .registerTypeAdapter(Long::class.javaObjectType, LongTypeAdapter())
            .registerTypeAdapter(Boolean::class.java, BooleanTypeAdapter())
            .registerTypeAdapter(Boolean::class.javaObjectType, BooleanTypeAdapter())
            .registerTypeAdapter(
                CarouselPillNavigation::class.java,
                CarouselPillNavigationMapper()
            )
            .setLenient()
            .create()

        // The anonymous TypeToken subclass keeps the List element type, which erasure would
        // otherwise drop.
        val buttonsType = object : TypeToken<List<AlertResponse.Buttons>>() {
        }.type

        // Gson returns null for a missing element, so each absent part becomes null instead of
        // failing.
        val closeButton = gson.fromJson<AlertResponse.CloseButton>(jsonObject.get("closeButton"), AlertResponse.CloseButton::class.java)
        val headImage = gson.fromJson<AlertResponse.HeadImage>(jsonObject.get("headImage"), AlertResponse.HeadImage::class.java)
        val title = gson.fromJson<AlertResponse.Title>(jsonObject.get("title"), AlertResponse.Title::class.java)
        val description = gson.fromJson<AlertResponse.Description>(jsonObject.get("description"), AlertResponse.Description::class.java)
        val buttons = gson.fromJson<List<AlertResponse.Buttons>>(jsonObject.get("buttons"), buttonsType)
        
        return AlertResponse(
            itemId = id,
            closeButton = closeButton,
            headImage = headImage,
            title = title,
            description = description,
            buttons = buttons
        )
    }
}

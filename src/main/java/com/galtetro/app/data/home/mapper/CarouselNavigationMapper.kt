/*
 * Gson deserializer that builds a CarouselNavigationDto from a JSON object's title, uri and type
 * fields, turning type into a NavigationType by its constant name; HomeCarouselMapper registers it
 * for a carousel's action.
 */
package com.galtetro.app.data.home.mapper

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.galtetro.app.data.home.model.CarouselNavigationDto
import com.galtetro.core.navigation.data.model.NavigationType
import java.lang.reflect.Type

class CarouselNavigationMapper : JsonDeserializer<CarouselNavigationDto> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): CarouselNavigationDto {
        val jsonObject = json.asJsonObject

        // A missing title, uri or type field yields null here, so asString fails, and a type
        // string matching no NavigationType constant makes valueOf throw.
        val title = jsonObject["title"].asString
        val uri = jsonObject["uri"].asString
        val navigationTypeValue = jsonObject["type"].asString
        val navigationType = NavigationType.valueOf(navigationTypeValue)

        return CarouselNavigationDto(
            _title = title,
            _uri = uri,
            _navigationType = navigationType
        )
    }
}

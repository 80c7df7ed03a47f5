/*
 * Reads a navigation object's uri and type strings into a CarouselPillNavigation, matching the
 * type string to a NavigationType constant by name.
 */
package com.galtetro.app.dynamiccontent.data.mapper

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.galtetro.app.dynamiccontent.data.model.CarouselPillNavigation
import com.galtetro.core.navigation.data.model.NavigationType
import java.lang.reflect.Type
import java.util.Locale

class CarouselPillNavigationMapper : JsonDeserializer<CarouselPillNavigation> {

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CarouselPillNavigation {
        val jsonObject = json.asJsonObject
        val uri = jsonObject.get("uri").asString
        val typeString = jsonObject.get("type").asString
        // Locale.ROOT keeps upper-casing independent of the device language; for example "web" is
        // looked up as "WEB", and a name with no matching constant throws
        // IllegalArgumentException.
        val type = NavigationType.valueOf(typeString.uppercase(Locale.ROOT))
        return CarouselPillNavigation(uri, type)
    }
}

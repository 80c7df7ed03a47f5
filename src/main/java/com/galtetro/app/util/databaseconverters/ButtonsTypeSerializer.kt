/*
 * Converts alert-button lists to and from JSON text for a database column: serialize writes any
 * object with Gson, and deserialize reads the string back as List<DynamicAlertButtonsDto>.
 */
package com.galtetro.app.util.databaseconverters

import com.activeandroid.serializer.TypeSerializer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galtetro.app.dynamiccontent.data.model.alertmodels.DynamicAlertButtonsDto

class ButtonsTypeSerializer : TypeSerializer() {

    override fun getDeserializedType(): Class<*> = List::class.java

    override fun getSerializedType() = String::class.java

    override fun serialize(data: Any): String = Gson().toJson(data)

    override fun deserialize(data: Any): List<DynamicAlertButtonsDto> {
        // The anonymous TypeToken keeps the element type, which List::class.java alone loses.
        val type = object : TypeToken<List<DynamicAlertButtonsDto>>() {}.type
        return Gson().fromJson(data as String, type)
    }
}

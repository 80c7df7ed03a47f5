package com.galtetro.app.api.typeadapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * TypeAdapter that reads a JSON boolean, a number (non-zero is true) or a string ("1" is true).
 * A JSON null is read as null.
 */
class BooleanTypeAdapter : TypeAdapter<Boolean>() {

    override fun read(reader: JsonReader): Boolean? {
        return when (reader.peek()) {
            JsonToken.BOOLEAN -> reader.nextBoolean()
            // nextInt throws if the number is not a whole int, so 1.5 fails instead of reading as
            // true.
            JsonToken.NUMBER -> reader.nextInt() != 0
            // Any other string, including "true" or "0", reads as false.
            JsonToken.STRING -> reader.nextString() == "1"
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            else -> throw IllegalStateException("Expected BOOLEAN or NUMBER but was ${reader.peek()}")
        }
    }

    override fun write(writer: JsonWriter, value: Boolean?) {
        if (value == null) writer.nullValue() else writer.value(value)
    }
}

/*
 * Serializes any JsonPrimitive by dispatching to JsonNullSerializer or JsonLiteralSerializer. It
 * decodes by reading a whole element and checking that it is a primitive.
 */
package app.json

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.internal.JsonDecodingException

@OptIn(InternalSerializationApi::class)
internal object JsonPrimitiveSerializer : KSerializer<JsonPrimitive> {

    override val descriptor: SerialDescriptor =
        buildSerialDescriptor("kotlinx.serialization.json.JsonPrimitive", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: JsonPrimitive) {
        encoder.verifyJsonEncoder()
        // JsonNull is checked first; every other value is cast to JsonLiteral, so a primitive of
        // any other subtype throws ClassCastException here.
        if (value is JsonNull) {
            encoder.encodeSerializableValue(JsonNullSerializer, JsonNull)
        } else {
            encoder.encodeSerializableValue(JsonLiteralSerializer, value as JsonLiteral)
        }
    }

    override fun deserialize(decoder: Decoder): JsonPrimitive {
        val input = decoder.asJsonDecoder()
        val element = input.decodeJsonElement()
        // Both null and literal elements pass this check; objects and arrays throw
        // JsonDecodingException with position -1 and the element's text.
        return element as? JsonPrimitive
            ?: throw JsonDecodingException(-1, "Unexpected JSON element, expected JsonPrimitive, had ${element::class}",
                element.toString())
    }
}

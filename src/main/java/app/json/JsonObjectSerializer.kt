/*
 * Serializes JsonObject as a map from String keys to JsonElement values, handing all work to
 * MapSerializer and only renaming the descriptor.
 */
package app.json

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonObject

internal object JsonObjectSerializer : KSerializer<JsonObject> {
    override val descriptor: SerialDescriptor = JsonObjectDescriptor

    // Map descriptor of String to JsonElement, reported under the JsonObject serial name
    private object JsonObjectDescriptor :
        SerialDescriptor by MapSerializer(String.serializer(), JsonElementSerializer).descriptor {
        override val serialName: String = "kotlinx.serialization.json.JsonObject"
    }

    override fun deserialize(decoder: Decoder): JsonObject {
        decoder.verifyNullDecoder()
        // A new MapSerializer is built on each call, and the decoded Map is wrapped in a
        // JsonObject.
        return JsonObject(MapSerializer(String.serializer(), JsonElementSerializer).deserialize(decoder))
    }

    override fun serialize(encoder: Encoder, value: JsonObject) {
        encoder.verifyJsonEncoder()
        // JsonObject is itself a Map<String, JsonElement>, so it goes to the map serializer
        // without conversion.
        MapSerializer(String.serializer(), JsonElementSerializer).serialize(encoder, value)
    }
}

/*
 * Reads and writes JsonLiteral values through JSON decoders and encoders. Decoding accepts a
 * parsed element only when it already is a JsonLiteral. Encoding writes quoted literals as strings
 * and tries typed primitives in a fixed order for unquoted ones.
 */
package app.json

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.internal.JsonDecodingException

internal object JsonLiteralSerializer : KSerializer<JsonLiteral> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("kotlinx.serialization.json.JsonLiteral", PrimitiveKind.STRING)

    /**
     * The whole element is parsed first; anything that is not a JsonLiteral, such as an object or
     * array, throws JsonDecodingException with position -1 and the element's text.
     */
    override fun deserialize(decoder: Decoder): JsonLiteral {
        val input = decoder.asJsonDecoder()
        val element = input.decodeJsonElement()
        return element as? JsonLiteral
                ?: throw JsonDecodingException(
                    -1,
                    "Unexpected JSON element, expected JsonLiteral, had ${element::class}",
                    element.toString()
                )
    }

    override fun serialize(encoder: Encoder, value: JsonLiteral) {
        encoder.verifyJsonEncoder()
        when (value.isString) {
            true -> encoder.encodeString(value.content)
            else -> {
                // Order matters: "5" is written as a Long rather than a Double; "1.5" fails the
                // Long and ULong parses and goes out as a Double; "true" reaches the boolean
                // check; any other unquoted text falls back to a plain string.
                val long = value.longOrNull
                if (long != null) encoder.encodeLong(long)
                else {
                    // Values beyond the Long range are written as unsigned longs
                    val ulong = value.content.toULongOrNull()
                    // For example "18446744073709551615" overflows Long but parses as ULong;
                    // toLong() keeps its bits as -1, and that value goes to the encoder returned
                    // for the ULong descriptor.
                    if(ulong != null) encoder.encodeInline(ULong.serializer().descriptor)
                        .encodeLong(ulong.toLong())
                    else {
                        val double = value.doubleOrNull
                        if (double != null) encoder.encodeDouble(double)
                        else {
                            val boolean = value.booleanOrNull
                            if (boolean != null) encoder.encodeBoolean(boolean)
                            else encoder.encodeString(value.content)
                        }
                    }
                }
            }
        }
    }
}

package app.json

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder

/** The serializer of any JSON element, as the library declares it on [JsonElement]. */
internal val JsonElementSerializer: KSerializer<JsonElement> = JsonElement.serializer()

/** This decoder as a [JsonDecoder]; the JSON serializers here work with the Json format only. */
internal fun Decoder.asJsonDecoder(): JsonDecoder = this as? JsonDecoder
    ?: throw IllegalStateException("This serializer can be used only with the Json format, not with ${this::class}")

/** Fails unless this decoder reads JSON. */
internal fun Decoder.verifyNullDecoder() {
    asJsonDecoder()
}

/** Fails unless this encoder writes JSON. */
internal fun Encoder.verifyJsonEncoder() {
    this as? JsonEncoder
        ?: throw IllegalStateException("This serializer can be used only with the Json format, not with ${this::class}")
}

/** Input that is not the JSON these serializers expect. */
internal class JsonDecodingException(message: String) : SerializationException(message)

/*
 * Converts CRDTState to and from JSON by way of a JsonElement tree. Decoding reads the whole tree
 * and hands it to CommandParser.parseRoot. Encoding writes the element returned by the state's
 * serialize().
 */
package app.result

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonElement

object CRDTStateSerializer : KSerializer<CRDTState> {
    /**
     * The descriptor borrows JsonElement's shape under the name CRDTState. Since JsonElement needs
     * the Json format, so does this serializer.
     */
    override val descriptor: SerialDescriptor =
        SerialDescriptor("CRDTState", JsonElement.serializer().descriptor)

    override fun deserialize(decoder: Decoder): CRDTState =
        CommandParser.parseRoot(decoder.decodeSerializableValue(JsonElement.serializer()))

    override fun serialize(encoder: Encoder, value: CRDTState) {
        val element = value.serialize()
        encoder.encodeSerializableValue(JsonElement.serializer(), element)
    }
}

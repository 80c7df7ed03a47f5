/*
 * Turns JSON into the QJson tree and only reads, never writes. Input is first decoded as a generic
 * JsonElement and then walked recursively. Each node kind is chosen by element type, and for
 * objects by which keys are present.
 */
package interpreter

import interpreter.QJson.FunctionCall
import interpreter.QJson.FunctionRef
import interpreter.QJson.QArray
import interpreter.QJson.QValue.QBoolean
import interpreter.QJson.QValue.QDouble
import interpreter.QJson.QValue.QLong
import interpreter.QJson.QValue.QNull
import interpreter.QJson.QValue.QString
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.serializer

object QJsonSerializer : KSerializer<QJson> {
  private fun parseElement(it: JsonElement): QJson =
      when (it) {
        is JsonArray -> QArray(it.map { parseElement(it) })
        is JsonObject -> when {
          "r" in it -> FunctionRef(it.getValue("r").jsonPrimitive.content)
          "c" in it && "i" in it -> {
            // An object with an r key has already become a FunctionRef, so c and i are read only
            // when r is absent.
            val command = it.getValue("c").jsonPrimitive.content
            // The i key was checked above, so the lookup is non-null. A non-array value makes
            // jsonArray throw.
            val params = it["i"]!!.jsonArray.map {
              parseElement(it)
            }
            FunctionCall(command, params)
          }
          else -> throw IllegalArgumentException("Cannot deserialize: $it")
        }
        // Unquoted literals are booleans, decimals (containing '.') or longs
        is JsonPrimitive -> when {
          it.isString -> QString(it.content)
          // JsonNull is not a string, so it is checked here after strings, and a quoted "null"
          // stays a QString.
          it == JsonNull -> QNull
          it.content == "true" || it.content == "false" -> QBoolean(it.content.toBoolean())
          // For example, 1.5 becomes QDouble(1.5) and 15 falls through to QLong(15). A number
          // without '.', such as 1e5, reaches toLong, which throws NumberFormatException.
          it.content.contains('.') -> QDouble(it.content.toDouble())
          else -> QLong(it.content.toLong())
        }

        else -> throw IllegalArgumentException("Cannot deserialize: $it")
      }

  override fun deserialize(decoder: Decoder): QJson = parseElement(decoder.decodeSerializableValue(jsonElementSerializer))
  private val jsonElementSerializer = serializer<JsonElement>()
  override fun serialize(encoder: Encoder, value: QJson) {
    // Encoding any QJson throws IllegalStateException.
    error("Attempt to serialize QJson to JSON")
  }

  /**
   * Object properties initialize in order, so jsonElementSerializer is already set when this line
   * reuses its descriptor.
   */
  override val descriptor: SerialDescriptor = jsonElementSerializer.descriptor
}

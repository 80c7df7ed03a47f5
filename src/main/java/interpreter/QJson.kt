/*
 * Models parsed query JSON as a closed tree of scalar values, arrays, function calls with a
 * command and parameters, and references to a command by name.
 */
package interpreter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable(with = QJsonSerializer::class)
sealed interface QJson {
  sealed interface QValue : QJson {
    @JvmInline value class QBoolean(val value: Boolean) : QValue
    @JvmInline value class QString(val value: String) : QValue
    @JvmInline value class QLong(val value: Long) : QValue
    @JvmInline value class QDouble(val value: Double) : QValue
    object QNull : QValue
  }

  @JvmInline value class QArray(val value: List<QJson>) : QJson
  /**
   * The names c and i match the object keys that QJsonSerializer reads when it builds a call.
   */
  @Serializable data class FunctionCall(@SerialName(value = "c") val command: String, @SerialName(value = "i") val params: List<QJson>) : QJson
  data class FunctionRef(val command: String) : QJson
}

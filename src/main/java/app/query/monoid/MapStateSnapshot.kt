package app.query.monoid

import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

internal class MapStateSnapshot(override val states: Map<String, QueryState>) : StateSnapshot() {
  /**
   * Encodes a JSON object keyed by state name, with each value a QueryState object.
   */
  override fun toJson(): String {
    return Json.encodeToString(
      MapSerializer(String.serializer(), QueryState.serializer()), states
    )
  }

}

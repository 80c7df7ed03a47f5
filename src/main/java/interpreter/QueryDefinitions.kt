/*
 * Holds a deserialized query bundle: named top-level function calls plus lookup tables. The two
 * nullable tables default to null when the input leaves them out.
 */
package interpreter

import kotlinx.serialization.Serializable

@Serializable
data class QueryDefinitions(
  val queries: Map<String, QJson.FunctionCall>,
  val literalsLookup: List<String>,
  val eventsLookup: List<String>,
  val propertiesLookup: List<List<String>>,
  val ahoCorasickLookup: List<List<Map<String, Int>>>? = null,
  val eventSegments: Map<String, List<String>>,
  val stateSyncReplays: List<String>,
  val subexpressionsLookup: List<QJson>? = null,
)

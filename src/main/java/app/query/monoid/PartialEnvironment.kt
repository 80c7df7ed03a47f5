/*
 * Optional environment values; null fields mean that no value was given.
 */
package app.query.monoid

data class PartialEnvironment(
    val sessionId: String? = null,
    val viewId: String? = null,
    val segments: Map<String, Map<String, Boolean>>? = null,
    val lookalikeModels: Map<String, Map<String, Map<String, Double>>>? = null,
)

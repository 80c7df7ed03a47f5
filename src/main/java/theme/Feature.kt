/*
 * A toggleable feature; FeatureRegistry returns defaultValue when no registered provider supports
 * it.
 */
package theme

interface Feature {
    val defaultValue: Boolean
}

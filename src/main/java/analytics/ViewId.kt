/*
 * Inline wrapper that keeps view id strings apart from other strings.
 */
package analytics

@JvmInline
internal value class ViewId(
    val s: String
)

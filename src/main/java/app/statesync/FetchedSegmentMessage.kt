/*
 * Ignores its String argument and always returns the same fixed message.
 */
package app.statesync

internal object FetchedSegmentMessage : (String) -> String {
    override fun invoke(p1: String) = "Fetched segment information"
}

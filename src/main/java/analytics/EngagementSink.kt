/*
 * Receives progress fractions for a view and can be paused, resumed and closed.
 */
package analytics

import java.io.Closeable

interface EngagementSink : Closeable {
    fun setProgress(fraction: Float)

    fun pause()
    fun resume()
}

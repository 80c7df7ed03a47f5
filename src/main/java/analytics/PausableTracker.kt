package analytics

import java.io.Closeable

/**
 * Pausable, closeable view tracker; PageviewTracker starts its sink already resumed.
 */
interface PausableTracker : ScreensCache, Closeable {
    /**
     * Resumes tracking of this view.
     */
    fun resume()

    /**
     * Pauses tracking of this view.
     */
    fun pause()
}

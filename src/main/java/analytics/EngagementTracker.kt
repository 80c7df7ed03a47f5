/*
 * Extends ScreensCache with one stop call, which ViewEngagementTracker implements.
 */
package analytics

interface EngagementTracker : ScreensCache {
    fun stop()
}

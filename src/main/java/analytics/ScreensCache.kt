package analytics

/**
 * A tracker of one shown screen: the common side of view trackers (PausableTracker) and engagement
 * trackers (EngagementTracker), so either can be kept as the screen's tracker.
 */
interface ScreensCache

package app.events2

/**
 * SessionManager ignores refresh while it has no session.
 */
interface ActivityTracker {
    /**
     * Refresh timer if used
     */
    fun refresh()
}

package app.lifecycle

/**
 * Told when the app comes back to the foreground; ResourceController starts its resource again.
 */
interface ResumeListener {
    fun onResume()
}

package playback

/**
 * A screen's presenter as its screen drives it through the screen's lifecycle: the screen
 * attaches itself with [load], then starts, resumes, pauses and stops it, and releases it when
 * it goes away.
 */
interface Player<V> {
    fun load(view: V)
    fun reset2()
    fun start()
    fun resume()
    fun pause()
    fun stop()
    fun release()

    /** The screen's dark theme and whether its ads must be loaded again. */
    fun setFlags(darkTheme: Boolean, reloadAds: Boolean)

    /** Whether the screen is hidden while its content loads. */
    fun setLoading(hidden: Boolean)
}

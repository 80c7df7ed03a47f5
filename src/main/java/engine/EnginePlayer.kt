package engine

/** The playback side of the preview player. */
interface EnginePlayer {
    /** Builds the player; the other calls need it. */
    fun initialize()

    /** Plays the current item of the queue. */
    fun play()

    /** Stops playback and frees the player, its ads loader and its notification. */
    fun release()
}

package logging2

import java.util.Random

class ThreadLocalRandomSource : AbstractRandom() {
    /** Thread local holder of a random. */
    private val state = ThreadLocalRandomState()

    /**
     * Retrieves the random attached to the current Thread.
     */
    override val random: Random get() = state.get()
}

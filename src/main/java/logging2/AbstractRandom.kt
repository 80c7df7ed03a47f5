/*
 * Implements RandomSource by forwarding to the java.util.Random that a subclass supplies through
 * random.
 */
package logging2

import java.util.Random

abstract class AbstractRandom : RandomSource() {
    abstract val random: Random

    override fun nextBits(bitCount: Int): Int =
        takeUpperBits(random.nextInt(), bitCount)

    override fun nextInt2(): Int = random.nextInt()

    override fun nextIntBounded(bound: Int): Int = random.nextInt(bound)

    override fun nextLong2(): Long = random.nextLong()
}

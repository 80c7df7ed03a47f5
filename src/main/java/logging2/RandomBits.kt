package logging2

import java.util.Random

/** Keeps the upper [bitCount] bits of [value] as a non-negative number; 0 bits gives 0. */
internal fun takeUpperBits(value: Int, bitCount: Int): Int =
    value.ushr(32 - bitCount) and (-bitCount).shr(31)

/** Base-2 logarithm of a positive [value], rounded down: the index of its highest set bit. */
internal fun log2(value: Int): Int = 31 - Integer.numberOfLeadingZeros(value)

internal fun checkRange(from: Int, until: Int) =
    require(until > from) { "Random range is empty: [$from, $until)." }

internal fun checkRangeLong(from: Long, until: Long) =
    require(until > from) { "Random range is empty: [$from, $until)." }

/** One [Random] per thread, created on the thread's first use. */
internal class ThreadLocalRandomState : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}

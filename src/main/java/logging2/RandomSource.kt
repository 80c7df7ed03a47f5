package logging2

import java.io.Serializable
import util.Platform2

abstract class RandomSource {

    /**
     * Gets a platform-default implementation of [RandomSource].
     */
    public companion object Default : RandomSource(), Serializable {
        /**
         * The platform implementation is chosen once, when Default is first initialised.
         */
        private val implementation: RandomSource = Platform2.IMPL.createLogger()

        override fun nextBits(bitCount: Int): Int = implementation.nextBits(bitCount)

        override fun nextInt2(): Int = implementation.nextInt2()

        override fun nextIntBounded(bound: Int): Int = implementation.nextIntBounded(bound)

        override fun nextIntRange(from: Int, until: Int): Int = implementation.nextIntRange(from, until)

        override fun nextLongBounded(bound: Long): Long = implementation.nextLongBounded(bound)

        override fun nextLongRange(from: Long, until: Long): Long = implementation.nextLongRange(from, until)

        override fun nextLong2(): Long = implementation.nextLong2()

        /**
         * Serializing writes the proxy, so deserializing resolves back to this single companion
         * instance.
         */
        private fun writeReplace(): Any = SerialProxy

        /** Serialized form that resolves back to the default instance. */
        private object SerialProxy : Serializable {
            private const val serialVersionUID = 0L

            private fun readResolve(): Any = RandomSource
        }
    }

    /**
     * Returns a uniformly distributed random integer from the current random generator
     * that is greater than or equal to `from` and less than `until`.
     */
    open fun nextIntRange(from: Int, until: Int): Int {
        checkRange(from, until)
        // When the span exceeds Int.MAX_VALUE the subtraction wraps negative, for example from =
        // -2^31 and until = 0 gives Int.MIN_VALUE.
        val n = until - from

        // A wrapped Int.MIN_VALUE is still a span of exactly 2^31, a power of two.
        if (n > 0 || n == Int.MIN_VALUE) {
            // n and -n keeps only the lowest set bit, for example 12 and -12 = 4, so equality
            // means a single bit.
            return if ((n and -n) == n) { // n is a power of 2
                nextBits(log2(n)) + from
            } else {
                var v: Int
                do {
                    // Dropping the sign bit leaves a non-negative 31-bit value.
                    val bits: Int = nextInt2() ushr 1
                    v = bits % n
                } while (bits - v + (n - 1) < 0)
                v + from
            }
        } else {
            // The range covers more than half of all ints, so rejection needs fewer than two draws
            // on average.
            var v: Int = nextInt2()
            while (v < from || v >= until) v = nextInt2()
            return v
        }
    }

    /** Returns a uniformly distributed random non-negative [Long] number less than the specified [bound] value. */
    open fun nextLongBounded(bound: Long): Long = nextLongRange(0L, bound)

    /**
     * Returns a uniformly distributed random long from the current random generator
     * that is greater than or equal to `from` and less than `until`.
     */
    open fun nextLongRange(from: Long, until: Long): Long {
        checkRangeLong(from, until)
        val n = until - from
        var r: Long

        // A span above Long.MAX_VALUE, including exactly 2^63, wraps to zero or below and takes
        // the rejection branch.
        if (n > 0) {
            if ((-n and n) == n) { // n is a power of 2
                // A power of two has one set bit, so exactly one of these halves is nonzero.
                val nLow = n.toInt()
                val nHigh = (n ushr 32).toInt()

                val result = if (nLow != 0) {
                    val nBits = log2(nLow)
                    val rInt = nextBits(nBits)
                    rInt.toLong() and 0xffff_ffffL
                } else if (nHigh == 1) {
                    val rInt = nextInt2()
                    rInt.toLong() and 0xffff_ffffL
                } else {
                    // For a span of 2^(32+k), k random high bits are combined with 32 random low
                    // bits.
                    val nbits = log2(nHigh)
                    (nextBits(nbits).toLong() shl 32) + nextInt2().toLong().and(0xffff_ffffL)
                }
                return result + from
            } else {
                do {
                    val bits: Long = nextLong2() ushr 1
                    r = bits % n
                } while (bits - r + (n - 1) < 0)

                return r + from
            }
        } else {
            while (true) {
                val rl = nextLong2()
                if (rl in from until until) return rl
            }
        }
    }

    /**
     * Returns a random [Int] number uniformly distributed between 0 (inclusive)
     * and [bound] (exclusive).
     */
    abstract fun nextIntBounded(bound: Int): Int

    /** Returns a random [Int] number uniformly distributed between 0 and 2^[bitCount] */
    abstract fun nextBits(bitCount: Int): Int

    /** Returns a random [Int] number uniformly distributed over all [Int] numbers */
    abstract fun nextInt2(): Int

    /**
     * Returns a random [Long] number uniformly distributed over all [Long] numbers
     */
    abstract fun nextLong2(): Long
}

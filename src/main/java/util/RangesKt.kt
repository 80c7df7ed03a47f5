/*
 * Computes the last element that a stepped progression actually reaches, for both Int and Long. It
 * uses a modulo that never goes negative, and a zero step throws.
 */
package util

fun getProgressionLastElement(start: Int, end: Int, step: Int): Int {
    if (step > 0) {
        // For start 1, end 9 and step 3, diffMod gives (0 - 1) mod 3 = 2, so the last element is
        // 7.
        return if (start >= end) end else end - diffMod(end, start, step)
    } else if (step < 0) {
        // Negative steps mirror the positive case, with start and end swapped and the step made
        // positive.
        return if (start <= end) end else end + diffMod(start, end, -step)
    } else {
        throw IllegalArgumentException("Step is zero.")
    }
}

private fun diffMod(a: Int, b: Int, c: Int): Int = mod(mod(a, c) - mod(b, c), c)

// Remainder that is never negative for a positive divisor
private fun mod(a: Int, b: Int): Int {
    val remainder = a % b
    return if (remainder < 0) remainder + b else remainder
}

fun getProgressionLastElementLong(start: Long, end: Long, step: Long): Long {
    if (step > 0) {
        return if (start >= end) end else end - diffModLong(end, start, step)
    } else if (step < 0) {
        return if (start <= end) end else end + diffModLong(start, end, -step)
    } else {
        throw IllegalArgumentException("Step is zero.")
    }
}

private fun diffModLong(a: Long, b: Long, c: Long): Long = modLong(modLong(a, c) - modLong(b, c), c)

private fun modLong(a: Long, b: Long): Long {
    val remainder = a % b
    return if (remainder < 0L) remainder + b else remainder
}

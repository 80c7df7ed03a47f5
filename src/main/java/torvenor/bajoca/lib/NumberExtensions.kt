/*
 * Turns hour, minute or day counts into milliseconds, widening to Long first so large counts don't
 * overflow Int.
 */
package torvenor.bajoca.lib

fun Int.toHours(): Long {
    return this.toLong() * 60 * 60 * 1000
}

fun Int.toMinutes(): Long {
    return this.toLong() * 60 * 1000
}

fun Int.toDays(): Long {
    return this.toLong() * 24 * 60 * 60 * 1000
}

fun Long.bytesToMb(): Float {
    if (this == 0L) {
        return 0.0f
    }
    return (this / 1024.0f) / 1024.0f
}

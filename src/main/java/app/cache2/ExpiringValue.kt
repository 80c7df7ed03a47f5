/*
 * Holds one value together with the time it was set; get returns null once the timeout has elapsed
 * since the last set.
 */
package app.cache2

import java.util.concurrent.TimeUnit

class ExpiringValue<T : Any>(private val timeoutUnits: Long, private val unit: TimeUnit, private val getCurrentTimeMillis: () -> Long) : ValueHolder<T> {
    private var valueWithTimestamp: Pair<T?, Long> = null to 0L

    private fun valueIfNotExpired(pair: Pair<T?, Long>): T? {
        val (t, timestamp) = pair
        // Expiry is inclusive: with 5 SECONDS, a value set at 1000 ms reads as null from 6000 ms
        // on.
        return if (getCurrentTimeMillis() - timestamp >= unit.toMillis(timeoutUnits)) {
            null
        } else {
            t
        }
    }

    override fun get() = valueIfNotExpired(valueWithTimestamp)

    override fun set(value: T) {
        valueWithTimestamp = value to getCurrentTimeMillis()
    }
}

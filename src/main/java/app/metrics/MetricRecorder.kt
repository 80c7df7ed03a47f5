/*
 * Declares timing, memory, single-metric and API-call recording for callers.
 */
package app.metrics

import com.welredor.android.metrics.ApiFunction

interface MetricRecorder {
    fun <T> measure(func: () -> T, create: (Long) -> Metric): T
    fun recordMemory()
    fun record(metric: Metric)
    fun <T : Any> trackApiCall(name: ApiFunction, func: () -> T): T
}

/*
 * Defines metric storage on top of abstract context and event primitives, and builds two
 * operations from them. recordMetric looks up the first context that matches sequence number,
 * usage and user. If none exists it inserts one, then stores the event under that context's id.
 * deleteMetrics removes the events, then drops their context once countMetricsFor reports none
 * left.
 */
package app.metrics2

import app.metricsdb.MetricContext2
import app.metricsdb.MetricEvent
import io.reactivex.Flowable
import java.util.Date
import tuple.getOrElse
import tuple.toOption

internal abstract class MetricsStore {
    abstract fun fetchContexts(): Flowable<List<MetricContext2>>

    abstract fun fetchMetrics(contextId: Long): Flowable<List<MetricEvent>>

    abstract fun count(): Int

    protected abstract fun insertContext(context: MetricContext2): Long

    protected abstract fun queryContexts(
        sequenceNumber: Int,
        usage: Int,
        userId: String
    ): List<MetricContext2>

    protected abstract fun insertMetric(metric: MetricEvent): Long

    protected abstract fun deleteMetrics(vararg metrics: MetricEvent): Int

    protected abstract fun countMetricsFor(contextId: Long): Int

    protected abstract fun deleteContext(context: MetricContext2): Int

    /**
     * Removes the metrics, then the context if it has no stored metrics afterwards, so a context
     * whose last metrics were published leaves no orphan.
     */
    open fun deleteMetrics(
        context: MetricContext2,
        metrics: List<MetricEvent>
    ) {
        // The spread selects the protected vararg overload. An empty list deletes nothing, but the
        // context is still removed if it has no metrics.
        deleteMetrics(*metrics.toTypedArray())

        if (countMetricsFor(context.id) == 0) {
            deleteContext(context)
        }
    }

    open fun recordMetric(
        usage: Int,
        sequenceNumber: Int,
        currentUserId: String?,
        name: String,
        eventValue: Double,
        dimensions: Map<String, Any>,
        time: Date
    ) {
        // A null user id is queried and stored as an empty string, so null and "" share one
        // context. On a miss, the id returned by insertContext becomes the event's contextId, not
        // the 0 passed in.
        val currentContextId = firstContextId(sequenceNumber, usage, currentUserId).getOrElse { insert(usage, sequenceNumber, currentUserId) }

        val currentMetricEvent = MetricEvent(
            eventName = name,
            eventValue = eventValue,
            date = time,
            contextId = currentContextId,
            properties = dimensions
        )

        insertMetric(currentMetricEvent)
    }

    private fun firstContextId(
        sequenceNumber: Int,
        usage: Int,
        userId: String?
    ) =
        queryContexts(sequenceNumber, usage, userId.orEmpty())
            .firstOrNull()
            .toOption()
            .map(ContextIdSelector)

    private fun insert(
        usage: Int,
        sequenceNumber: Int,
        userId: String?
    ) = insertContext(MetricContext2(0, usage, sequenceNumber, userId.orEmpty()))
}

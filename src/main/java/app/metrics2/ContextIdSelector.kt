/*
 * Maps a MetricContext2 to its id, as a reusable mapping function.
 */
package app.metrics2

import app.metricsdb.MetricContext2

internal object ContextIdSelector : (MetricContext2) -> Long {
    override fun invoke(context: MetricContext2): Long {
        return context.id
    }
}

package app.statesync

import app.metrics.Metric

internal class MergeStatesMigrationTimeFn(
    private val receiver: Metric.a_3
) : (Long) -> Metric {
    /**
     * Passes the Long unchanged to mergeStatesMigrationTime on the bound receiver.
     */
    override fun invoke(p1: Long) = receiver.mergeStatesMigrationTime(p1)
}

package app.statesync

import app.metrics.Metric

internal class MergeStatesMigrationTimeRef(
    private val receiver: Metric.Factory
) : (Long) -> Metric {
    /**
     * Passes the Long unchanged to mergeStatesMigrationSeconds on the bound receiver.
     */
    override fun invoke(p1: Long) = receiver.mergeStatesMigrationSeconds(p1)
}

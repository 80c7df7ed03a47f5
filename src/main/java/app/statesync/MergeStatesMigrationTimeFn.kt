package app.statesync

import app.metrics.Metric

internal class MergeStatesMigrationTimeFn(
    private val receiver: Metric.Factory
) : (Long) -> Metric {
    /**
     * Passes the Long unchanged to mergeStatesMigrationSeconds on the bound receiver.
     */
    override fun invoke(millis: Long) = receiver.mergeStatesMigrationSeconds(millis)
}

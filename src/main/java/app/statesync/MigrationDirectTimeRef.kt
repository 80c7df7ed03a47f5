package app.statesync

import app.metrics.Metric

internal class MigrationDirectTimeRef(
    private val receiver: Metric.Factory
) : (Long) -> Metric {
    /**
     * Passes the Long unchanged to directStateMigrationSeconds on the bound receiver.
     */
    override fun invoke(millis: Long) = receiver.directStateMigrationSeconds(millis)
}

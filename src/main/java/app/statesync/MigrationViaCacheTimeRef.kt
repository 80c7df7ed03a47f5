package app.statesync

import app.metrics.Metric

internal class MigrationViaCacheTimeRef(
    private val receiver: Metric.Factory
) : (Long) -> Metric {
    /**
     * Passes the Long unchanged to cacheReplayMigrationSeconds on the bound receiver.
     */
    override fun invoke(millis: Long) = receiver.cacheReplayMigrationSeconds(millis)
}

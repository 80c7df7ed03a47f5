package app.statesync

import app.metrics.Metric

internal class MigrationViaCacheTimeRef(
    private val receiver: Metric.a_3
) : (Long) -> Metric {
    /**
     * Passes the Long unchanged to migrationViaCacheTime on the bound receiver.
     */
    override fun invoke(p1: Long) = receiver.migrationViaCacheTime(p1)
}

package app.statesync

import app.metrics.Metric

internal class MigrationDirectTimeRef(
    private val receiver: Metric.a_3
) : (Long) -> Metric {
    /**
     * Passes the Long unchanged to migrationDirectTime on the bound receiver.
     */
    override fun invoke(p1: Long) = receiver.migrationDirectTime(p1)
}

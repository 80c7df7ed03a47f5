package app.statesync

import app.metrics.Metric

internal object EventTimeMetricMapper : (Long) -> Metric {

    /**
     * Passes the Long argument unchanged to Metric.d.h and returns its Metric.
     */
    override fun invoke(p1: Long) = Metric.d.h(p1)
}

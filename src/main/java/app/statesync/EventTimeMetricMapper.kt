package app.statesync

import app.metrics.Metric

internal object EventTimeMetricMapper : (Long) -> Metric {

    /**
     * Passes the Long argument unchanged to eventsQuerylanguageSeconds and returns its Metric.
     */
    override fun invoke(p1: Long) = Metric.Factory.eventsQuerylanguageSeconds(p1)
}

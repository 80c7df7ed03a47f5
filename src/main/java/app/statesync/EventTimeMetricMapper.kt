package app.statesync

import app.metrics.Metric

internal object EventTimeMetricMapper : (Long) -> Metric {

    /**
     * Passes the Long argument unchanged to eventsQuerylanguageSeconds and returns its Metric.
     */
    override fun invoke(millis: Long) = Metric.Factory.eventsQuerylanguageSeconds(millis)
}

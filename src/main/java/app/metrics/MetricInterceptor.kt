package app.metrics

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import okhttp3.Interceptor
import okhttp3.Response

/**
 * `Interceptor` that tracks network requests by reading headers and reporting a metric based on their name and body
 * size.
 *
 * @param metricTracker the tracker to record recorded metrics in
 */
class MetricInterceptor(private val metricTracker: MetricRecorder) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Both the marker header and a Content-Length that parses as Int are needed; toIntOrNull
        // gives null for non-numeric or over-Int values.
        val metricNameAndSize = Option.fromNullable(request.header(TRACK_REQUEST_SIZE_METRIC_NAME))
            .flatMap { name ->
                Option.fromNullable(request.header("Content-Length"))
                    .flatMap { value -> Option.fromNullable(value.toIntOrNull()) }
                    .map { size -> name to size }
            }

        // In the None branch the request is sent unchanged, marker header included.
        return when (metricNameAndSize) {
            is None -> chain.proceed(request)
            is Some -> {
                val (name, size) = metricNameAndSize.value
                // The header value becomes the metric name and Content-Length becomes its value.
                metricTracker.record(Metric.namedTotal(name, size))

                // Only the marker header is dropped; every other header is kept.
                val newRequest = request.newBuilder()
                    // remove header so it is NOT sent to the network
                    .headers(request.headers.newBuilder().removeAll(TRACK_REQUEST_SIZE_METRIC_NAME).build())
                    .build()

                chain.proceed(newRequest)
            }
        }
    }

    companion object {
        const val TRACK_REQUEST_SIZE_METRIC_NAME = "TrackRequestSizeMetric"
    }
}

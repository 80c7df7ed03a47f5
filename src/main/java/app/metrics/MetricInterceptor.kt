package app.metrics

import tuple.d_2
import tuple.f_2
import tuple.h_2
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
        val metricNameAndSize = f_2.c(request.header(TRACK_REQUEST_SIZE_METRIC_NAME))
            .b { name ->
                f_2.c(request.header("Content-Length"))
                    .b { value -> f_2.c(value.toIntOrNull()) }
                    .d { size -> name to size }
            }

        // In the d_2 branch the request is sent unchanged, marker header included.
        return when (metricNameAndSize) {
            is d_2 -> chain.proceed(request)
            is h_2 -> {
                val (name, size) = metricNameAndSize.h()
                // The header value becomes the metric name and Content-Length becomes its value.
                metricTracker.trackMetric(Metric.namedTotal(name, size))

                // Only the marker header is dropped; every other header is kept.
                val newRequest = request.newBuilder()
                    // remove header so it is NOT sent to the network
                    .headers(request.headers().newBuilder().removeAll(TRACK_REQUEST_SIZE_METRIC_NAME).build())
                    .build()

                chain.proceed(newRequest)
            }
        }
    }

    companion object {
        const val TRACK_REQUEST_SIZE_METRIC_NAME = "TrackRequestSizeMetric"
    }
}

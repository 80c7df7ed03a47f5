/*
 * Applies a caller-supplied transformation to the shared SDK metrics.
 */
package app.metrics

import com.welredor.android.metrics.SdkMetrics

interface MetricsUpdater {
    fun update(block: (SdkMetrics) -> SdkMetrics?)
}

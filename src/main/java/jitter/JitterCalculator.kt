/*
 * Computes a deadline in milliseconds by converting the configured maximum jitter from seconds,
 * passing it to jitterDistributor and adding the current time. The call blocks until the first
 * config value arrives. On an error, or when no value arrives within five seconds, it reports the
 * error and uses zero jitter. If the stream completes empty, it returns 0.
 */
package jitter

import app.welredor.config.SdkConfigProvider
import com.welredor.android.config.api.model.SdkConfiguration
import io.reactivex.Scheduler
import reporting.ErrorReporter
import java.util.concurrent.TimeUnit

class JitterCalculator(
    private val configProvider: SdkConfigProvider,
    private val scheduler: Scheduler,
    private val errorReporter: ErrorReporter,
    private val jitterDistributor: (max: Long) -> Long,
    private val getCurrentTime: () -> Long
) {

    fun getJitterEndTimeInMs(): Long {
        return configProvider.observeConfiguration().map(ConfigToMillis)
            .map(jitterDistributor)
            .timeout(TIMEOUT_MS, TimeUnit.MILLISECONDS, scheduler)
            .doOnError { t -> errorReporter.report("Error getting jitter value", t) }
            .onErrorReturn(ErrorFallback)
            .map { it + getCurrentTime() }
            .subscribeOn(scheduler)
            .blockingFirst(0L)
    }

    private object ConfigToMillis : (SdkConfiguration) -> Long {
        override fun invoke(config: SdkConfiguration): Long {
            // For example, a maxJitterSeconds of 30 gives 30000.
            return TimeUnit.MILLISECONDS.convert(config.maxJitterSeconds(), TimeUnit.SECONDS)
        }
    }

    private object ErrorFallback : (Throwable) -> Long {
        override fun invoke(error: Throwable): Long {
            return 0L
        }
    }

    companion object {
        private const val TIMEOUT_MS = 5_000L
    }
}

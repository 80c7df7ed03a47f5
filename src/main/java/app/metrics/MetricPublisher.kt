/*
 * Reads stored metric contexts from MetricsStore, pairs each emission with the latest SDK
 * configuration, waits out a debounce, and then sends each context's metrics to MetricApi in
 * chunks of at most metricBatchSizeLimit. A chunk is deleted from the store after success or after
 * an HTTP client error. IO errors and other HTTP errors leave the chunk stored for a later
 * emission. Any remaining error is swallowed by onErrorComplete on the returned Completable.
 */
package app.metrics

import analytics3.PlatformProvider
import app.welredor.config.SdkConfigProvider
import logging.Logger
import app.metrics2.MetricsStore
import app.metricsdb.MetricContext2
import app.metricsdb.MetricEvent
import app.network.ErrorLoggingTransformers
import app.state.isClientError
import app.state.logFlowableResult
import com.welredor.android.metrics.api.MetricApi
import com.welredor.android.metrics.api.models.MetricBody
import com.welredor.android.metrics.api.models.MetricContext
import com.welredor.android.metrics.api.models.MetricItem
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.rxkotlin.withLatestFrom
import retrofit2.HttpException
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * A publisher that takes metrics from the datastore and publishes them to the network in chunks.
 */
class MetricPublisher(
    private val api: MetricApi,
    private val dao: MetricsStore,
    private val networkErrorHandler: ErrorLoggingTransformers,
    private val logger: Logger,
    private val configProvider: SdkConfigProvider,
    private val includeDetails: Boolean,
    private val platformProvider: PlatformProvider
) {

    private fun buildContext(context: MetricContext2) =
        MetricContext(
            platformProvider.getPlatform().nameString,
            context.eventCount,
            context.batchCount
        )

    /**
     * Details are sent only when includeDetails is set; otherwise the field is null.
     */
    private fun buildItem(event: MetricEvent) =
        MetricItem(
            event.name,
            event.value,
            event.labels,
            if (includeDetails) event.details else null
        )

    /**
     * An empty apiKey is passed to trackMetrics as null.
     */
    private fun publishChunk(
        context: MetricContext2,
        chunkedMetrics: List<MetricEvent>
    ) =
        api.trackMetrics(
            context.apiKey.takeIf { it.isNotEmpty() },
            MetricBody(
                buildContext(context),
                chunkedMetrics.map(::buildItem)
            )
        ).doOnError { e ->
            if (e is HttpException && e.code().isClientError()) {
                // A client error takes the same deleteMetrics call as success; other failures skip
                // it.
                dao.deleteMetrics(
                    context,
                    chunkedMetrics
                )
            }
        }.doOnComplete {
            dao.deleteMetrics(
                context,
                chunkedMetrics
            )
        }
            .compose(
                networkErrorHandler
                    .logErrors { "Error tracking events" }
            )
            .onErrorResumeNext {
                // IO and HTTP errors are logged and then turned into completion, so one failing
                // chunk does not cancel its sibling chunks in the enclosing flatMapCompletable.
                // Other errors still propagate.
                if (it is IOException || it is HttpException) {
                    Completable.complete()
                } else {
                    Completable.error(it)
                }
            }

    fun publish(): Completable {
        val contextsFlowable = dao.fetchContexts()
        val configFlowable = configProvider.observeConfiguration().toFlowable(BackpressureStrategy.LATEST)

        // withLatestFrom drops context emissions that arrive before the configuration has emitted
        // once. debounce discards a pending emission when a newer one arrives before its timer
        // fires.
        return contextsFlowable.withLatestFrom(configFlowable).debounce {
            val (_, config) = it
            // Once the stored count reaches the batch limit, publishing starts at once. With a
            // limit of 50, a count of 50 gives 0 s, while a count of 10 waits
            // metricDebounceInSeconds.
            val debounceSeconds = if (dao.count() >= config.metricBatchSizeLimit) {
                0L
            } else {
                config.metricDebounceInSeconds
            }
            Flowable.timer(debounceSeconds, TimeUnit.SECONDS)
        }.flatMapCompletable { stateAndConfig ->
            val (contexts, config) = stateAndConfig
            Flowable.fromIterable(contexts).flatMapCompletable { context ->
                dao.fetchMetrics(context.id).flatMapCompletable { results ->
                    val chunkedMetrics = results.chunked(config.metricBatchSizeLimit)
                    Flowable.fromIterable(chunkedMetrics)
                        .logFlowableResult(logger, "Attempting to publish metrics")
                        .flatMapCompletable { chunkedMetrics ->
                            publishChunk(context, chunkedMetrics)
                        }
                }
            }
        }.onErrorComplete()
    }
}

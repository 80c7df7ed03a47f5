/*
 * Times work, samples heap use and passes each metric both to the shared SDK metrics and onto a
 * subject. Calling track() joins each metric with the latest config, the user's sampling chance,
 * the stored event count and the number of active query states. It then writes the metric to the
 * store on the IO scheduler. The subject keeps no history, so a metric recorded before track() is
 * subscribed is never persisted.
 */
package app.metrics

import android.os.Looper
import android.os.SystemClock
import arrow.core.Tuple5
import arrow.core.toOption
import analytics3.ClientInfoProvider
import com.welredor.android.engine.model.QueryState
import com.welredor.android.metrics.ApiFunction
import com.welredor.android.metrics.SdkMetrics
import com.welredor.android.metrics.SdkState
import app.welredor.config.SdkConfigProvider
import app.di.cache.EventDao
import errors.ErrorReporter
import identify.UserIdProvider
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Date
import app.state.Preference
import app.metrics2.MetricsStore

class DefaultMetricRecorder(
    private val queryStatesObservable: Observable<Map<String, QueryState>>,
    private val configProvider: SdkConfigProvider,
    private val userIdProvider: UserIdProvider,
    private val metricChanceRepository: Preference<Pair<String, Int>>,
    private val eventDao: EventDao,
    private val metricDao: MetricsStore,
    private val clientContext: ClientInfoProvider,
    private val errorReporter: ErrorReporter,
    private val metricUpdater: MetricsUpdater,
    private val randomNumberFrom1To100GeneratorFunc: () -> Int,
    private val currentDateFunc: () -> Date
) : MetricRecorder {

    /**
     * Metrics are also dropped while any withLatestFrom source in track() has not yet emitted.
     */
    private val metricSubject: PublishSubject<Metric> = PublishSubject.create()

    override fun <T> measure(func: () -> T, create: (Long) -> Metric): T {
        // elapsedRealtime is monotonic, so wall-clock changes do not skew durations; if func
        // throws, no metric is recorded.
        val startTime = SystemClock.elapsedRealtime()

        val result = func()

        record(create(SystemClock.elapsedRealtime() - startTime))

        return result
    }

    override fun recordMemory() {
        with(Runtime.getRuntime()) {
            val used = (totalMemory() - freeMemory())

            with(Metric.Factory) {
                record(heapMemoryBytesUsed(used))
                // This divides by the current heap size, not the maximum: for example, 30 MB used
                // of a 40 MB heap gives 0.75.
                record(heapMemoryLimitFractionUsed(used.toDouble() / totalMemory()))
            }
        }
    }

    override fun record(metric: Metric) {
        // Only the two duration metric names in withDuration produce a copy; every other metric
        // passes null to the updater.
        metricUpdater.update { it.withDuration(metric) }

        // Rx subjects require serialized onNext calls, and record may run on several threads.
        synchronized(metricSubject) {
            metricSubject.onNext(metric)
        }
    }

    fun track(): Completable {
        val metrics = metricSubject

        val config = configProvider.observeConfiguration()

        val userIds = userIdProvider.observeUserId()

        // Each new user id triggers a fresh chance lookup.
        val chances = userIds.flatMapSingle { fetchChance(it) }

        val events = eventDao.countEvents().toObservable()

        val segments =
            queryStatesObservable
                .map { states -> states.values.count { it.isActive() }}
                // Reports no segments until the first query states arrive
                .startWith(0)

        // A metric is emitted only after config, chance and event count have each emitted once;
        // segments is ready at once because of startWith.
        val allMetrics = metrics
            .withLatestFrom(config, chances, events, segments) { metric, config, chance, eventCount, segmentCount ->
                Tuple5(metric, config, chance, eventCount, segmentCount)
            }
            .doOnNext { (_, _, _, eventCount, segmentCount) ->
                metricUpdater.update { it.copy(totalSegments = segmentCount, totalEvents = eventCount) }
            }

        // onErrorComplete makes an upstream error end tracking silently instead of failing the
        // subscriber.
        return allMetrics.flatMapCompletable { (metric, config, chance, eventCount, segmentCount) ->
            Completable
                .fromAction {
                    try {
                        // Only a sampled share of users persist metrics, and only while the store has room
                        if (chance <= config.metricChance && metricDao.count() < config.maxStoredMetrics) {
                            metricDao.recordMetric(
                                events = eventCount,
                                version = clientContext.url,
                                type = metric.name,
                                value = metric.value,
                                labels = metric.labels,
                                segments = segmentCount,
                                dateTime = currentDateFunc()
                            )
                        }
                    } catch (e: Throwable) {
                        // The error is swallowed so that one failed write does not stop the
                        // stream.
                        errorReporter.report("Cannot persist metric", e)
                    }
                }
                .subscribeOn(Schedulers.io())
        }
            .onErrorComplete()
    }

    override fun <T : Any> trackApiCall(name: ApiFunction, func: () -> T): T {
        val startTime = SystemClock.elapsedRealtime()

        val response = func()

        // The Boolean marks calls made on the main thread; record's result is discarded and the
        // func response is returned.
        return record(
            Metric.functionCallDuration(
                name,
                SystemClock.elapsedRealtime() - startTime,
                Looper.myLooper() == Looper.getMainLooper()
            )
        )
            .let { response }
    }

    /**
     * For example, 1.5 seconds gives 1500; sub-millisecond fractions are truncated.
     */
    private fun toMillis(seconds: Double) = (seconds * 1000).toLong()

    private fun fetchChance(userId: String): Single<Int> =
        Single
            .fromCallable {
                // A stored chance is reused only if it belongs to this user; otherwise a new one
                // is drawn and overwrites it, so each user keeps one chance while it stays stored.
                metricChanceRepository.get().toOption()
                    .filter { it.first == userId }
                    .map { it.second }
                    .fold(
                        {
                            val chance = randomNumberFrom1To100GeneratorFunc()
                            metricChanceRepository.set(userId to chance)
                            chance
                        },
                        { it }
                    )
            }
            .subscribeOn(Schedulers.io())

    /**
     * Copies the initialisation and query language durations into the SDK metrics; any other metric gives null.
     */
    private fun SdkMetrics.withDuration(metric: Metric): SdkMetrics? =
        when (metric.name) {
            "sdk_initialisation_task_duration_seconds" ->
                this.copy(
                    initialisationTaskDuration = toMillis(metric.value),
                    state = SdkState.Running
                )
            "sdk_events_querylanguage_seconds" ->
                this.copy(eventsQuerylanguageSeconds = toMillis(metric.value))
            else -> null
        }
}

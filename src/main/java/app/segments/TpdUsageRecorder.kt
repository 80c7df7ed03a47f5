/*
 * Turns a stream of per-user query states into stored usage records. Each emission is paired with
 * the latest SDK configuration and reduced by StateToUsageMapper to the non-empty d() lists per
 * subscription. It is skipped when equal to the previous result. Remaining usages are measured by
 * JSON length and either inserted through the DAO on the IO scheduler or rejected with
 * UsageTooLargeException. Failures are reported, then swallowed, so one bad usage does not end the
 * stream.
 */
package app.segments

import app.welredor.config.SdkConfigProvider
import com.welredor.android.config.api.model.SdkConfiguration
import com.welredor.android.engine.model.QueryState
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.schedulers.Schedulers
import dao.UsageDao
import json.JsonSerializer
import logging.Logger
import entity.UsageRecord
import reporting.ErrorReporter
import java.util.Date

internal class TpdUsageRecorder(
    private val queryStateObservable: Observable<Pair<String, Map<String, QueryState>>>,
    private val configProvider: SdkConfigProvider,
    private val errorReporter: ErrorReporter,
    private val dao: UsageDao,
    private val logger: Logger,
    private val currentTimeFunc: () -> Date
) {
    /**
     * Each usage gets its own inner Single whose errors become completion, so the returned
     * Completable ends only when an upstream observable completes or errors.
     */
    fun record(): Completable {
        // Query states emitted before the configuration's first emission are dropped by
        // withLatestFrom, and distinctUntilChanged compares the whole triple, configuration
        // included.
        return queryStateObservable
            .withLatestFrom(configProvider.observeConfiguration())
            .map(StateToUsageMapper)
            .distinctUntilChanged()
            .flatMapCompletable { (userId, usage, config) ->
                val size = SizeCalculator.sizeOf(usage)
                // Largest accepted length of the serialized usage
                val maxSize = 51200
                (if (size <= maxSize) {
                    // Exceptions thrown by the insert are delivered to onError
                    Single.fromCallable { persistUsage(config, userId, usage) }
                } else Single.error(UsageTooLargeException(size, maxSize)))
                    .subscribeOn(Schedulers.io())
                    .doOnError { errorReporter.report("Cannot persist tpd usage: $usage", it) }
                    .doOnSuccess { inserted -> logger.d { "Persisted tpd usage - $usage ($inserted)" } }
                    .ignoreElement()
                    .onErrorResumeNext { Completable.complete() }
            }
    }

    /**
     * Stamps the record with currentTimeFunc() and passes config.E() as recordLimit; the insert's
     * return value is what doOnSuccess logs.
     */
    private fun persistUsage(
        config: SdkConfiguration,
        userId: String,
        usage: Map<String, Map<String, List<String>>>
    ) = dao.insert(
        recordLimit = config.E(),
        usage = UsageRecord(
            createdAt = currentTimeFunc(),
            userId = userId,
            usage = usage
        )
    )

    private object StateToUsageMapper :
        Function1<Pair<Pair<String, Map<String, QueryState>>, SdkConfiguration>, Triple<String, Map<String, Map<String, List<String>>>, SdkConfiguration>> {
        override fun invoke(p1: Pair<Pair<String, Map<String, QueryState>>, SdkConfiguration>): Triple<String, Map<String, Map<String, List<String>>>, SdkConfiguration> =
            p1.first
                .let { (userId, queryStates) ->
                    Triple(
                        first = userId,
                        second = SizeCalculator.filterUsage(queryStates),
                        third = p1.second
                    )
                }
    }

    companion object SizeCalculator {
        /**
         * Counts characters of the JSON text, not bytes, so a 51,201-character result fails the
         * 51,200 limit while 51,200 passes.
         */
        private fun sizeOf(data: Map<String, Any>): Int = JsonSerializer.toJson(data).length

        private fun filterUsage(queryStates: Map<String, QueryState>): Map<String, Map<String, List<String>>> = queryStates
            .asSequence()
            .filter(NonEmptyEntryFilter)
            .fold(mutableMapOf()) { acc, (subscriptionId, segmentState) ->
                acc.also {
                    // d() is called again after the filter; the source is a map, so each key is
                    // written once.
                    it[subscriptionId] = segmentState.d()
                }
            }

        private object NonEmptyEntryFilter : Function1<Map.Entry<String, QueryState>, Boolean> {
            override fun invoke(p1: Map.Entry<String, QueryState>): Boolean =
                p1.value.d().isNotEmpty()
        }
    }
}

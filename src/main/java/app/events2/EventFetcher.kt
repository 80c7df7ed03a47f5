/*
 * Watches the session state and, for each change, gathers the user's events together with
 * third-party data, lookalike data, connectivity status and a configuration value, then feeds them
 * to the engine on the engine's scheduler. When the user differs from the previous session, events
 * come only from the API and rebuild the engine's event state. Otherwise the cached events from
 * the DAO are merged with newly fetched ones, and only those not already cached are sent as a
 * batch. API calls are throttled per user by a stored last-fetch time. Each call starts from the
 * newest event time seen, which is written back after every update.
 */
package app.events2

import app.config.ConfigurationProvider
import app.engine.Engine
import app.engine.EngineScheduler
import app.entities.EventEntity
import app.entities.toEvent
import app.errors.ErrorReporter
import app.lookalike.LookalikeDataProvider
import app.metrics.Metric
import app.metrics.MetricTracker
import app.network.NetworkErrorHandler
import app.segments.ThirdPartyDataProcessor
import app.state.Preference
import app.state.StateObservables
import app.state.logSingleError
import app.state.logSingleResult
import app.statesync.EventDao
import com.welredor.android.common.moshi.DateAdapter
import com.welredor.android.engine.model.Event
import com.welredor.android.event.api.EventApi
import com.welredor.android.event.api.model.GetEventResponse
import com.welredor.android.network.NetworkConnectivityProvider
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.rxkotlin.Singles
import io.reactivex.schedulers.Schedulers
import java.util.Date
import logging.Logger
import tuple.Tuple7
import tuple.getOrElse
import tuple.nullableToOption

/**
 * Keeps no mutable state of its own. lastFetchedTimeRepository holds one user id with the timeFunc
 * value of that user's last successful API call, and is used for throttling.
 * latestFetchedEventTimeRepository holds the newest event time per user, and is used as the API's
 * starting point.
 */
internal class EventFetcher(
    private val sessionIdProvider: SessionProvider,
    private val eventDao: EventDao,
    private val api: EventApi,
    private val lastFetchedTimeRepository: Preference<Pair<String, Long>>,
    private val latestFetchedEventTimeRepository: LatestFetchedTimeProvider,
    private val configProvider: ConfigurationProvider,
    private val lookalikeProvider: LookalikeDataProvider,
    private val thirdPartyDataProcessor: ThirdPartyDataProcessor,
    private val segmentEventProcessor: EventProcessor,
    private val networkConnectivityProvider: NetworkConnectivityProvider,
    private val networkErrorHandler: NetworkErrorHandler,
    private val metricTracker: MetricTracker,
    private val errorReporter: ErrorReporter,
    private val logger: Logger,
    private val timeFunc: () -> Long
) {
    /**
     * switchMap drops the work for an older session when a newer session state arrives.
     * distinctUntilChanged skips an emission equal to the previous one. The returned Completable
     * emits nothing; it only ends or fails with the session stream.
     */
    internal fun monitor(engine: Engine, engineScheduler: EngineScheduler): Completable =
        StateObservables
            .observeSessionState(sessionIdProvider.getSession())
            // pair the current session with whether its user differs from the previous one
            .map { (previous, current) -> current to (current.userId != previous.userId) }
            .switchMap { (userIdAndSessionId, userIdDropped) ->
                Singles.zip(
                    if (userIdDropped) {
                        // fetchUserEvents always sets persistCachedEvents to true and puts the API
                        // events in cached, leaving unprocessed empty.
                        fetchUserEvents(userIdAndSessionId.userId, true)
                    } else {
                        // fetchEvents puts the DAO's events in cached and only the API events
                        // whose sequence numbers are not already cached in unprocessed.
                        fetchEvents(userIdAndSessionId.userId, true)
                    },
                    thirdPartyDataProcessor.thirdPartyDataObservable().firstOrError(),
                    lookalikeProvider.lookalikeData().firstOrError(),
                    networkConnectivityProvider.observeStatus()
                        .firstOrError()
                        .map { it != NetworkConnectivityProvider.Status.NOT_CONNECTED },
                    configProvider.configuration().firstOrError().map { it.m() }
                ) { t1, t2, t3, t4, t5 ->
                    Tuple7(userIdAndSessionId, userIdDropped, t1, t2, t3, t4, t5)
                }
                    .toObservable()
                    .distinctUntilChanged()
                    .observeOn(engineScheduler.scheduler)
                    .doOnNext { (session, userChanged, userEvents, tpd, lookalikes, isOnline, maxCachedEvents) ->
                        val cachedEvents = userEvents.cached
                        val unprocessedEvents = userEvents.unprocessed
                        // userChanged is the same flag that chose fetchUserEvents above, so this
                        // branch always receives its result.
                        if (userChanged) {
                            segmentEventProcessor.process(session.userId, cachedEvents.asSequence())

                            val events: List<Event> = cachedEvents.asSequence().map { it.toEvent() }.toList()

                            logger.debug { "EventFetcher - update user (total cached events - ${events.size})" }

                            // blockingFirst waits for the first segments emission. Segments are
                            // used only if they are tagged with this session's user, otherwise an
                            // empty set, so a previous user's segments are never passed to the
                            // engine.
                            metricTracker.measure(
                                action = {
                                    val segments = segmentEventProcessor.observeSegments().blockingFirst()
                                        .nullableToOption()
                                        .filter { session.userId == it.first }
                                        .map { it.second }
                                        .getOrElse { emptySet() }

                                    engine.updateEventState(
                                        session.userId,
                                        session.sessionId,
                                        events,
                                        tpd,
                                        segments,
                                        lookalikes,
                                        maxCachedEvents
                                    )
                                },
                                metric = { Metric.Factory.initialisationTaskDuration(it) }
                            )

                            metricTracker.recordMemory()
                            metricTracker.record(Metric.Factory.initialisationTotal(isOnline))

                            // In this branch persistCachedEvents is always true, so the API events
                            // held in cached are the ones handed to trimEvents.
                            eventDao.trimEvents(
                                maxCachedEvents,
                                *(if (userEvents.persistCachedEvents) cachedEvents else unprocessedEvents).toTypedArray()
                            )
                            // Stored so the next API call for this user asks only for events after
                            // this time.
                            latestFetchedEventTimeRepository.setLatestFetchedTime(
                                session.userId,
                                userEvents.latestFetchedEventTime
                            )
                        } else {
                            // Same user: the engine already holds the earlier events, so only the
                            // new ones are processed, sent and stored.
                            logger.debug { "EventFetcher - update session" }
                            segmentEventProcessor.process(session.userId, unprocessedEvents.asSequence())

                            val events: List<Event> = unprocessedEvents.map { it.toEvent() }
                            engine.sendEventBatch(session.userId, session.sessionId, events)
                            eventDao.trimEvents(maxCachedEvents, *unprocessedEvents.toTypedArray())
                            latestFetchedEventTimeRepository.setLatestFetchedTime(
                                session.userId,
                                userEvents.latestFetchedEventTime
                            )
                        }
                    }
            }
            .ignoreElements()

    /**
     * defer builds the apiEvents chain only at subscription time, which is when the throttle check
     * and stored times are read.
     */
    internal fun fetchUserEvents(userId: String, allowRetry: Boolean): Single<UserEvents> =
        Single.defer {
            apiEvents(userId, allowRetry).map { events -> events.map { it.convertResponse() } }
        }.map { events ->
            UserEvents(true, events, listOf(), latestFetchedTime(events, userId) { it.time })
        }.subscribeOn(Schedulers.io())

    /**
     * Returns all cached events and new events fetched since the last cache
     */
    internal fun fetchEvents(userId: String, allowRetry: Boolean): Single<UserEvents> =
        eventDao
            .getEventsForUser(userId)
            .flatMap { eventCache ->
                apiEvents(userId, allowRetry).map { it to eventCache }
            }
            .subscribeOn(Schedulers.io())
            .flatMap { pair ->
                Single
                    .just(pair)
                    .compose(eventsTransformer())
                    .map { filteredEvents ->
                        UserEvents(
                            false,
                            pair.second,
                            filteredEvents.toList(),
                            latestFetchedTime(pair.first, userId) { it.f() }
                        )
                    }
            }

    /**
     * The configuration value is multiplied by 1000 to give the wait in ms. For example, with 60
     * and a last fetch by this user at 1,000,000 ms, fetching is allowed only when timeFunc
     * returns more than 1,060,000. A missing entry, or one for a different user, allows fetching
     * at once. onErrorReturn covers the whole chain, so callers see an empty list instead of an
     * error.
     */
    private fun apiEvents(userId: String, retry: Boolean): Single<List<GetEventResponse>> =
        configProvider
            .configuration()
            .firstOrError()
            .map { it.C() }
            .subscribeOn(Schedulers.io())
            .flatMap { syncEventsWaitInSeconds ->
                if (canFetchEvents(userId, syncEventsWaitInSeconds * 1000)) {
                    // lastFetchTime is null when no event time is stored for the user. Otherwise
                    // it is the stored Date formatted by DateAdapter.
                    val lastFetchTime =
                        latestFetchedEventTimeRepository.getLatestFetchedTime(userId)?.let { DateAdapter.toDateString(it) }
                    // withRetry is applied whether or not retry is set, and the retry flag only
                    // adds silentSingle. storeLastFetchTime runs only on success, so a failed call
                    // does not start the wait period.
                    api
                        .a(userId, lastFetchTime)
                        .compose(
                            networkErrorHandler.withRetry { "Error retrieving events for user $userId" }
                        )
                        .logSingleError(logger, "fetching events")
                        .logSingleResult(logger) { "Fetched events" }
                        .doOnSuccess { storeLastFetchTime(userId) }
                        .let {
                            if (retry) {
                                it.compose(networkErrorHandler.silentSingle())
                            } else {
                                it
                            }
                        }
                } else {
                    // When the fetch is throttled, the empty list leaves latestFetchedTime at the
                    // stored value.
                    Single.just(emptyList<GetEventResponse>())
                }
            }.onErrorReturn {
                listOf()
            }

    /**
     * An API event is dropped when any cached entity has the same sequence number, the value that
     * convertResponse stores as sequenceNumber. For example, a cache with 1 and 2 and an API
     * result of 2 and 3 yields only 3. Each API event is checked against the whole cache.
     */
    private fun eventsTransformer(): SingleTransformer<Pair<List<GetEventResponse>, List<EventEntity>>, Sequence<EventEntity>> =
        SingleTransformer { upstream ->
            upstream.map { (apiEvents, eventCache) ->
                // only insert API events that are not already present in event cache
                apiEvents.asSequence().filter { apiEvent ->
                    eventCache.none { cacheEvent -> cacheEvent.sequenceNumber == apiEvent.a() }
                }.map { it.convertResponse() }
            }
        }

    /**
     * A null segments or properties value becomes an empty collection, so the entity never holds
     * null for them.
     */
    private fun GetEventResponse.convertResponse(): EventEntity =
        EventEntity(
            timestamp = g(),
            sessionId = b(),
            time = f(),
            eventType = e(),
            userId = h(),
            segments = d() ?: listOf(),
            properties = c() ?: mapOf(),
            sequenceNumber = a()
        )

    /**
     * Folds the selected times, starting from the stored latest time, and keeps the greatest. For
     * example, a stored 10:00 with events at 09:00 and 11:00 gives 11:00. An empty list returns
     * the stored value, or null if none is stored. fetchEvents calls this with all API responses,
     * including those dropped as already cached.
     */
    private fun <T> latestFetchedTime(
        data: List<T>,
        userId: String,
        selector: (T) -> Date
    ): Date? =
        data.asSequence().map(selector)
            .fold(latestFetchedEventTimeRepository.getLatestFetchedTime(userId)) { latestTime, currentTime ->
                if (latestTime == null || latestTime < currentTime) {
                    currentTime
                } else {
                    latestTime
                }
            }

    // events are fetched again only once the wait period since this user's last fetch has passed
    private fun canFetchEvents(userId: String, eventFetchBackClampDurationMs: Long): Boolean =
        lastFetchedTimeRepository
            .get()
            .nullableToOption()
            .filter { it.first == userId }
            .map { (it.second + eventFetchBackClampDurationMs) < timeFunc() }
            .getOrElse { true }

    private fun storeLastFetchTime(userId: String) {
        try {
            // A failure to persist is reported rather than rethrown, so the successfully fetched
            // events still flow on.
            lastFetchedTimeRepository.set(userId to timeFunc())
        } catch (e: Exception) {
            errorReporter.report("Unable to persist last event fetch time", e)
        }
    }

    /**
     * cached holds the events the engine state is rebuilt from, unprocessed the new events to send
     * and store, and latestFetchedEventTime the value to write back after the update.
     */
    data class UserEvents(
        val persistCachedEvents: Boolean,
        val cached: List<EventEntity>,
        val unprocessed: List<EventEntity>,
        val latestFetchedEventTime: Date?
    )
}

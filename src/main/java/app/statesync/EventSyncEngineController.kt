/*
 * Creates a script engine, initialises it with the user's session, script, stored query states,
 * fetched events and segment, third-party and lookalike data, and then keeps it in sync until its
 * pipelines end. run() waits one second and then merges alias publishing, engine creation and
 * third-party processing. Each engine that comes out passes through initializeEngine, and then
 * through a set of concurrent pipelines that all share that engine. Query states flow out of the
 * engine into the shared subject and into the repository preference, which holds a userId to
 * states pair. loadSegmentState and handleScriptUpdates read that pair back for the same user.
 */
package app.statesync

import identify.AliasPublisher
import tuple.None
import tuple.Some
import arrow.core.Tuple4
import tuple.Tuple7
import tuple.Tuple9
import arrow.core.getOrElse
import arrow.core.toOption
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.QueryState
import com.welredor.android.network.NetworkConnectivityProvider
import com.welredor.android.rhinoengine.RhinoEngine
import com.squareup.moshi.Moshi
import app.state.Preference
import common.logOnError
import common.logOnSuccess
import app.welredor.config.SdkConfigProvider
import app.di.cache.EventDao
import entity.toEvent
import errorreporting.ErrorReporter
import app.events2.EventFetcher
import app.events2.EventProcessor
import app.events2.EventSyncProcessor
import app.events2.LatestFetchedTimeStore
import app.events2.SessionSource
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.Singles
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import logging.Logger
import app.lookalike.LookalikeDataSource
import app.metrics.Metric
import app.metrics.MetricRecorder
import query.segmentIds
import app.segments.SegmentsProcessor
import app.segments.ThirdPartyDataSource

/**
 * Implements EventStateSource over an engine that is built and run inside run(). The
 * BehaviorSubject is supplied by the caller. This controller only pushes into it, and callers read
 * it back through observeQueryStates().
 */
class EventSyncEngineController(
    private val moshi: Moshi,
    queryStatesSubject: BehaviorSubject<Pair<String, Map<String, QueryState>>>,
    private val sessionIdProvider: SessionSource,
    private val scriptProvider: ScriptSource,
    private val configProvider: SdkConfigProvider,
    private val eventFetcher: EventFetcher,
    private val eventProcessor: EventProcessor,
    private val segmentEventProcessor: EventSyncProcessor,
    private val lookalikeProvider: LookalikeDataSource,
    private val thirdPartyDataProcessor: ThirdPartyDataSource,
    private val thirdPartyDataEventProcessor: SegmentsProcessor,
    private val eventDao: EventDao,
    private val aliasPublisher: AliasPublisher,
    private val repository: Preference<Pair<String, Map<String, QueryState.EventSyncQueryState>>>,
    private val latestFetchedEventTimeRepository: LatestFetchedTimeStore,
    private val networkConnectivityProvider: NetworkConnectivityProvider,
    private val metricTracker: MetricRecorder,
    private val errorReporter: ErrorReporter,
    private val logger: Logger,
    private val engineFactory: WorkerProvider
) : EventStateSource {

    /**
     * Kept as a property so handleQueryStates can call onNext on it, while outside readers only
     * get the hidden view below.
     */
    private val queryStatesSubject = queryStatesSubject

    /**
     * hide() wraps the subject, so observers cannot cast it back and emit into it. Being a
     * BehaviorSubject, a new observer still gets the latest userId and states pair first.
     */
    private val queryStates: Observable<Pair<String, Map<String, QueryState>>> = queryStatesSubject.hide()

    override fun observeQueryStates(): Observable<Pair<String, Map<String, QueryState>>> = queryStates

    /**
     * The whole chain is subscribed on the io scheduler. flatMapCompletable completes only when
     * the inner per-engine work completes, so this Completable lives as long as the engine
     * pipelines. For example, alias publishing starts at about 1 s, while engine creation and
     * third-party processing start at about 2 s.
     */
    override fun run(): Completable =
        Observable.timer(1, TimeUnit.SECONDS)
            .flatMapCompletable {
                // The two Completables converted with toObservable emit no items, only terminal
                // signals, so doOnNext and initializeEngine only ever see engines. An error from
                // alias publishing or from third-party processing still errors this merge and ends
                // run().
                Observable.merge(
                    aliasPublisher.publishAliases().toObservable<StateQuery>(),
                    Single.timer(1, TimeUnit.SECONDS)
                        .flatMap { observeEngineSingle() }
                        .toObservable(),
                    Single.timer(1, TimeUnit.SECONDS)
                        .flatMapCompletable { thirdPartyDataProcessor.process() }
                        .toObservable<StateQuery>()
                )
                    .doOnNext { logger.debug { "Created engine..." } }
                    .compose(initializeEngine())
                    .doOnNext { logger.debug { "Initialized engine..." } }
                    .flatMapCompletable { (engine, tpd, lookalikes, segments) ->
                        Completable
                            .defer {
                                // All pipelines run concurrently against the same engine. An error
                                // in any of them ends the whole Completable, which disposes the
                                // rest and runs the cleanup in doFinally.
                                Completable.mergeArray(
                                    handleQueryStates(engine),
                                    handleScriptUpdates(engine, engine),
                                    serializeQueryStates(engine),
                                    eventFetcher.syncEvents(engine, engine),
                                    eventProcessor.process(engine, engine, engine),
                                    segmentEventProcessor.processQueryStates(
                                        object : QueryStatesSource {
                                            // Adapts the engine's query-state stream to the
                                            // general QueryState map type that the segment
                                            // processor expects, mapping each emitted pair.
                                            override fun queryStates(): Observable<Pair<String, Map<String, QueryState>>> =
                                                engine.queryStatesObservable
                                                    .map { Pair(it.first, it.second as Map<String, QueryState>) }
                                        }
                                    ),
                                    thirdPartyDataEventProcessor.process(
                                        repository.get().toOption()
                                            .map { (userId, states) -> userId to segmentIds(states) }
                                            .getOrElse { "" to emptyList() },
                                        engine
                                    ),
                                    syncEngineState(engine, engine, tpd, lookalikes, segments)
                                )
                            }
                            .doFinally {
                                // The engine is closed before its scheduler is shut down, so
                                // close() can still use that scheduler. On dispose, unsubscribeOn
                                // below runs this cleanup on the same scheduler.
                                engine.close()
                                engineFactory.config.shutdown()
                            }
                            .unsubscribeOn(engineFactory.config)
                    }
            }
            .subscribeOn(Schedulers.io())

    /**
     * Creates a new engine for each subscription. The cleanup in run() closes that engine when
     * its pipelines end.
     */
    private fun observeEngineSingle(): Single<StateQuery> =
        Single.fromCallable<StateQuery> {
            // fromCallable builds the engine at subscribe time, on the thread that fires the
            // timer. The same engineFactory is later used to shut down the engine's scheduler in
            // run()'s cleanup.
            RhinoEngine(moshi, engineFactory, errorReporter, logger)
        }

    /**
     * Relays every query-state emission into the shared subject on the io scheduler. It completes
     * only when the engine's stream completes, and its errors reach mergeArray in run().
     */
    private fun handleQueryStates(engine: EventSyncQueryStateSource): Completable =
        engine.queryStatesObservable
            .observeOn(Schedulers.io())
            .doOnNext { queryStatesSubject.onNext(it) }
            .ignoreElements()

    /**
     * Writes each emission into the repository, so a later loadSegmentState for the same user can
     * reuse the states. It then records the stored size. observeOn(io) keeps these writes off the
     * engine's own scheduler.
     */
    private fun serializeQueryStates(engine: EventSyncQueryStateSource): Completable =
        engine.queryStatesObservable
            .observeOn(Schedulers.io())
            .doOnNext {
                repository.set(it)
                reportRepositorySize()
            }
            .ignoreElements()

    /**
     * The metric value is the character length of the stored string, or 0 when getString returns
     * null.
     */
    private fun reportRepositorySize() {
        metricTracker.measure(Metric.namedTotal(repository.getString()?.length ?: 0))
    }

    /**
     * For each engine, one session is taken and six sources are zipped, each through firstOrError.
     * A source that completes without emitting fails the Single with NoSuchElementException, which
     * ends run(). The engine is initialised on its own scheduler. The emitted Tuple4 carries the
     * engine and the data it was initialised with, and syncEngineState uses that data as its
     * starting point.
     */
    private fun initializeEngine(): ObservableTransformer<StateQuery, Tuple4<StateQuery, Map<String, List<String>>, LookalikeData, Pair<String, Set<String>>>> =
        ObservableTransformer { upstream ->
            upstream
                .flatMapSingle { engine ->
                    sessionIdProvider.session.firstOrError()
                        .flatMap { userIdAndSessionId ->
                            Singles.zip(
                                scriptProvider.script.firstOrError()
                                    .logOnError(logger, "fetching script")
                                    .logOnSuccess(logger) { "Fetched segment information" },
                                loadSegmentState(userIdAndSessionId.userId)
                                    .doOnSuccess {
                                        // The segment processor receives the loaded states before
                                        // the events are processed.
                                        segmentEventProcessor.setQueryStates(userIdAndSessionId.userId, it.first)
                                        // Previous events come first, then new events, and
                                        // distinct keeps the first of any equal items. For
                                        // example, previous [a, b] and new [b, c] give [a, b, c].
                                        segmentEventProcessor.processEvents(
                                            userIdAndSessionId.userId,
                                            it.second.previousEvents.toMutableList()
                                                .apply { addAll(it.second.newEvents) }
                                                .distinct()
                                        )
                                    }
                                    .flatMap { (states, fetchResult) ->
                                        segmentEventProcessor.observeSegments().firstOrError()
                                            .map { Triple(states, fetchResult, it) }
                                    },
                                thirdPartyDataProcessor.thirdPartyDataObservable().firstOrError(),
                                lookalikeProvider.lookalikeData().firstOrError(),
                                networkConnectivityProvider.observeStatus().firstOrError()
                                    .map { it != NetworkConnectivityProvider.Status.NOT_CONNECTED },
                                configProvider.configuration.firstOrError()
                                    .map { it.eventsCacheSizeLimit }
                            ) { script, (states, fetchResult, segments), tpd, lookalikes, isOnline, maxCachedEvents ->
                                Tuple9(
                                    script,
                                    userIdAndSessionId,
                                    states,
                                    fetchResult,
                                    tpd,
                                    lookalikes,
                                    segments,
                                    isOnline,
                                    maxCachedEvents
                                )
                            }
                                .observeOn(engine.scheduler())
                                .doOnSuccess { (script, session, states, fetchResult, tpd, lookalikes, segments, isOnline, maxCachedEvents) ->
                                    metricTracker.trackTime(
                                        {
                                            // Runs on engine.scheduler() because of the observeOn
                                            // above. trackTime measures this call and records it
                                            // as initialisationTime. segments.second is the set of
                                            // segment ids from the first segments emission.
                                            engine.initialise(
                                                session.userId,
                                                session.sessionId,
                                                script,
                                                states,
                                                fetchResult.previousEvents.map { it.toEvent() },
                                                fetchResult.newEvents.map { it.toEvent() },
                                                tpd,
                                                segments.second,
                                                lookalikes,
                                                maxCachedEvents
                                            )
                                        },
                                        { Metric.initialisationTime(it) }
                                    )
                                    metricTracker.flush()
                                    // isOnline was sampled once, before initialisation, so this
                                    // records connectivity at the moment the data was gathered.
                                    metricTracker.measure(Metric.initialisationTotal(isOnline))
                                    // Reports the repository size as it stands when initialisation
                                    // completes.
                                    reportRepositorySize()
                                    // Previous events are stored only when the fetch result asks
                                    // for it, while new events are always inserted.
                                    // maxCachedEvents is the eventsCacheSizeLimit taken from
                                    // configuration.
                                    if (fetchResult.persistPreviousEvents) {
                                        eventDao.insertEvents(maxCachedEvents, *fetchResult.previousEvents.toTypedArray())
                                    }
                                    eventDao.insertEvents(maxCachedEvents, *fetchResult.newEvents.toTypedArray())
                                    // The latest fetched time is saved per user, only after the
                                    // engine is initialised and the events are inserted.
                                    latestFetchedEventTimeRepository.save(session.userId, fetchResult.latestFetchedEventTime)
                                }
                        }
                        .observeOn(Schedulers.io())
                        .map { (_, _, _, _, tpd, lookalikes, segments, _, _) ->
                            Tuple4(engine, tpd, lookalikes, segments)
                        }
                }
        }

    // Stored query states are only reused when they belong to the current user.
    private fun loadSegmentState(
        currentUserId: String
    ): Single<Pair<Map<String, QueryState.EventSyncQueryState>, EventFetcher.FetchResult>> =
        when (val storedState = repository.get().toOption().filter { currentUserId == it.first }) {
            is None -> {
                // There is no stored state, or it belongs to another user. The preference is reset
                // to the current user with an empty map before fetching, which drops the other
                // user's states.
                repository.set(currentUserId to emptyMap())
                eventFetcher.fetchEventsForNewUser(currentUserId, false)
                    .map { emptyMap<String, QueryState.EventSyncQueryState>() to it }
            }
            is Some -> {
                // storedState.t is the matching pair, and its second element holds that user's
                // stored states.
                val states = storedState.t.second
                eventFetcher.fetchEventsForKnownUser(currentUserId, false)
                    .map { states to it }
            }
        }

    /**
     * Reinitialises the engine whenever the script changes. skip(1) drops the first script emitted
     * to this subscription, so only later scripts trigger a reinitialisation. switchMapSingle
     * abandons a data gather still in flight when a newer script arrives. Cached events for the
     * current user are passed as previous events, with an empty list of new events.
     */
    private fun handleScriptUpdates(
        engine: EngineStateSync,
        stateSyncEngine: EngineScheduler
    ): Completable {
        return scriptProvider.script
            .skip(1)
            .switchMapSingle { script ->
                Singles.zip(
                    sessionIdProvider.session.firstOrError()
                        .flatMap { userIdAndSessionId ->
                            eventDao.eventsForUser(userIdAndSessionId.userId)
                                .map { events -> events.map { it.toEvent() } }
                                .map { userIdAndSessionId to it }
                        },
                    thirdPartyDataProcessor.thirdPartyDataObservable().firstOrError(),
                    lookalikeProvider.lookalikeData().firstOrError(),
                    networkConnectivityProvider.observeStatus()
                        .map { value -> value != NetworkConnectivityProvider.Status.NOT_CONNECTED }
                        .firstOrError(),
                    configProvider.configuration.map { it.eventsCacheSizeLimit }.firstOrError()
                ) { (userIdAndSessionId, events), thirdPartyData, lookalikeData, isOnline, maxCachedEvents ->
                    Tuple7(script, userIdAndSessionId, events, thirdPartyData, lookalikeData, isOnline, maxCachedEvents)
                }
            }
            .observeOn(stateSyncEngine.scheduler())
            .doOnNext { (script, userIdAndSessionId, events, thirdPartyData, lookalikeData, isOnline, maxCachedEvents) ->
                metricTracker.trackTime(
                    {
                        // Stored states are used only when the repository's user matches the
                        // session user; otherwise an empty map is used. Segments are read with
                        // blockingFirst, which blocks the engine scheduler's thread until
                        // observeSegments emits. They are likewise used only for a matching user.
                        engine.initialise(
                            userIdAndSessionId.userId,
                            userIdAndSessionId.sessionId,
                            script,
                            repository.get().toOption()
                                .filter { userIdAndSessionId.userId == it.first }
                                .map { it.second }
                                .getOrElse { emptyMap() },
                            events,
                            emptyList(),
                            thirdPartyData,
                            segmentEventProcessor.observeSegments().blockingFirst().toOption()
                                .filter { userIdAndSessionId.userId == it.first }
                                .map { it.second }
                                .getOrElse { emptySet() },
                            lookalikeData,
                            maxCachedEvents
                        )
                    },
                    { Metric.initialisationTime(it) }
                )
                // As in initializeEngine, connectivity is the value sampled before this
                // reinitialisation.
                metricTracker.measure(Metric.initialisationTotal(isOnline))
                metricTracker.flush()
            }
            .ignoreElements()
    }

    /**
     * Pushes later changes to third-party, lookalike or segment data into the running engine
     * through updateData, on the engine's scheduler. combineLatest emits nothing until all three
     * sources have emitted at least once.
     */
    private fun syncEngineState(
        engine: EngineStateSync,
        engineSubscriber: EngineScheduler,
        thirdPartyData: Map<String, List<String>>,
        lookalikeData: LookalikeData,
        segmentState: Pair<String, Set<String>>
    ): Completable {
        // startWith seeds the triple used at initialisation, and distinctUntilChanged drops a
        // triple equal to the one before it. skip(1) then removes the seed. For example, if the
        // first combined triple equals the seed, nothing reaches updateData. If only the
        // third-party map differs, updateData runs once.
        return Observables.combineLatest(
            thirdPartyDataProcessor.thirdPartyDataObservable(),
            lookalikeProvider.lookalikeData(),
            segmentEventProcessor.observeSegments()
        ).startWith(Triple(thirdPartyData, lookalikeData, segmentState))
            .distinctUntilChanged()
            .skip(1)
            .observeOn(engineSubscriber.scheduler())
            .doOnNext { (tpd, lookalikes, segments) ->
                engine.updateData(segments.first, tpd, lookalikes, segments.second)
            }
            .ignoreElements()
    }

    companion object
}

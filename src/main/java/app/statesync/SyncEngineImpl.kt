/*
 * Drives the state sync engine: run waits a second, publishes aliases, obtains an engine, sets it
 * up with the current data and starts a session chain for it. The private Rx chains keep an
 * engine's state in step with sessions, scripts, third-party data, lookalike data and segments,
 * and each ends as a Completable. Query states from a SyncStateSource are pushed into a
 * BehaviorSubject that callers read as a hidden Observable, and are also saved to a preference
 * along with a size metric. Stored query states and external state are used only when their stored
 * id matches the current user; otherwise a fallback is used.
 */
package app.statesync

import app.events2.EventProcessor
import app.events2.EventSyncProcessor
import app.events2.SessionSource
import app.events2.UserIdAndSessionId
import app.lookalike.LookalikeDataSource
import app.metrics.Metric
import app.metrics.MetricRecorder
import app.welredor.config.SdkConfigProvider
import app.segments.SegmentsProcessor
import app.segments.ThirdPartyDataSource
import app.state.Preference
import app.state.pairWithPrevious
import com.welredor.android.context.Platform
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.QueryState
import com.welredor.android.network.NetworkConnectivityProvider
import com.welredor.android.rhinoengine.AlternativeRhinoEngine
import com.welredor.android.rhinoengine.RhinoEngine
import com.squareup.moshi.Moshi
import entity.EventEntity
import errors.ErrorReporter
import identify.AliasPublisher
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import logging.Logger
import persistence.EventDao
import state.sync.LegacyStateSync
import state.sync.StateRequester
import tuple.Either
import tuple.Tuple4
import tuple.Tuple5
import tuple.getOrElse
import tuple.toOption

internal class SyncEngineImpl(
    private val moshi: Moshi,
    private val queryStatesSubject: BehaviorSubject<Pair<String, Map<String, QueryState>>>,
    private val sessionIdProvider: SessionSource,
    private val scriptProvider: ScriptSource,
    private val configProvider: SdkConfigProvider,
    private val stateSynchroniser: StateRequester,
    private val legacyStateSynchroniser: LegacyStateSync,
    private val eventProcessor: EventSyncProcessor,
    private val segmentEventProcessor: EventProcessor,
    private val lookalikeProvider: LookalikeDataSource,
    private val thirdPartyDataProcessor: ThirdPartyDataSource,
    private val thirdPartyDataEventProcessor: SegmentsProcessor,
    private val eventDao: EventDao,
    private val aliasPublisher: AliasPublisher,
    private val queryStateRepository: Preference<Pair<String, Map<String, QueryState.StateSyncQueryState>>>,
    private val legacyQueryStateRepository: Preference<Pair<String, Map<String, QueryState.EventSyncQueryState>>>,
    private val externalStateRepository: Preference<Pair<String, String>>,
    private val networkConnectivityProvider: NetworkConnectivityProvider,
    private val metricTracker: MetricRecorder,
    private val errorReporter: ErrorReporter,
    private val logger: Logger,
    private val engineFactory: WorkerProvider,
    private val deviceIdProvider: DeviceIdProvider,
    private val engineLocation: Int,
    private val useAlternativeEngine: Boolean
) : SyncEngine {

    /**
     * hide() stops callers from casting back to the subject and pushing values into it; only
     * handleQueryStateUpdates feeds it.
     */
    private val stateChanges = queryStatesSubject.hide()

    /**
     * Ties the engine to the Single's lifecycle: createEngine builds it, Single.just hands it on
     * and StateSyncEngine::close is the disposer Single.using calls.
     */
    private fun createEngineSingle(): Single<StateSyncEngine> {
        return Single.using(::createEngine, { Single.just(it) }, StateSyncEngine::close)
    }

    /**
     * useAlternativeEngine picks which of the two RhinoEngine variants to build; only the default
     * variant receives engineLocation.
     */
    private fun createEngine(): StateSyncEngine {
        return if (useAlternativeEngine) {
            engineFactory.getConfig().run {
                AlternativeRhinoEngine(
                    moshi,
                    engineFactory,
                    errorReporter,
                    logger,
                    null
                )
            }
        } else {
            RhinoEngine(
                moshi,
                engineFactory,
                errorReporter,
                logger,
                engineLocation
            )
        }
    }

    // Keeps only the query states holding a single boolean result
    private fun filterBooleanQueries(queryStates: Map<String, QueryState.StateSyncQueryState>): Map<String, QueryState.StateSyncQueryState> {
        // For example, a state whose result holds one entry with value true is kept, while a state
        // with two entries, or one entry holding a string, is dropped.
        return queryStates.filter { it.value.result.count() == 1 && it.value.result.any { it.value is Boolean } }
    }

    /**
     * Returns the user's stored query states, that user's events, and the ids of events left out
     * of the event list.
     */
    private fun getEventsAndStates(d: String): Single<Triple<Either<Map<String, QueryState.EventSyncQueryState>, Map<String, QueryState.StateSyncQueryState>>, List<EventEntity>, List<Long>>> {
        return Single.fromCallable { fetchEventAndStateQueries(currentUserId = d) }
            .flatMap { eventOrStateQueries ->
                when (eventOrStateQueries) {
                    is tuple.Either.Left -> {
                        // With legacy event-sync states, events whose client type names a known
                        // Platform go into the list, and any others are reduced to their ids.
                        eventDao.eventsForUser(d)
                            .map { events ->
                                events.partition {
                                    isPlatformAllowed(
                                        it
                                    )
                                }
                            }
                            .map { (known, unknown) -> Triple(eventOrStateQueries, known, unknown.map { it.id }) }
                    }

                    is tuple.Either.Right -> {
                        // With state-sync states, every event is passed through and the id list is
                        // always empty.
                        eventDao.eventsForUser(d)
                            .map { Triple(eventOrStateQueries, it, listOf()) }
                    }
                }
            }
    }

    /**
     * Legacy event-sync states are checked first. Left carries them when they were stored for
     * currentUserId; Right carries the stored state-sync states cut down to boolean results, or an
     * empty map when those belong to another user.
     */
    private fun fetchEventAndStateQueries(currentUserId: String): Either<Map<String, QueryState.EventSyncQueryState>, Map<String, QueryState.StateSyncQueryState>> {
        return legacyQueryStateRepository.get()
            .toOption()
            .mapNotNull { if (it.first == currentUserId) it.second else null }
            .toEither {
                // This fallback runs only when no legacy states match the user, and a null or
                // foreign entry gives an empty map.
                queryStateRepository.get()
                    ?.takeIf { it.first == currentUserId }
                    ?.let { filterBooleanQueries(queryStates = it.second) }
                    ?: mapOf()
            }
            .swap()
    }

    /**
     * Returns the stored external state JSON for id s, or "{}" when nothing is stored or the entry
     * belongs to another id.
     */
    private fun getExternalState(s: String): String = externalStateRepository.get()
        .toOption()
        .filter { it.first == s }
        .map { it.second }
        .getOrElse { "{}" }

    /**
     * The seed triple is emitted first, and distinctUntilChanged followed by skip(1) drops both
     * the seed and any combined value equal to it. As a result, the engine's lookalikes are
     * updated only when third-party data, lookalike data or segments differ from the values used
     * at setup.
     */
    private fun observeIdentityChanges(
        engine: StateSyncEngineStateUpdater,
        schedulerHolder: SchedulerHolder,
        map: Map<String, List<String>>,
        data: LookalikeData,
        pair: Pair<String, Set<String>>
    ) = Observables
        .combineLatest(
            thirdPartyDataProcessor.thirdPartyDataObservable(),
            lookalikeProvider.lookalikeData(),
            segmentEventProcessor.observeSegments()
        )
        .startWith(Triple(map, data, pair))
        .distinctUntilChanged()
        .skip(1)
        .observeOn(schedulerHolder.scheduler)
        .doOnNext(UpdateCallbackAdapter(engine))
        .ignoreElements()

    private fun handleIdentities(engineStateUpdater: StateSyncEngineStateUpdater, schedulerHolder: SchedulerHolder): Completable {
        // Each session emission is paired with the previous one, so a user change can be told
        // apart from a session change within the same user.
        return sessionIdProvider.getSession()
            .pairWithPrevious()
            .map(UserChangeDetector)
            .switchMap {
                // switchMap drops the work still pending for an earlier session when a newer one
                // arrives.
                val (sessionAndUser, userChange) = it

                // Only the current value of each source is taken, so this chain reacts to sessions
                // and not to later data changes.
                val userProperties = thirdPartyDataProcessor.thirdPartyDataObservable().firstOrError()
                val lookalike = lookalikeProvider.lookalikeData().firstOrError()
                // Any status other than NOT_CONNECTED counts as online.
                val isConnected = networkConnectivityProvider.observeStatus().firstOrError().map(IsConnectedPredicate)
                // The zip emits once, with the values ordered as OnlineStateHandler destructures
                // them.
                Single
                    .zip<Map<String, List<String>>, LookalikeData, Boolean, Tuple5<UserIdAndSessionId, Boolean, Map<String, List<String>>, LookalikeData, Boolean>>(
                        userProperties,
                        lookalike,
                        isConnected,
                        LookalikeCombiner(sessionAndUser, userChange)
                    )
                    .toObservable()
                    .distinctUntilChanged()
                    .observeOn(schedulerHolder.scheduler)
                    .doOnNext(OnlineStateHandler(this, engineStateUpdater))
            }
            .ignoreElements()
    }

    /**
     * Pushes every state from the source to queryStatesSubject on the io scheduler.
     */
    private fun handleQueryStateUpdates(syncStateSource: SyncStateSource) = syncStateSource.observeStates()
        .observeOn(Schedulers.io())
        .doOnNext(queryStatesSubject::onNext)
        .ignoreElements()

    /**
     * skip(1) ignores the first script emission. Each later script cancels an unfinished zip for
     * the previous one and triggers a fresh segment sync on the engine's scheduler.
     */
    private fun handleScriptUpdates(
        engineStateUpdater: StateSyncEngineStateUpdater,
        schedulerHolder: SchedulerHolder
    ) = scriptProvider.observeScript()
        .skip(1)
        .switchMapSingle { script ->
            Single.zip(
                sessionIdProvider.getSession()
                    .firstOrError()
                    .flatMap(SessionEventsLoader(this)),
                thirdPartyDataProcessor.thirdPartyDataObservable()
                    .firstOrError(),
                lookalikeProvider.lookalikeData()
                    .firstOrError(),
                networkConnectivityProvider.observeStatus()
                    .map(IsConnectedStatusPredicate)
                    .firstOrError(),
                SessionStateCombiner(script)
            )
        }
        .observeOn(schedulerHolder.scheduler)
        .doOnNext {
            // The names follow the Tuple6 order built by SessionStateCombiner, so changing either
            // place requires changing both.
            val (script, session, events, userProperties, lookalike, isOnline) = it

            // Runs the segment sync with the new script and records its duration through
            // EventTimeMetricMapper.
            metricTracker.measure(
                SegmentSyncRunnable(
                    engineStateUpdater,
                    script,
                    events,
                    this,
                    session,
                    userProperties,
                    lookalike
                ),
                EventTimeMetricMapper
            )

            // The initialisation total is tagged with the connectivity value read when the script
            // arrived.
            metricTracker.trackMetric(Metric.Factory.initialisationTotal(isOnline))
            metricTracker.recordMemory()
        }
        .ignoreElements()

    private fun createEventTransformer() = ObservableTransformer<StateSyncEngine, Tuple4<StateSyncEngine, Map<String, List<String>>, LookalikeData, Pair<String, Set<String>>>> {
        // flatMapSingle lets several engines be set up at once, each becoming a tuple of the
        // engine and the data used to set it up.
        it.flatMapSingle(EngineSetupFunction(this))
    }

    /**
     * True only when the event's "client" entry is a map whose "type" equals a Platform
     * nameString; a missing or non-map client gives a null lookup.
     */
    private fun isPlatformAllowed(it: EventEntity): Boolean {
        return Platform.values()
            .map { platform -> platform.nameString }
            .contains((it.tupleFeatureDataVO["client"] as? Map<*, *>)?.get("type"))
    }

    /**
     * Saves each state from the source on the io scheduler, then reports the saved size.
     */
    private fun serializeQueryStateUpdates(syncStateSource: SyncStateSource) = syncStateSource.observeStates()
        .observeOn(Schedulers.io())
        .doOnNext {
            queryStateRepository.set(it)
            reportStateSizeMetric()
        }
        .ignoreElements()

    private fun reportStateSizeMetric() {
        // The metric is the length of the raw stored string, or 0 when nothing raw is stored.
        metricTracker.trackMetric(Metric.Factory.queryStatesByteTotal(queryStateRepository.getRaw()?.length ?: 0))
    }

    override fun queryStatesObservable(): Observable<Pair<String, Map<String, QueryState>>> {
        return stateChanges
    }

    override fun run(): Completable {
        // The outer one-second timer delays everything, and each inner source waits another
        // second.
        return Observable
            .timer(1, TimeUnit.SECONDS)
            .flatMapCompletable {
                // Alias publishing and the completable source emit no engines; only the
                // EngineSupplier branch yields engines for the logging, setup and session steps
                // below.
                Observable
                    .merge(
                        aliasPublisher
                            .publishAliases().toObservable<StateSyncEngine>(),
                        Single
                            .timer(1, TimeUnit.SECONDS)
                            .flatMap(EngineSupplier(this))
                            .toObservable(),
                        Single
                            .timer(1, TimeUnit.SECONDS)
                            .flatMapCompletable(CompletableSupplier(this))
                            .toObservable<StateSyncEngine>()
                    )
                    .doOnNext(CreatedEngineLogger(this))
                    .compose(createEventTransformer())
                    .doOnNext(InitializedEngineLogger(this))
                    .flatMapCompletable(SessionStartFunction(this))
            }
            .subscribeOn(Schedulers.io())
    }

    companion object
}

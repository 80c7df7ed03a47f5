/*
 * Keeps a remote copy of query state in step with the device. Each debounced batch of query state
 * is paired with the latest configuration and the last state persisted for its user. The engine
 * diffs the batch against that state on its own scheduler, and the diff goes to the API unless it
 * is empty and backoff applies. A response updates the engine's external state and is stored per
 * user; no response just records the batch as last sent. Errors pass through the silent error
 * transformer and are then swallowed, so the returned Completable completes instead of failing.
 */
package state.sync

import app.welredor.config.SdkConfigProvider
import app.metrics.Metric
import app.metrics.MetricRecorder
import app.network.ErrorLoggingTransformers
import app.state.Preference
import app.statesync.DeviceIdProvider
import app.statesync.EngineStateUpdater
import app.statesync.SchedulerHolder
import app.statesync.SyncStateSource
import com.welredor.android.config.api.model.SdkConfiguration
import com.welredor.android.engine.model.QueryState
import com.welredor.android.state.PersistedState
import com.welredor.android.state.api.QueryStateApi
import com.welredor.android.state.api.model.StateBody
import com.welredor.android.state.api.model.StateResponse
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import tuple.None
import tuple.Option
import tuple.Some
import tuple.StateQuery
import tuple.getOrElse
import tuple.toOptional

/**
 * The value from currentTimeFunction is compared with config.B() multiplied by 1000, so both must
 * use matching time units.
 */
internal class StateSynchronizer(
    private val lastSentStateRepository: Preference<PersistedState>,
    private val externalStateRepository: Preference<Pair<String, String>>,
    private val deviceIdProvider: DeviceIdProvider,
    private val configProvider: SdkConfigProvider,
    private val api: QueryStateApi,
    private val networkErrorHandler: ErrorLoggingTransformers,
    private val metricTracker: MetricRecorder,
    private val currentTimeFunction: () -> Long
) : StateRequester {
    override fun request(
        stateSyncEngine: EngineStateUpdater,
        queryStateProvider: SyncStateSource,
        engineScheduler: SchedulerHolder
    ): Completable {
        // Shared by every emission of this subscription. Starting at 0 means the first emission
        // records the current time, unless B() * 1000 is larger than the clock value.
        var lastFetchTime = 0L

        return queryStateProvider
            .queryStateWithDebounce()
            .flatMapCompletable { (queryState, persistedState, config, shouldIgnoreBackOff) ->
                Single.fromCallable {
                    // The diff is taken against persistedState.b() and timed under the
                    // calculateDelta metric.
                    metricTracker.measure(
                        { stateSyncEngine.computeStateDiff(queryState, persistedState.b()) },
                        Metric.Factory::calculateDelta
                    )
                }
                    .subscribeOn(engineScheduler.getScheduler())
                    .flatMap { calculatedQuery ->
                        val startRequestLoopAt = currentTimeFunction()
                        // While still inside the backoff window, keep the previous fetch time
                        val calculatedTimeToSendRequest =
                            if (lastFetchTime + (config.B() * 1000L) > startRequestLoopAt) lastFetchTime else startRequestLoopAt

                        // The chosen time is paired with the result so lastFetchTime changes only
                        // after fetchState succeeds. For example, with B() = 30, lastFetchTime =
                        // 1000000 and now = 1020000, 1000000 + 30000 > 1020000, so 1000000 is
                        // kept. At now = 1040000 the window has passed and 1040000 is stored.
                        fetchState(calculatedQuery, persistedState, shouldIgnoreBackOff)
                            .map { it to calculatedTimeToSendRequest }
                    }
                    .flatMapCompletable { (calculatedResponse, calculatedTimeToSendRequest) ->
                        lastFetchTime = calculatedTimeToSendRequest

                        // None arises when fetchState skipped the call because the diff was empty
                        // and backoff applied.
                        when (calculatedResponse) {
                            is Some ->
                                handleResponse(
                                    stateSyncEngine,
                                    engineScheduler,
                                    persistedState.c(),
                                    queryState,
                                    calculatedResponse.value
                                )
                            is None -> persistState(persistedState, queryState)
                        }
                    }
            }
            .compose(networkErrorHandler.silentCompletable(true) { "Error synchronising state" })
            .onErrorComplete()
    }

    /**
     * Keeps the user id c() and the a() value from the previous state and replaces only the query
     * state, writing on the io scheduler.
     */
    private fun persistState(
        persistedState: PersistedState,
        queryState: Map<String, QueryState.StateSyncQueryState>
    ) = Completable
        .fromAction {
            lastSentStateRepository.set(
                PersistedState(
                    persistedState.c(),
                    persistedState.a(),
                    queryState
                )
            )
        }
        .subscribeOn(Schedulers.io())

    /**
     * The response's b() value becomes the a() field that fetchState sends back in the next
     * StateBody.
     */
    private fun handleResponse(
        stateSyncEngine: EngineStateUpdater,
        engineScheduler: SchedulerHolder,
        userId: String,
        queryState: Map<String, QueryState.StateSyncQueryState>,
        response: StateResponse
    ) = Single.fromCallable {
        // The new persisted state is written before the engine applies the external state, and
        // both happen on the engine scheduler.
        lastSentStateRepository.set(
            PersistedState(
                userId,
                response.b(),
                queryState
            )
        )
        metricTracker.measure(
            { stateSyncEngine.updateExternalState(response.a()) },
            Metric.Factory::updateExternal
        )
    }
        .subscribeOn(engineScheduler.getScheduler())
        .observeOn(Schedulers.io())
        .doOnSuccess { externalStateRepository.set(userId to it) }
        .ignoreElement()

    private fun SyncStateSource.queryStateWithDebounce():
        Observable<StateQuery<Map<String, QueryState.StateSyncQueryState>, PersistedState, SdkConfiguration, Boolean>> {
        // Local to each call, so the first emission sees null and always ignores backoff.
        var previousUserId: String? = null
        // withLatestFrom drops any state emitted before the configuration has emitted once.
        return observeStates()
            .withLatestFrom(configProvider.observeConfiguration()) { a, b -> a to b }
            .map { (providerQueryState, config) ->
                val (userId, queryState) = providerQueryState
                // The stored state is reused only when it belongs to the same user; otherwise the
                // diff starts from 0 and an empty map.
                val persistedState = lastSentStateRepository
                    .get()
                    .toOptional()
                    .filter { it.c() == userId }
                    .getOrElse {
                        PersistedState(userId, 0, emptyMap())
                    }

                // A changed user skips the backoff delay
                val ignoreBackoff = userId != previousUserId
                previousUserId = userId

                StateQuery(queryState, persistedState, config, ignoreBackoff)
            }
            .debounce { (_, _, config, ignoreBackOff) ->
                val initialDelay =
                    if (ignoreBackOff) {
                        0L
                    } else {
                        config.A()
                    }
                // A new emission inside the window replaces the pending one. With A() = 5 and
                // emissions at 0 s and 3 s, only the second passes, at 8 s. A user change uses a 0
                // s delay.
                Observable.timer(initialDelay, TimeUnit.SECONDS)
            }
    }

    private fun fetchState(
        stateDiff: String,
        persistedState: PersistedState,
        shouldIgnoreBackOff: Boolean
    ): Single<Option<StateResponse>> =
        if (!shouldIgnoreBackOff && stateDiff == "{}") {
            // An empty JSON object diff with backoff in force needs no request.
            Single.just(Option.empty<StateResponse>())
        } else {
            // shouldIgnoreBackOff is also forwarded to the API call. The trailing subscribeOn(io)
            // applies to both branches.
            api
                .synchroniseState(
                    StateBody(
                        persistedState.c(),
                        deviceIdProvider.getDeviceId().value,
                        stateDiff,
                        persistedState.a()
                    ),
                    shouldIgnoreBackOff
                )
                .compose(networkErrorHandler.silentSingle())
        }.subscribeOn(Schedulers.io())
}

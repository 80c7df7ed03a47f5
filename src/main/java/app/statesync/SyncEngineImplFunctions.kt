/*
 * Declares the small named function objects that SyncEngineImpl's Rx chains use in place of
 * lambdas. Some select stored per-user data: they keep a stored pair only when its id matches, and
 * otherwise fall back to an empty map or "{}". Others split event lists, turn connectivity status
 * into a boolean, or pack zip results into tuples whose order the consuming handlers destructure.
 * OnlineStateHandler and UpdateCallbackAdapter apply those tuples to an EngineStateUpdater, so
 * they run after the zips and lookups that build their input.
 */
package app.statesync

import app.events2.UserIdAndSessionId
import app.metrics.Metric
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.QueryState
import com.welredor.android.network.NetworkConnectivityProvider
import eventstore.EventEntity
import eventstore.EventEntityMapper
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import tuple.Either
import tuple.Tuple5
import tuple.Tuple6
import tuple.getOrElse
import tuple.of
import util.ListUtils

internal class SyncEngineImpl {




    /**
     * JustSingle and CloseFunction form a resource pair for Single.using: the first passes the
     * engine on unchanged, and the second closes it when it is disposed.
     */
    private object JustSingle : (SdkEngine) -> SingleSource<out SdkEngine> {
        override fun invoke(it: SdkEngine): SingleSource<out SdkEngine> {
            return Single.just(it)
        }
    }

    private object CloseFunction : (SdkEngine) -> Unit {
        override fun invoke(p1: SdkEngine) {
            p1.close()
        }
    }
    /**
     * Returns the stored map only when its id equals queryId, and null otherwise, so a later
     * lookup treats a foreign user's states as absent.
     */
    private class EventQueryStateSelector(private val queryId: String) : (Pair<String,
            Map<String, QueryState.EventSyncQueryState>>) -> Map<String, QueryState.EventSyncQueryState>? {
        override fun invoke(p1: Pair<String,
                Map<String, QueryState.EventSyncQueryState>>): Map<String, QueryState.EventSyncQueryState>? {
            return if (queryId == p1.first) {
                p1.second
            } else null
        }
    }

    /**
     * Produces the current user's state-sync query states after mergeStates has processed them.
     */
    private class StateQueriesSupplier(private val syncEngine: SyncEngineImpl, private val queryId: String) : () -> Map<String, QueryState.StateSyncQueryState> {
        private class StateQuerySelector
            (private val queryId: String) : (Pair<String,
                Map<String, QueryState.StateSyncQueryState>>) -> Map<String, QueryState.StateSyncQueryState>? {
            override fun invoke(p1: Pair<String,
                    Map<String, QueryState.StateSyncQueryState>>): Map<String, QueryState.StateSyncQueryState>? {
                return if (queryId == p1.first) {
                    p1.second
                } else null
            }
        }

        private object EmptyStateQueryMapSupplier: () -> Map<String, QueryState.StateSyncQueryState> {
            override fun invoke(): Map<String, QueryState.StateSyncQueryState> = emptyMap()
        }

        /**
         * The stored pair is kept only when its id matches and is then merged; a missing or
         * foreign entry gives an empty map.
         */
        override fun invoke() : Map<String, QueryState.StateSyncQueryState>  {
            return syncEngine.queryStateRepository.get()
                .of()
                .flatMap(StateQuerySelector(queryId))
                .map(StateQueryTransform(syncEngine)).getOrElse(EmptyStateQueryMapSupplier)

        }

        private class StateQueryTransform(private val syncEngine: SyncEngineImpl) : (Map<String, QueryState.StateSyncQueryState>) -> Map<String, QueryState.StateSyncQueryState> {
            override fun invoke(p1: Map<String, QueryState.StateSyncQueryState>): Map<String, QueryState.StateSyncQueryState> {
                return syncEngine.mergeStates(p1)
            }
        }
    }

    /**
     * Splits events into those kept whole and the bare ids of the rest.
     */
    private class EventPartitioner(private val syncEngine: SyncEngineImpl) : (List<EventEntity>) -> Pair<List<EventEntity>, List<Long>> {
        override fun invoke(p1: List<EventEntity>): Pair<List<EventEntity>, List<Long>> {
            val events = mutableListOf<EventEntity>()
            val matchingEvents = mutableListOf<Long>()
            p1.forEach {
                // Events that fail both checks are kept only by their id
                if (!(syncEngine.isPlatformSupported(it) || syncEngine.isEnabled)) {
                    // For example, with isEnabled false, an event whose platform check fails
                    // contributes only its id; with isEnabled true, every event is kept whole and
                    // the id list stays empty.
                    matchingEvents.add(it.id)
                } else {
                    events.add(it)
                }
            }

            return events to matchingEvents

        }
    }
    /**
     * Adds the query states to a partition result, giving the Triple shape used when events were
     * split.
     */
    private class PairToTriple(private val eventOrStateQueries: Either<Map<String, QueryState.EventSyncQueryState>, Map<String,
            QueryState.StateSyncQueryState>>) :
        (Pair<List<EventEntity>, List<Long>>) -> Triple<Either<Map<String, QueryState.EventSyncQueryState>, Map<String, QueryState.StateSyncQueryState>>,
                List<EventEntity>, List<Long>> {
        override fun invoke(p1: Pair<List<EventEntity>, List<Long>>) =
            Triple(eventOrStateQueries, p1.first, p1.second
            )
    }
    /**
     * Used when no events are split, so the id list is always empty.
     */
    private class WrapEventsWithEmptyList
        (private val eventOrStateQueries: Either<Map<String, QueryState.EventSyncQueryState>, Map<String,
                QueryState.StateSyncQueryState>>) :
        (List<EventEntity>) -> Triple<Either<Map<String, QueryState.EventSyncQueryState>, Map<String, QueryState.StateSyncQueryState>>, List<EventEntity>, List<Long>> {
        override fun invoke(p1: List<EventEntity>) =
            Triple(eventOrStateQueries, p1, emptyList<Long>())
    }


    /**
     * KeyMatcher, PairSecondSelector and EmptyJsonSupplier are the filter, map and fallback steps
     * of an external state lookup: the pair must match the key, its JSON is taken, and "{}" is
     * used otherwise.
     */
    private class KeyMatcher(private val key: String) : (Pair<String, String>) -> Boolean {
        override fun invoke(p1: Pair<String, String>): Boolean {
            return p1.first == key
        }
    }

    private object PairSecondSelector : (Pair<String, String>) -> String {
        override fun invoke(p1: Pair<String, String>): String {
            return p1.second
        }
    }

    private object EmptyJsonSupplier : () -> String {
        override fun invoke(): String = "{}"
    }

    private class UpdateCallbackAdapter(private val engineStateUpdater: EngineStateUpdater) :
        (Triple<Map<String, List<String>>, LookalikeData, Pair<String, Set<String>>>) -> Unit {
        override fun invoke(p1: Triple<Map<String, List<String>>, LookalikeData, Pair<String, Set<String>>>) {
            // The pair's first value goes first in the call and its set goes last.
            val (identityMap, consent, idAndSharedIds) = p1
            engineStateUpdater.updateLookalikes(
                idAndSharedIds.first, identityMap, consent, idAndSharedIds.second
            )
        }
    }



    // Pairs the current ids with whether the user id differs from the previous one
    private object UserChangeDetector : (Pair<UserIdAndSessionId, UserIdAndSessionId>) -> Pair<UserIdAndSessionId, Boolean> {
        /**
         * For example, going from (u1, s1) to (u1, s2) gives false, which is a session change,
         * while going to (u2, s3) gives true.
         */
        override fun invoke(p1: Pair<UserIdAndSessionId, UserIdAndSessionId>): Pair<UserIdAndSessionId, Boolean> {
            val (old, new) = p1
            return new to (new.userId != old.userId)
        }
    }


    /**
     * Statuses other than NOT_CONNECTED, including any unknown ones, count as connected.
     */
    private object IsConnectedPredicate : (NetworkConnectivityProvider.Status) -> Boolean {
        override fun invoke(it: NetworkConnectivityProvider.Status) =
            it != NetworkConnectivityProvider.Status.NOT_CONNECTED
    }





    /**
     * Applies one session emission: a user change rebuilds the engine's query state, and a session
     * change within the same user removes only the session's segment.
     */
    private class OnlineStateHandler(private val syncEngine: SyncEngineImpl, private val engineStateUpdater: EngineStateUpdater) :
        (Tuple5<UserIdAndSessionId, Boolean, Map<String, List<String>>, LookalikeData, Boolean>) -> Unit {
        override fun invoke(l: Tuple5<UserIdAndSessionId, Boolean, Map<String, List<String>>, LookalikeData, Boolean>) {
            // The names follow LookalikeCombiner's Tuple5 order: the third value is the
            // third-party data map and the fourth is LookalikeData.
            val (userIdAndSessionId, userChanged, lookalikeData, lookalikes, connectivityState) = l
            if (userChanged) {
                syncEngine.logger.debug { "StateSyncManager - update user" }
                // The new user's segments are cleared with an empty list before the engine state
                // is rebuilt.
                syncEngine.segmentEventProcessor.updateSegments(userIdAndSessionId.userId, ListUtils.empty())
                syncEngine.metricTracker.measure({
                    // The state is rebuilt with "{}" as external state and an empty set, and the
                    // call's duration is recorded as an initialisation task metric.
                    engineStateUpdater.updateQueryStateWithKey(
                        userIdAndSessionId.userId,
                        userIdAndSessionId.sessionId, "{}",
                        lookalikeData, emptySet(), lookalikes
                    )
                }, {
                    Metric.Factory.initialisationTaskDuration(it)
                })
                syncEngine.metricTracker.recordMemory()
                // The initialisation total carries the connectivity flag read for this session.
                syncEngine.metricTracker.record(
                    Metric
                        .Factory
                        .initialisationTotal(connectivityState))
            } else {
                syncEngine.logger.debug { "StateSyncManager - update session" }
                // The user id stays the same, so only the segment for this user and session is
                // removed.
                engineStateUpdater.removeSegment(userIdAndSessionId.userId, userIdAndSessionId.sessionId)
            }
        }
    }
    private class SessionEventsLoader(private val syncEngine: SyncEngineImpl) : (UserIdAndSessionId) -> SingleSource<Pair<UserIdAndSessionId, List<Event>>> {
        override fun invoke(p1: UserIdAndSessionId): SingleSource<Pair<UserIdAndSessionId, List<Event>>> {
            val userIdAndSessionId = p1

            // Events are loaded by user id, not session id, converted from entities to engine
            // Events, and paired with the ids they were loaded for.
            return syncEngine.deviceIdProvider
                .getEventsForSession(userIdAndSessionId.userId).map { it.map { entity -> EventEntityMapper.toEvent(entity) } }
                .map { userIdAndSessionId to it }
        }
    }

    private object IsConnectedStatusPredicate : (NetworkConnectivityProvider.Status) -> Boolean {
        override fun invoke(it: NetworkConnectivityProvider.Status) = it != NetworkConnectivityProvider.Status.NOT_CONNECTED
    }

    /**
     * Flattens the zipped session and events pair into the Tuple6 that handleScriptUpdates
     * destructures, with queryId in the first slot.
     */
    class SessionStateCombiner(private val queryId: String) : Function4<Pair<UserIdAndSessionId, List<Event>>, Map<String, List<String>>, LookalikeData, Boolean,
            Tuple6<String, UserIdAndSessionId, List<Event>, Map<String, List<String>>, LookalikeData, Boolean>> {
        override fun apply(
            t1: Pair<UserIdAndSessionId, List<Event>>,
            t2: Map<String, List<String>>,
            t3: LookalikeData,
            t4: Boolean
        ): Tuple6<String, UserIdAndSessionId, List<Event>, Map<String, List<String>>, LookalikeData, Boolean> {
            return Tuple6(queryId, t1.first, t1.second, t2, t3, t4)
        }
    }

    /**
     * Adds the session ids and the user-change flag, captured before the zip, in front of the
     * three zipped values.
     */
    class LookalikeCombiner(private val userIdAndSessionId: UserIdAndSessionId, private val userChanged : Boolean) :
        Function3<Map<String, List<String>>, LookalikeData, Boolean, Tuple5<UserIdAndSessionId, Boolean, Map<String, List<String>>, LookalikeData, Boolean>> {
        override fun apply(
            t1: Map<String, List<String>>,
            t2: LookalikeData,
            t3: Boolean
        ): Tuple5<UserIdAndSessionId, Boolean, Map<String, List<String>>, LookalikeData, Boolean> {
            return Tuple5(userIdAndSessionId, userChanged, t1, t2, t3)
        }
    }

    /**
     * True when the stored pair's id equals the current user id, which makes a stored entry count
     * only for its own user.
     */
    private class UserIdMatcher(private val userIdAndSessionId: UserIdAndSessionId) : (Pair<String, Map<String, QueryState.StateSyncQueryState>>) -> Boolean {
        override fun invoke(p1: Pair<String, Map<String, QueryState.StateSyncQueryState>>): Boolean {
            return (userIdAndSessionId.userId == p1.first)
        }
    }

}

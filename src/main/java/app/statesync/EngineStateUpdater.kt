/*
 * Declares the write side of a state-sync engine. Callers update query state for an id and
 * identity, together with an identity map, shared ids and consent data. Other calls update
 * lookalikes, send events, replace or persist query-state maps, remove segments or queries, read
 * the current state, and compute a String diff between two query-state maps. Only signatures
 * appear here, so call order and side effects are set by the implementer.
 */
package app.statesync

import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.QueryState

@Suppress("TooManyFunctions")
internal interface EngineStateUpdater {

    fun updateQueryState(
        id: String,
        identity: String,
        identityMap: Map<String, List<String>>,
        sharedIds: Set<String>,
        consent: LookalikeData
    )

    /**
     * Same inputs as updateQueryState, plus a contextHash string.
     */
    fun updateQueryStateWithContext(
        id: String,
        identity: String,
        contextHash: String,
        identityMap: Map<String, List<String>>,
        sharedIds: Set<String>,
        consent: LookalikeData
    )

    @Suppress("unused")
    fun updateQueryStateWithEvent(
        id: String,
        identity: String,
        identityMap: Map<String, List<String>>,
        sharedIds: Set<String>,
        consent: LookalikeData,
        eventName: String
    )

    fun updateLookalikes(
        id: String,
        identity: Map<String, List<String>>,
        consent: LookalikeData,
        sharedIds: Set<String>
    )

    fun updateQueryStates(states: Map<String, QueryState.StateSyncQueryState>)

    fun sendEvents(events: List<Event>)

    /**
     * The defaults let callers pass only newState.
     */
    fun updateExternalState(
        newState: String,
        allowed: Boolean = true,
        oldState: String = "",
        oldLookAlike: String = ""
    ): String

    fun persistQueryStates(states: Map<String, QueryState.StateSyncQueryState>)

    fun removeSegment(id: String, segmentName: String)

    fun removeQuery(id: String)

    /**
     * Returns the query-state map paired with a separate String.
     */
    fun getStateStream(): Pair<Map<String, QueryState.StateSyncQueryState>, String>

    /**
     * Compares an existing query-state map with an updated one and reports the result as a String.
     */
    fun computeStateDiff(
        existingQueryState: Map<String, QueryState.StateSyncQueryState>,
        updatedQueryState: Map<String, QueryState.StateSyncQueryState>
    ): String
}

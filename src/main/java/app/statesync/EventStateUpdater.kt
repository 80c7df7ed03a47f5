/*
 * Declares the update calls for event-based queries. Each call takes an id, plus identity data,
 * consent and shared ids where it needs them. Callers can update event lookalikes, apply new
 * events against existing state, send a batch, or update state from one event list.
 */
package app.statesync

import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.QueryState

@Suppress("TooManyFunctions")
internal interface EventStateUpdater {

    // Event query methods
    fun updateEventLookalikes(
        id: String,
        identity: Map<String, List<String>>,
        consent: LookalikeData,
        sharedIds: Set<String>
    )

    /**
     * Receives the current queryState and a hash, plus both the previousEvents and newEvents lists
     * and an eventLimit, so the implementer can work from old and new events together.
     */
    fun updateEventQueryState(
        id: String,
        identity: String,
        hash: String,
        queryState: Map<String, QueryState.EventSyncQueryState>,
        previousEvents: List<Event>,
        newEvents: List<Event>,
        identityMap: Map<String, List<String>>,
        sharedIds: Set<String>,
        consent: LookalikeData,
        eventLimit: Int
    )

    fun sendEventBatch(id: String, identity: String, events: List<Event>)

    /**
     * Unlike updateEventQueryState, this takes a single events list with no hash or prior query
     * state.
     */
    fun updateEventState(
        id: String,
        identity: String,
        events: List<Event>,
        identityMap: Map<String, List<String>>,
        sharedIds: Set<String>,
        consent: LookalikeData,
        eventLimit: Int
    )
}

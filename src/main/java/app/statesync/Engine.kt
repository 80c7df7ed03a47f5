package app.statesync

import com.welredor.android.engine.model.Environment
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.QueryState
import java.io.Closeable

/**
 * Execution Engine that allows register queries and inject events
 * The engine exposes a simple API to call queries and their result type
 * Strong type checking must be done by the user
 */
interface Engine : Closeable {

    fun setup(environment: Environment)

    /**
     * Query Result based on queryId
     */
    fun getQueryResult(queryId: String): Any?

    /**
     * Ids of all init queries
     */
    val queryIds: Set<String>

    /**
     * Reload environment
     */
    fun updateEnvironment(environment: Environment)

    /**
     * Add events to the engine
     */
    fun addEvents(events: List<Event>)

    fun updateStateSync(states: Map<String, QueryState.StateSyncQueryState>)

    /**
     * Returns the merged result as a String, not as a map.
     */
    fun mergeStates(firstStates: Map<String, QueryState.StateSyncQueryState>, secondStates: Map<String, QueryState.StateSyncQueryState>): String

    fun getIdPair(): Pair<String, String>

    fun storeStates(states: Map<String, QueryState.StateSyncQueryState>)

    fun removeQuery(queryId: String)

    /**
     * Returns state as a String; as the interface notes, parsing and type checks fall to the
     * caller.
     */
    fun getQueryState(queryId: String): String

    fun initQuery(environment: Environment, queryString: String)


    fun onEvents(events: List<Event>)

    /**
     * Both callbacks get a String, one on success and one on error.
     */
    fun setCallbacks(onSuccess: (String) -> Unit, onError: (String) -> Unit)
}

/*
 * When invoked, pushes a fixed map of event-sync query states into the engine, converting each
 * value to its state-sync form and keeping every key.
 */
package app.statesync

import app.querystate.toStateSync
import com.welredor.android.engine.model.QueryState

internal class EventStateCopier(
    private val updater: SdkEngine,
    private val eventStates: Map<String, QueryState.EventSyncQueryState>
) : () -> Unit {
    override fun invoke() {
        updater.updateQueryStates(
            queryStates = eventStates.mapValues { it.value.toStateSync() }
        )
    }
}

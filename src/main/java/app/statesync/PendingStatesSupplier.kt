/*
 * Defers reading the engine's current query states and their paired String until invoked.
 */
package app.statesync

import com.welredor.android.engine.model.QueryState

internal class PendingStatesSupplier(
    private val sdkEngine: SdkEngine
) : () -> Pair<Map<String, QueryState.StateSyncQueryState>, String> {
    override fun invoke() = sdkEngine.currentStates()
}

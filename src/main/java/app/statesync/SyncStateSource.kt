package app.statesync

import com.welredor.android.engine.model.QueryState
import io.reactivex.Observable

/**
 * Source of query-state snapshots keyed by string, emitted as an observable.
 */
interface SyncStateSource {
    fun observeStates(): Observable<Pair<String, Map<String, QueryState.StateSyncQueryState>>>
}

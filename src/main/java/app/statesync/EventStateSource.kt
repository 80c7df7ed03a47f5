/*
 * Exposes an Observable of pairs, each a String and a map of event-sync query states.
 */
package app.statesync

import com.welredor.android.engine.model.QueryState
import io.reactivex.Observable

internal interface EventStateSource {
    fun observeEventStates(): Observable<Pair<String, Map<String, QueryState.EventSyncQueryState>>>
}

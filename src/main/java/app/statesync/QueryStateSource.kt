/*
 * Exposes an Observable of pairs, each a String and a map of query states.
 */
package app.statesync

import com.welredor.android.engine.model.QueryState
import io.reactivex.Observable

internal interface QueryStateSource {
    fun observeQueryStates(): Observable<Pair<String, Map<String, QueryState>>>
}

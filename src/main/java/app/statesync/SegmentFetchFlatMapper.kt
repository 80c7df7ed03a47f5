/*
 * Extends a sync result triple with the current segment pair. It takes the first value the segment
 * processor's segments observable emits and appends it as the fourth element of a Tuple4. The
 * triple's three values are carried over unchanged, so downstream code gets the states, the
 * events, the ids and the segments together.
 */
package app.statesync

import com.welredor.android.engine.model.QueryState
import events.EventEntity
import tuple.Either
import tuple.Tuple4
import io.reactivex.SingleSource

internal class SegmentFetchFlatMapper(
    private val syncEngine: SyncEngineImpl
) : (Triple<Either<Map<String, QueryState.EventSyncQueryState>,
    Map<String, QueryState.StateSyncQueryState>>, List<EventEntity>, List<Long>>) -> SingleSource<out Tuple4<Either<Map<String, QueryState.EventSyncQueryState>, Map<String, QueryState.StateSyncQueryState>>, List<EventEntity>, List<Long>, Pair<String, Set<String>>>> {
    override fun invoke(p1: Triple<Either<Map<String, QueryState.EventSyncQueryState>,
        Map<String, QueryState.StateSyncQueryState>>, List<EventEntity>, List<Long>>
    ): SingleSource<out Tuple4<Either<Map<String, QueryState.EventSyncQueryState>, Map<String, QueryState.StateSyncQueryState>>, List<EventEntity>, List<Long>, Pair<String, Set<String>>>> {
        val (result, events, ids) = p1
        // firstOrError turns the stream into a Single of one value. If the observable completes
        // without emitting, the Single fails with an error.
        return syncEngine.segmentEventProcessor.segmentsObservable().firstOrError()
            .map { segments ->
                Tuple4(result, events, ids, segments)
            }
    }
}

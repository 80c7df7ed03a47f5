/*
 * Feeds a sync result triple into the segment processor for the captured user. The query-state
 * map, whichever side of the Either holds it, goes in first, and the event list follows.
 */
package app.statesync

import app.events2.UserIdAndSessionId
import com.welredor.android.engine.model.QueryState
import events.EventEntity
import tuple.Either
import tuple.g_2

internal class SegmentResultConsumer(
    private val syncEngine: SyncEngineImpl,
    private val userIdAndSessionId: UserIdAndSessionId
) : (Triple<Either<Map<String, QueryState.EventSyncQueryState>,
    Map<String, QueryState.StateSyncQueryState>>, List<EventEntity>, List<Long>>) -> Unit {
    override fun invoke(p1: Triple<Either<Map<String, QueryState.EventSyncQueryState>,
        Map<String, QueryState.StateSyncQueryState>>, List<EventEntity>, List<Long>>
    ) {
        // Both Either branches carry a map, so the when covers every case, and its value is always
        // passed through g_2.a.
        syncEngine.segmentEventProcessor
            .updateState(
                userIdAndSessionId.userId,
                g_2.a(
                    when (val result = p1.first) {
                        is Either.c_2 -> result.value
                        is Either.b_2 -> result.value
                    }
                )
            )
        // filterNotNull drops null entries before the update, so [e1, null, e2] becomes [e1, e2].
        syncEngine.segmentEventProcessor.updateEvents(userIdAndSessionId.userId, p1.second.filterNotNull())
    }
}

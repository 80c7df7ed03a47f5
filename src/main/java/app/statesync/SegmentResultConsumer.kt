package app.statesync

import app.events2.UserIdAndSessionId
import com.welredor.android.engine.model.QueryState
import events.EventEntity
import tuple.a_2
import tuple.g_2

internal class SegmentResultConsumer(
    private val syncEngine: SyncEngineImpl,
    private val userIdAndSessionId: UserIdAndSessionId
) : (Triple<a_2<Map<String, QueryState.EventSyncQueryState>,
    Map<String, QueryState.StateSyncQueryState>>, List<EventEntity>, List<Long>>) -> Unit {
    override fun invoke(p1: Triple<a_2<Map<String, QueryState.EventSyncQueryState>,
        Map<String, QueryState.StateSyncQueryState>>, List<EventEntity>, List<Long>>
    ) {
        // Segment state is updated before the event list, both under the same user id; the Long
        // list in p1.third is not used.
        syncEngine.segmentEventProcessor
            .updateState(
                userIdAndSessionId.userId,
                g_2.a(
                    when (val result = p1.first) {
                        is a_2.c_2 -> result.d()
                        is a_2.b_2 -> result.d()
                    }
                )
            )
        syncEngine.segmentEventProcessor.updateEvents(userIdAndSessionId.userId, p1.second.filterNotNull())
    }
}

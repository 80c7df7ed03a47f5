package app.statesync

import app.events2.UserIdAndSessionId
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.LookalikeData
import tuple.f_2

internal class SegmentSyncRunnable(
    private val updater: EngineStateUpdater,
    private val script: String,
    private val events: List<Event>,
    private val syncEngine: SyncEngineImpl,
    private val userIdAndSessionId: UserIdAndSessionId,
    private val thirdPartyData: Map<String, List<String>>,
    private val lookalikeData: LookalikeData
) : () -> Unit {
    /**
     * Steps run in order on the calling thread; blockingFirst below blocks that thread until
     * segmentsObservable emits, so a source that never emits stalls the whole sync.
     */
    override fun invoke() {
        // clear query, and send events before state update
        updater.removeQuery(script)
        updater.sendEvents(events)

        // persist the stored query states when they belong to this user, otherwise an empty map
        updater.persistQueryStates(
            f_2.a(
                f_2.c(syncEngine.queryStateRepository.get())
                    .a { it.first == userIdAndSessionId.userId }
                    .d { it.second }
            ) { emptyMap() }
        )

        // segments held by the processor when they belong to this user, otherwise an empty set
        val processorState = f_2.a(
            f_2.c(syncEngine.segmentEventProcessor.segmentsObservable().blockingFirst())
                .a { userIdAndSessionId.userId == it.first }
                .d { it.second }
        ) { emptySet() }

        // update the query state with the third-party data, segments and lookalikes
        updater.updateQueryStateWithEvent(
            userId = userIdAndSessionId.userId,
            sessionId = userIdAndSessionId.sessionId,
            externalState = thirdPartyData,
            currentSegments = processorState,
            lookalikeData = lookalikeData,
            externalState2ndParty = syncEngine
                .getExternalStateFor(userIdAndSessionId.userId)
        )
    }
}

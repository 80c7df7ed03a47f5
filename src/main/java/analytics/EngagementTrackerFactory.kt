package analytics

import com.welredor.android.EventProperties
import com.welredor.android.event.api.model.ClientInfo
import io.reactivex.Single

internal object EngagementTrackerFactory {
    /**
     * Default sink factory for both view trackers. It unwraps ViewId to its raw string s before
     * building EngagementEventSink; every other argument passes through in order.
     */
    val engagementFactory =
        { engagementEnabled: Single<Boolean>, viewEventName: String, engagementEventName: String, completionEventName: String, clientInfo: ClientInfo, eventTracker: EventTracker, engagementEventInterval: Single<Long>, viewId: ViewId, properties: EventProperties?, currentTimeFunc: () -> Long ->
            EngagementEventSink(
                engagementEnabled,
                viewEventName,
                engagementEventName,
                completionEventName,
                clientInfo,
                eventTracker,
                engagementEventInterval,
                viewId.s,
                properties,
                currentTimeFunc
            )
        }
}

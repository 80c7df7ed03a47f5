/*
 * Contract with one method that sends a named event with its properties, client info, view id and
 * event type.
 */
package analytics

import com.welredor.android.EventProperties
import com.welredor.android.EventType
import com.welredor.android.event.api.model.ClientInfo

interface EventTracker {
    fun track(
        eventName: String,
        properties: EventProperties?,
        clientInfo: ClientInfo,
        viewId: String,
        eventType: EventType
    )
}

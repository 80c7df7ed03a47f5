/*
 * Converts a dynamic tracking event between its cached entity form and its model form, copying the
 * same eight fields one to one in each direction, so a round trip keeps every field value.
 */
package app.tracking

import com.galtetro.app.dynamiccontent.data.model.DynamicTrackingEvent
import com.galtetro.app.dynamiccontent.data.model.DynamicTrackingEventEntity

/**
 * The repository uses this to read a delivered cache entry back as a model before checking its
 * delivery time.
 */
fun DynamicTrackingEventEntity.toDynamicTrackingEvent(): DynamicTrackingEvent {
    return DynamicTrackingEvent(
        generationTime = generationTime,
        session = session,
        type = type,
        itemType = itemType,
        itemId = itemId,
        hash = hash,
        debugName = debugName,
        deliveryTime = deliveryTime
    )
}

fun DynamicTrackingEvent.toDynamicTrackingEventEntity(): DynamicTrackingEventEntity {
    return DynamicTrackingEventEntity(
        generationTime = generationTime,
        session = session,
        type = type,
        itemType = itemType,
        itemId = itemId,
        hash = hash,
        debugName = debugName,
        deliveryTime = deliveryTime
    )
}

/*
 * A tracking record that Gson serializes with short JSON keys. `deliveryTime` is `@Transient`, so
 * Gson leaves it out of the JSON by default. `equals` and `hashCode` look only at `itemType`,
 * `itemId`, `hash` and `type`, so hashed collections treat events for the same item and event type
 * as one event, whatever their timestamps or session.
 */
package com.galtetro.app.dynamiccontent.data.model

import com.google.gson.annotations.SerializedName

/**
 * Tracking event of a dynamic content item.
 */
data class DynamicTrackingEvent(
    @SerializedName("ts")
    var generationTime: Long?,
    @SerializedName("session")
    var session: String?,
    @SerializedName("type")
    var type: DynamicTrackingType?,
    @SerializedName("itemType")
    var itemType: DynamicItemType?,
    @SerializedName("itemId")
    var itemId: String?,
    @SerializedName("content")
    var hash: String?,
    var debugName: String?,
    @Transient
    var deliveryTime: Long? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val event = other as DynamicTrackingEvent
        // The timestamps, `session` and `debugName` are ignored. Two events with the same four
        // fields but different `generationTime` values are equal.
        return event.itemType == this.itemType && event.itemId == this.itemId && event.hash == this.hash && event.type == this.type
    }

    override fun hashCode(): Int {
        // The hash adds up the hashes of the same four fields `equals` compares, so equal events
        // always get equal hashes.
        var result = 0
        result += hash?.hashCode() ?: 0
        result += itemId?.hashCode() ?: 0
        result += itemType?.hashCode() ?: 0
        result += type?.hashCode() ?: 0
        return result
    }

    /**
     * Built for logs: shows the debug name, event type, and both timestamps.
     */
    override fun toString() = "$debugName $type generation:$generationTime - delivery:$deliveryTime"
}

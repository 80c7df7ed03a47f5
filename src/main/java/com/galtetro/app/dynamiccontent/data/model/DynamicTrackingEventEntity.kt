/*
 * An ActiveAndroid table of tracking events, each recording a click or impression on a dynamic
 * item together with its session, generation time and delivery time. Equality and hashing look
 * only at item type, item id, hash and event type. As a result, two rows for the same event on the
 * same item match even when their session, times or debug name differ.
 */
package com.galtetro.app.dynamiccontent.data.model

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

@Table(name = "DynamicTrackingEventEntity", id = "_id")
data class DynamicTrackingEventEntity(

        @Column
        var generationTime: Long? = null,

        @Column
        var session: String? = null,

        @Column(name = COLUMN_EVENT_TYPE)
        var type: DynamicTrackingType? = null,

        @Column(name = COLUMN_ITEM_TYPE)
        var itemType: DynamicItemType? = null,

        @Column(name = COLUMN_ITEM_ID)
        var itemId: String? = null,

        @Column(name = COLUMN_HASH)
        var hash: String? = null,

        @Column
        var debugName: String? = null,

        @Column(name = COLUMN_DELIVERY_TIME)
        var deliveryTime: Long? = null

) : Model() {

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other == null -> false
            other.javaClass != DynamicTrackingEventEntity::class.java -> false
            // An entity with a null id, which is what an unsaved row has, equals only itself, even
            // when every compared field matches.
            id == null -> false
            else -> {
                other as DynamicTrackingEventEntity

                other.itemType == itemType &&
                        other.itemId == itemId &&
                        other.hash == hash &&
                        other.type == type
            }
        }
    }

    /**
     * The hash adds up the hash codes of the four fields that equals compares, so equal entities
     * always get equal hashes. Since 31 only multiplies the starting 0, the result is a plain sum:
     * hash codes 7, 3, 0 and 2 give 12. Swapping values between fields gives the same sum.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (hash?.hashCode() ?: 0)
        result += (itemId?.hashCode() ?: 0)
        result += (itemType?.hashCode() ?: 0)
        result += (type?.hashCode() ?: 0)
        return result
    }

    /**
     * The debug name is joined to the event type, so an entity with no debug name prints as "null
     * CLICK".
     */
    override fun toString() = "$debugName $type"

    companion object {
        const val COLUMN_EVENT_TYPE = "type"
        const val COLUMN_ITEM_TYPE = "itemType"
        const val COLUMN_ITEM_ID = "itemId"
        const val COLUMN_HASH = "hash"
        const val COLUMN_DELIVERY_TIME = "deliveryTime"
    }

}

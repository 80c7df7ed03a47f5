/*
 * Keeps tracking events in an ActiveAndroid table. A deliveryTime of 0 marks an event as pending,
 * and a positive value records when it was delivered. Rows are matched to an event by itemId,
 * hash, itemType and type together. savePendingEvent queues an event, getPendingEvents reads the
 * queue, markEventsDelivered stamps the current time, and removeExpiredEventsAsync deletes
 * delivered rows older than a day. Every write runs inside runInTransaction.
 */
package app.di.config

import app.tracking.toDynamicTrackingEvent
import app.tracking.toDynamicTrackingEventEntity
import com.activeandroid.query.Select
import com.galtetro.app.dynamiccontent.data.model.DynamicTrackingEvent
import com.galtetro.app.dynamiccontent.data.model.DynamicTrackingEventEntity
import com.galtetro.app.util.runInTransaction
import logging.Logger

/**
 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
 */
private const val oneDay = 24 * 60 * 60 * 1000L

class DynamicTrackingEventCache {

    companion object {
        // Delivered events are kept for one day
        fun isExpired(deliveryTime: Long?) : Boolean {
            // A null deliveryTime counts as 0, which makes it expired. The comparison is strict,
            // so a row delivered exactly 86,400,000 ms ago is kept and one delivered 86,400,001 ms
            // ago is expired.
            return System.currentTimeMillis() - (deliveryTime ?: 0L) > oneDay
        }
    }

    /**
     * Matches on the four keys without any deliveryTime filter, so it can return either a pending
     * row or a delivered one. executeSingle yields the first match, or null when there is none.
     */
    private fun findEntityByEvent(event: DynamicTrackingEvent): DynamicTrackingEventEntity? {
        val result = Select()
            .from(DynamicTrackingEventEntity::class.java)
            .where("itemId=? AND hash=? AND itemType=? AND type=?", event.itemId, event.hash, event.itemType, event.type)
            .executeSingle<DynamicTrackingEventEntity>()
       Logger.log("GET Delivery Event $result")
        return result
    }

    fun removeExpiredEventsAsync() {
        // Loads every delivered row and checks its age in Kotlin rather than in SQL, deleting rows
        // one by one within a single transaction. Pending rows (deliveryTime 0) are never read
        // here.
        return runInTransaction {
            val allDeliveredEvents = Select()
                .from(DynamicTrackingEventEntity::class.java)
                .where("deliveryTime>0")
                .execute<DynamicTrackingEventEntity>()
            Logger.log("REMOVE All delivery events $allDeliveredEvents")
            // A null query result is skipped by the safe call.
            allDeliveredEvents?.let {entities ->
                entities.forEach{entity ->
                    if(isExpired(entity.deliveryTime)) {
                        Logger.log("REMOVE Delivery Event $entity")
                        entity.delete()
                    }
                }
            }
        }
    }

    /**
     * The delivered counterpart of findPendingEntity: it only returns a row whose deliveryTime is
     * positive.
     */
    fun findDeliveredEntity(event: DynamicTrackingEvent): DynamicTrackingEventEntity? {
        val result = Select()
            .from(DynamicTrackingEventEntity::class.java)
            .where("deliveryTime>0 AND itemId=? AND hash=? AND itemType=? AND type=?",
                event.itemId, event.hash, event.itemType, event.type)
            .executeSingle<DynamicTrackingEventEntity>()
        Logger.log("GET Delivery Event $result")
        return result
    }

    /**
     * Both save paths call this to find an existing pending row, so repeated saves update that row
     * instead of adding another one.
     */
    fun findPendingEntity(event: DynamicTrackingEvent): DynamicTrackingEventEntity? {
        val result = Select()
            .from(DynamicTrackingEventEntity::class.java)
            .where("deliveryTime=0 AND itemId=? AND hash=? AND itemType=? AND type=?",
                event.itemId, event.hash, event.itemType, event.type)
            .executeSingle<DynamicTrackingEventEntity>()
        Logger.log("GET Pending Event $result")
        return result
    }

    /**
     * A null query result becomes an empty list, and each entity is converted back to the model
     * type.
     */
    fun getPendingEvents(): List<DynamicTrackingEvent> {
        return Select()
            .from(DynamicTrackingEventEntity::class.java)
            .where("deliveryTime=0")
            .execute<DynamicTrackingEventEntity>()
            ?.map { it.toDynamicTrackingEvent() }
            .orEmpty().also {
                Logger.log("GET Pending Events $it")
            }
    }

    fun markEventsDelivered(eventList: List<DynamicTrackingEvent>) {
        runInTransaction {
            eventList.forEach { event ->
                val existentEntity = findPendingEntity(event) ?: findEntityByEvent(event)
                if (existentEntity != null) {
                    existentEntity.deliveryTime = System.currentTimeMillis()
                   Logger.log("UPDATE Delivery Event ${event.debugName} - ${existentEntity.deliveryTime}")
                    existentEntity.save()
                } else {
                    // This mutates the caller's event object before it is converted and saved.
                    event.deliveryTime = System.currentTimeMillis()
                    Logger.log("CREATE Delivery Event ${event.debugName} - ${event.deliveryTime}")
                    event.toDynamicTrackingEventEntity().save()
                }
            }
        }
    }

    fun savePendingEvent(event: DynamicTrackingEvent) {
        return runInTransaction {
            // Only pending rows are searched. If a delivered row with the same keys exists, it
            // stays as it is and a separate pending row is created.
            val existentEntity = findPendingEntity(event)

            if (existentEntity != null) {
                // The query already guarantees 0, so this save rewrites the same value.
                existentEntity.deliveryTime = 0L
                Logger.log("UPDATE Pending Event ${event.debugName} - ${existentEntity.deliveryTime}")
                existentEntity.save()
            } else {
                event.deliveryTime = 0L
                Logger.log("CREATE Pending Event ${event.debugName} - ${event.deliveryTime}")
                event.toDynamicTrackingEventEntity().save()
            }
        }
    }
}

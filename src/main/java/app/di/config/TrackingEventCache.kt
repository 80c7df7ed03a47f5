/*
 * Stores TrackingEvent rows keyed by Origin and associated content id, each carrying two flags
 * that record whether its click and its impression have been handled. saveEvent stamps a new event
 * with both flags cleared and a save time. The find methods return the oldest unhandled event for
 * a given origin and content, and the mark methods set the flags. Deletes, flag updates and two of
 * the finds are wrapped in RxJava types, so they run only when subscribed.
 */
package app.di.config

import app.analytics3.AssociatedContent
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.Origin
import com.galtetro.app.model.TrackingEvent
import com.galtetro.app.util.runInTransaction
import io.reactivex.Completable
import io.reactivex.Single
import logging.Logger

class TrackingEventCache {

    /**
     * Removes every TrackingEvent row. Nothing happens until the Completable is subscribed.
     */
    fun clearAllAsync(): Completable {
        return Completable.fromAction {
            runInTransaction {
                Delete()
                    .from(TrackingEvent::class.java)
                    .execute<TrackingEvent>()
            }
        }
    }

    /**
     * Removes only the rows whose origin column matches the given Origin.
     */
    fun deleteByOriginAsync(origin: Origin): Completable {
        return Completable.fromAction {
            runInTransaction {
                Delete()
                    .from(TrackingEvent::class.java)
                    .where("origin=?", origin)
                    .execute<TrackingEvent>()
            }
        }
    }

    /**
     * Runs immediately on the caller's thread. The flag is compared to 0, meaning not yet handled.
     * Ordering by timeSaved ascending with limit 1 picks the oldest such event, and an empty
     * result gives null.
     */
    fun findImpressionEventSync(trackable: AssociatedContent, origin: Origin): TrackingEvent? {
        return Select()
            .from(TrackingEvent::class.java)
            .where("origin=? AND associatedID=? AND wasHandledImpression=?",
                origin.name, trackable.getAssociatedId(), 0)
            .orderBy("timeSaved ASC")
            .limit(1)
            .execute<TrackingEvent>()
            ?.firstOrNull()
    }

    /**
     * When no row matches, executeSingle yields null. RxJava's Single.fromCallable reports that as
     * an error rather than a value, so subscribers must handle onError for the empty case.
     */
    fun findClickEventSingle(trackable: AssociatedContent, origin: Origin): Single<TrackingEvent> {
        return Single.fromCallable {
            Select()
                .from(TrackingEvent::class.java)
                .where("origin=?  AND associatedID=? AND wasHandledClick=?",
                    origin.name, trackable.getAssociatedId(), 0)
                .orderBy("timeSaved ASC")
                .limit(1)
                .executeSingle<TrackingEvent>()
        }
    }

    /**
     * The same query as findImpressionEventSync, deferred until subscription and erroring instead
     * of returning null.
     */
    fun findImpressionEventSingle(trackable: AssociatedContent, origin: Origin): Single<TrackingEvent> {
        return Single.fromCallable {
            Select()
                .from(TrackingEvent::class.java)
                .where("origin=? AND associatedID=? AND wasHandledImpression=?",
                    origin.name, trackable.getAssociatedId(), 0)
                .orderBy("timeSaved ASC")
                .limit(1)
                .executeSingle<TrackingEvent>()
        }
    }

    /**
     * A null event leaves nothing to do, because every step is a safe call. Both flags are reset,
     * so saving an event that was already handled makes it unhandled again. A null trackable
     * stores a null associatedID.
     */
    fun saveEvent(event: TrackingEvent?, origin: Origin, trackable: AssociatedContent?) {
        if(event != null) Logger.log("TrackerTest TrackingEventHandleGaltetroSystem -> Saving tracking item origin -> $origin title -> ${trackable?.debugReference()}")
        event?._origin = origin
        event?._wasHandledClick = false
        event?._wasHandledImpression = false
        event?._associatedID = trackable?.getAssociatedId()
        event?._timeSaved = System.currentTimeMillis()
        event?.save()
    }

    /**
     * Once this is saved, the event no longer matches findClickEventSingle's wasHandledClick=0
     * filter.
     */
    fun markClickHandledAsync(trackingEvent: TrackingEvent): Completable {
        return Completable.fromAction{
            trackingEvent._wasHandledClick = true
            trackingEvent.save()
        }
    }

    /**
     * Once this is saved, both impression finds stop returning this event.
     */
    fun markImpressionHandledAsync(trackingEvent: TrackingEvent): Completable {
        return Completable.fromAction{
            trackingEvent._wasHandledImpression = true
            trackingEvent.save()
        }
    }
}

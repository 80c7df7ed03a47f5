/*
 * Builds tracked events from a StoreEvent plus the current user preferences and hands them to the
 * EventTracker, which acts as the local store. sendEvents later reads the tracker's saved list,
 * uploads it through EventService and then deletes that same list from the tracker. The remaining
 * methods forward partial-event, session and timestamp calls straight to the tracker.
 */
package app.events

import android.content.Context
import logging.Logger
import app.store.event.StoreEvent
import app.tracking3.EventTracker
import com.galtetro.app.data.events.api.EventService
import com.galtetro.app.model.GaltetroEvent
import com.galtetro.core.user.UserPreferences
import com.galtetro.core.user.model.GaltetroPartialEvent
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

class EventRepository(
  private var userPrefs: UserPreferences,
  private var context: Context,
  val service: EventService,
  val cache: EventTracker
) {
  /**
   * The getter runs again on every access, so each use asks the tracker for a fresh Single.
   */
  private val savedEvents: Single<MutableList<GaltetroEvent>>
    private get() = cache.getEvents()

  fun getEventCount(): Single<Long> {
    return cache.getLastPlayUser()
  }

  fun getPartialEvent(): Maybe<GaltetroPartialEvent> {
    return cache.getPartialEvent()
  }

  fun flushEvents(): Completable {
    return cache.resetPartialEventAsync()
  }

  fun discardEvents(): Completable {
    return cache.resetSession()
  }

  /**
   * Returns the tracker's saveEvent Completable, so nothing is stored until a caller subscribes.
   */
  fun sendEvent(event: StoreEvent): Completable {
    return cache.saveEvent(GaltetroEvent(event, userPrefs))
  }

  /**
   * Unlike the method above, this calls the tracker at once and gives the caller nothing to wait
   * on.
   */
  fun storeEvent(event: StoreEvent) {
    cache.sendEvent(GaltetroEvent(event, userPrefs))
  }

  // Sends the stored events and removes them from the local store once sent
  fun sendEvents(): Completable {
    return savedEvents
      .flatMapCompletable { events: MutableList<GaltetroEvent> ->
        if (!events.isEmpty()) {
          // Deletes exactly the uploaded list, and only after the upload succeeds, so a failed
          // upload leaves the events stored for a later call.
          return@flatMapCompletable service.sendEvents(events)
            .flatMapCompletable { cache.deleteEventsAsync(events) }
        } else {
          // An empty list makes no network call.
          return@flatMapCompletable Completable.complete()
        }
      }
      .doOnError { throwable: Throwable? -> Logger.error(throwable, "error") }
  }

  fun storePartialEvent(event: GaltetroPartialEvent): Completable {
    return cache.savePartialEvent(event)
  }

  fun clearEvents(): Completable {
    return cache.updatePlayTimestamp()
  }
}

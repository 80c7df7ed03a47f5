/*
 * Merges two sources of event lists: unprocessed events loaded from the DAO, and single events
 * pushed through addEvent as one-item lists. Each list passed downstream is also recorded for
 * debugging on the coroutine scope.
 */
package app.events2

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import debug.DebugActionRecorder
import debug.Event
import dao.EventDao
import entity.EventEntity

internal class EventAggregatorImpl(
    private val eventDao: EventDao,
    private val debugActionRecorder: DebugActionRecorder,
    private val coroutineScope: CoroutineScope
) : EventAggregator {

    /**
     * A PublishSubject keeps nothing, so events added while nobody subscribes to getEvents are not
     * delivered.
     */
    private val eventsSubject = PublishSubject.create<List<EventEntity>>()

    override fun addEvent(eventEntity: EventEntity) {
        eventsSubject.onNext(listOf(eventEntity))
    }

    override fun getEvents(): Observable<List<EventEntity>> = events

    /**
     * Only a true flag that stays unchanged for 500 ms triggers a DAO read; false values are
     * dropped.
     */
    private val events = eventDao.observeHasUnprocessedEvents()
        .debounce(500, TimeUnit.MILLISECONDS, Schedulers.computation())
        .filter { it }
        .flatMapSingle { eventDao.getUnprocessedEvents() }
        .toObservable()
        .mergeWith(eventsSubject)
        .doOnNext {
            coroutineScope.launch {
                debugActionRecorder.recordEvents(it.map { Event.fromEntity(it) })
            }
        }
}

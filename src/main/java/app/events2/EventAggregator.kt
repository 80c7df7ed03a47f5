/*
 * Declares how single events are pushed in and how event lists are observed.
 */
package app.events2

import io.reactivex.Observable
import entity.EventEntity

interface EventAggregator {
    fun addEvent(eventEntity: EventEntity)
    fun getEvents(): Observable<List<EventEntity>>
}

/*
 * Feeds batches of stored events through a pipeline that drops ids already in progress, tags each
 * batch with the latest user, session and that user's segments, hands converted events to the
 * engine listener on the engine scheduler, and republishes the enriched copies. process subscribes
 * this pipeline to eventSource and pushes each result into eventSubject, which getEvents exposes,
 * so nothing reaches getEvents subscribers until process is subscribed. processedEventIds is
 * shared by the dedupe step and the release step, and both touch it only under its lock.
 */
package app.events2

import com.welredor.android.common.moshi.DateAdapter
import com.welredor.android.engine.model.Event
import app.di.cache.EventEntity
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import logging.Logger
import app.metrics.Metric
import app.metrics.MetricRecorder
import state.logWithMessage
import app.statesync.EventListener2
import app.statesync.SchedulerHolder
import app.statesync.SegmentStateSource
import tuple.StateQuery

class EventSyncProcessor(
    private val sessionIdProvider: SessionSource,
    private val metricTracker: MetricRecorder,
    private val eventSource: Observable<List<EventEntity>>,
    private val logger: Logger
) {
  /**
   * Contains the event ids currently being processed.
   *
   * Events that are read again while they are still being processed are filtered out, so they
   * don't flow into the querying engine twice.
   */
  private val processedEventIds: MutableSet<Long> = mutableSetOf()

  /**
   * A PublishSubject replays nothing, so getEvents subscribers only see batches processed after
   * they subscribe.
   */
  private val eventSubject = PublishSubject.create<List<EventEntity>>()
  private val eventStream: Observable<List<EventEntity>> = eventSubject

  fun getEvents(): Observable<List<EventEntity>> = eventStream

  /**
   * Listens to raw events, forwards them into the querying engine and publishes the processed
   * events.
   */
  internal fun process(
      engineEventTracker: EventListener2,
      engineScheduler: SchedulerHolder,
      querySegmentsProvider: SegmentStateSource
  ): Completable {
    // The returned Completable emits no items; it completes or fails with eventSource, and any
    // error inside the pipeline ends it.
    return eventSource.compose(createPipelineTransformer(engineEventTracker, engineScheduler, querySegmentsProvider))
        .doOnNext { eventSubject.onNext(it) }
        .ignoreElements()
  }

  private fun createPipelineTransformer(
      engineEventTracker: EventListener2,
      engineScheduler: SchedulerHolder,
      querySegmentsProvider: SegmentStateSource
  ): ObservableTransformer<List<EventEntity>, List<EventEntity>> = ObservableTransformer { upstream ->
    upstream.buildPipeline(engineEventTracker, engineScheduler, querySegmentsProvider)
  }

  internal fun Observable<List<EventEntity>>.buildPipeline(engineEventTracker: EventListener2, engineScheduler: SchedulerHolder, querySegmentsProvider: SegmentStateSource): Observable<List<EventEntity>> {
    // Empty batches stop here, and withLatestFrom also drops any batch that arrives before the
    // session source has emitted once.
    return filter(List<EventEntity>::isNotEmpty)
        .logWithMessage(logger, "Attempting to process events")
        .withLatestFrom(sessionIdProvider.getSession())
        .map { (incomingEvents, latestUserAndSession) ->
          // At any opportunity, get rid of duplicates and filter them, so they're not processed
          // again
          synchronized(processedEventIds) {
            // The filter runs before addAll, so a batch whose ids are all in flight becomes an
            // empty list that still flows on; for example, ids {1,2} arriving while 2 is in
            // progress pass on only event 1.
            val filteredEvents = incomingEvents.filter { it.id !in processedEventIds }
            processedEventIds.addAll(incomingEvents.map { it.id })
            filteredEvents to latestUserAndSession
          }
        }
        .flatMapSingle { (events, latestUserAndSession) ->
          querySegmentsProvider.observeSegments()
              .filter { (userId, _) -> userId == latestUserAndSession.userId }
              .firstOrError()
              .map { (_, segments) ->
                StateQuery(events, latestUserAndSession.userId, latestUserAndSession.sessionId, segments)
              }
        }
        .observeOn(engineScheduler.getScheduler())
        .doOnNext { (events, _, sessionId) ->
          metricTracker.measure({
            // The time spent in the listener call is recorded as a duration metric.
            events
                .map { it.toEngineEvent(sessionId) }
                .let(engineEventTracker::onEvents)
          }, { Metric.fromDuration(it) })
          metricTracker.recordMemory()
        }
        .observeOn(Schedulers.io())
        .map { (events, userId, sessionId, segments) ->
          // Release the ids of the events once they have been processed
          synchronized(processedEventIds) { processedEventIds.removeAll(events.map { it.id }) }
          // Only ids of the events actually sent are removed, so a duplicate id stays reserved
          // until the batch that first carried it is released here.
          events.map {
            it.copy(userId = userId, sessionId = sessionId, segmentIds = segments)
          }
        }
  }

  private fun EventEntity.toEngineEvent(sessionId: String) = Event(
      userId,
      properties,
      DateAdapter.toDateString(timestamp),
      sessionId,
      eventType
  )
}

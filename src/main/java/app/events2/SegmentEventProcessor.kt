/*
 * Tracks, per user, the set of integer segment ids the user belongs to, and turns changes in query
 * state into SegmentEntry and SegmentExit events. process() pairs each query-state emission with
 * the latest session and cache-size limit, diffs it against the held segments, feeds the built
 * events back through processEvents and stores them. processEvents and initialiseWithUser rewrite
 * the held user and segments and publish them as strings through segmentStateRelay. The held state
 * is guarded by the instance's monitor, shared by the synchronized methods and the block in
 * process().
 */
package app.events2

import analytics3.ClientInfoProvider
import tuple.Option
import arrow.core.toOption
import com.welredor.android.config.api.model.SdkConfiguration
import com.welredor.android.engine.model.QueryState
import app.welredor.config.SdkConfigProvider
import dao.EventDao
import entity.EventEntity
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Date
import logging.Logger
import state.collectQueryIds
import app.statesync.QueryStateSource

class SegmentEventProcessor constructor(
  private val eventDao: EventDao,
  private val sessionIdProvider: SessionSource,
  private val clientContextProvider: ClientInfoProvider,
  private val configProvider: SdkConfigProvider,
  private val logger: Logger
) : EventProcessor {

  private var currentUserId: String? = null
  private var segments: Set<Int> = emptySet()

  /**
   * A BehaviorSubject replays the latest user and segment set to each new subscriber; hide() keeps
   * callers from pushing values into it.
   */
  private val segmentStateRelay: BehaviorSubject<Pair<String, Set<String>>> = BehaviorSubject.create()

  override fun getSegmentStateStream(): Observable<Pair<String, Set<String>>> = segmentStateRelay.hide()

  @Synchronized
  override fun processEvents(userId: String, events: Sequence<EventEntity>) {
    logger.debug { "SegmentEventProcessor::processEvents($userId) - ${events.toList().size}" }
    // The same user with no events would publish an unchanged set, so nothing is emitted.
    if (userId == currentUserId && events.count() == 0) return

    // Changes are applied in time order, so the last change for an index wins. sortedBy is stable,
    // so events with equal times keep their order. Events that are not segment events are dropped
    // by mapNotNull.
    val changes = events
      .sortedBy { it.time }
      .mapNotNull(SegmentChangeMapper)

    logger.debug { "SegmentEventProcessor::processEvents - entries: ${changes.filter(EntryFlagSelector).map(EntryIndexSelector).toList()}" }
    // ExitFlagSelector yields the entry flag, so filterNot keeps only the exits.
    logger.debug { "SegmentEventProcessor::processEvents - exits: ${changes.filterNot(ExitFlagSelector).map(ExitIndexSelector).toList()}" }

    // A different user starts from an empty segment set
    setSegmentState(userId, applySegmentChanges(if (userId == currentUserId) segments else emptySet(), changes))
  }

  @Synchronized
  override fun initialiseWithUser(userId: String, queryState: Map<String, QueryState>) {
    logger.debug { "SegmentEventProcessor::initialiseWithUser($userId)" }
    // The set is replaced outright, not merged with the previous segments.
    setSegmentState(userId, collectQueryIds(queryState).toSet())
  }

  private fun setSegmentState(currentUserId: String, segments: Set<Int>) {
    this.currentUserId = currentUserId

    logger.debug { "SegmentEventProcessor::setSegmentState($currentUserId) - old size: ${this.segments.size}, new size: ${segments.size}" }
    logger.debug { "SegmentEventProcessor::setSegmentState - old segments: ${this.segments}" }
    logger.debug { "SegmentEventProcessor::setSegmentState - new segments: $segments" }

    this.segments = segments

    segmentStateRelay.onNext(currentUserId to segments.map { it.toString() }.toSet())
  }

  override fun process(
    queryStateProvider: QueryStateSource
  ): Completable =

    queryStateProvider
      .observeQueryStates()
      .withLatestFrom(
        sessionIdProvider.getSession(),
        configProvider.configuration.map(SdkCacheSizeGetter)
      ) { queryStates, session, sdkCacheSizeGetter -> Triple(session, queryStates, sdkCacheSizeGetter) }
      .filter(QueryStateMatchFilter)
      .map(QueryStateSelector)
      .subscribeOn(Schedulers.io())
      .timestamp()
      .doOnNext { timed ->
        // A different user is compared against an empty segment set, not the previous user's.
        synchronized(this) { if (timed.value().first.userId != currentUserId) segments = emptySet() }
        // The time is the emission timestamp, so every event built from one emission shares it.
        val builtEvents = buildEvents(timed.value().second, timed.time())
        val sdkCacheSize = timed.value().third
        processEvents(timed.value().first.userId, builtEvents)
        val eventPartition = builtEvents.toList()
        // Nothing is inserted for an empty diff. The cache-size limit from configuration goes to
        // the DAO with the events.
        if (eventPartition.isNotEmpty()) {
          eventDao.insertEvents(sdkCacheSize, *eventPartition.toTypedArray())
        } }
      .ignoreElements()

  private fun buildEvents(
    queryStates: Map<String, QueryState>,
    time: Long
  ): Sequence<EventEntity> {
    val currentTime = Date(time)

    logger.debug { "SegmentEventProcessor::queryState $queryStates" }
    val newSegments = collectQueryIds(queryStates)
    logger.debug { "SegmentEventProcessor::mapQueryStatesToSet: $newSegments" }

    // Only current segments whose query is present in the new state take part in the comparison
    val currentSegments = segments.filter { key -> queryStates.containsKey(key.toString()) }

    // Entries and exits are set differences in opposite directions, so no index can appear in
    // both.
    val newEntries = newSegments.toMutableSet().apply { removeAll(currentSegments) }.asSequence().map(SegmentEntryPairMapper)
    val newExits = currentSegments.toMutableSet().apply { removeAll(newSegments) }.asSequence().map(SegmentExitPairMapper)

    logger.debug { "SegmentEventProcessor::mapToEventEntities - current segments: $currentSegments" }
    logger.debug { "SegmentEventProcessor::mapToEventEntities - new entries: ${newEntries.map(NewEntryKeyMapper).toList()}" }
    logger.debug { "SegmentEventProcessor::mapToEventEntities - new exits: ${newExits.map(NewExitKeyMapper).toList()}" }

    // Exits come before entries. All events share one time, so the stable sort in processEvents
    // keeps this order.
    return sequenceOf(newExits, newEntries)
      .flatMap {
        it.map { (key, index) ->
          EventEntity(
              userId = null,
              name = key,
              time = currentTime,
              sessionId = null,
              visitId = clientContextProvider.viewId(),
              segments = newSegments.toList(),
              properties = mapOf(
                  "segment_number" to index,
                  "client" to clientContextProvider.getClientInfo()
              ),
              status = "UNPUBLISHED"
          )
        }
      }
  }

  /**
   * Works on a copy, so the caller's set is not changed. A true flag adds the index and a false
   * flag removes it.
   */
  private fun applySegmentChanges(currentSegments: Set<Int>, changes: Sequence<Pair<Int, Boolean>>): Set<Int> {
    val mutableSegments = currentSegments.toMutableSet()
    changes.forEach {
      val index = it.first
      if (it.second) {
        mutableSegments += index
      } else {
        mutableSegments -= index
      }
    }
    return mutableSegments.toSet()
  }

  companion object {

  }

  object SegmentEntryPairMapper : (Int) -> Pair<String, Int> by ({ entryIndex -> ("SegmentEntry" to entryIndex) })

  object SegmentExitPairMapper : (Int) -> Pair<String, Int> by ({ exitIndex -> ("SegmentExit" to exitIndex) })

  object NewEntryKeyMapper : (Pair<String, Int>) -> Int by ({ newEntry -> newEntry.second })

  object NewExitKeyMapper : (Pair<String, Int>) -> Int by ({ newExit -> newExit.second })

  object SdkCacheSizeGetter : (SdkConfiguration) -> Int by ({ config -> config.eventsCacheSizeLimit })

  /**
   * The destructured pair holds the user id of the state and the map of query states.
   */
  object QueryStateMatchFilter : (Triple<UserIdAndSessionId, Pair<String, Map<String, QueryState>>, Int>) -> Boolean by ({ (userIdAndSession, sdkState, _) ->
    userIdAndSession.userId == sdkState.first
  })

  object QueryStateSelector : (Triple<UserIdAndSessionId, Pair<String, Map<String, QueryState>>, Int>) -> Triple<UserIdAndSessionId, Map<String, QueryState>, Int> by ({ (userIdAndSessionId, state, sdkConfig) ->
    Triple(userIdAndSessionId, state.second, sdkConfig)
  })

  object EntryFlagSelector : (Pair<Int, Boolean>) -> Boolean by ({ (_, entry) -> entry })

  object EntryIndexSelector : (Pair<Int, Boolean>) -> Int by ({ (index, _) -> index })

  object ExitFlagSelector : (Pair<Int, Boolean>) -> Boolean by ({ (_, entry) -> entry })

  object ExitIndexSelector : (Pair<Int, Boolean>) -> Int by ({ (index, _) -> index })

  /**
   * Turns a SegmentEntry or SegmentExit event into an index and flag. A segment_number stored as a
   * Double is truncated, so 2.0 gives 2. A missing or other-typed value, or any other event name,
   * gives null.
   */
  object SegmentChangeMapper : (EventEntity) -> Pair<Int, Boolean>? by (fun EventEntity.(): Pair<Int, Boolean>? {
    fun segmentChangeFor(entryFlag: Boolean) = (this.properties["segment_number"]
      .toOption()
      .flatMap { annotation ->
        when (annotation) {
          is Double -> Option.just(annotation.toInt())
          is Int -> Option.just(annotation)
          else -> Option.empty()
        }
      }
      .map { entryNumber -> entryNumber to entryFlag }
      ).orNull()

    return when (this.name) {
      "SegmentEntry" -> segmentChangeFor(true)
      "SegmentExit" -> segmentChangeFor(false)
      else -> null
    }
  })
}

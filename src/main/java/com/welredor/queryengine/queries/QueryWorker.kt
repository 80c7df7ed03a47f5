/*
 * Runs query transformers against incoming events and environment changes, and returns the new
 * per-query states together with error messages. processUpdate copies a full environment into the
 * shared EnvironmentContract, rebuilds the states whose checksum changed, and replays startup
 * events only through those. runAll folds over events one at a time, so each event sees the states
 * produced by the earlier ones. Event runs, environment updates and external-state updates all go
 * through runQueries. It picks query ids by strategy, applies segment entry and exit events to the
 * environment, then lifts the event and transforms it. The environment object is mutated in place
 * across calls.
 */
package com.welredor.queryengine.queries

import app.query.monoid.EnvironmentContract
import app.query.monoid.PartialEnvironment
import app.query.monoid.QueryResult
import app.query.monoid.QueryState
import app.query.monoid.Transformer
import query.mergeMaps
import app.result.CRDTState
import app.result.Combinator
import scope.NamedItem
import scope.ValueConverter

/**
 * queries and checksums are keyed by query id, and idsByEvent maps an event name to the ids it
 * triggers.
 */
internal class QueryWorker<P>(
  private val queries: Map<String, Transformer<P>>,
  private val checksums: Map<String, String>,
  private val idsByEvent: Map<String, List<String>>,
  private val numberConverter: ValueConverter<P>,
  private val merger: Combinator
) {
  /**
   * Holds the query states after a call alongside messages for queries whose evaluation threw.
   */
  data class Result internal constructor(
    val queries: Map<String, QueryState>,
    val errors: List<String>
  ) {

    companion object {
      fun create(queries: Map<String, QueryState>, errors: List<String> = emptyList()): Result =
        Result(queries, errors)
    }
  }

  /**
   * Passed as the event when a run has no real event, so lift sees null for every field it reads.
   */
  private val emptyEvent = EmptyEvent<P>()
  private val environmentMerger = EnvironmentMerger()

  fun processUpdate(
    existingQueries: Map<String, QueryState>,
    existingResults: Map<String, CRDTState>,
    existingEnv: EnvironmentContract,
    newEnvState: PartialEnvironment,
    startUpEvents: List<NamedItem<P>>
  ): Result {
    // Overwrites the environment wholesale: missing segments or lookalike models become empty maps
    // instead of keeping the old values, unlike updateEnvironment.
    existingEnv.sessionId = newEnvState.sessionId
    existingEnv.viewId = newEnvState.viewId
    existingEnv.segments = newEnvState.segments ?: emptyMap()
    // Audiences are derived from segments, so they must be recomputed after segments are replaced.
    existingEnv.audiences = toActiveIdMap(existingEnv.segments)
    existingEnv.lookalikeModels = newEnvState.lookalikeModels ?: emptyMap()
    existingEnv.callback = NoOpTripleCallback

    // A query is rebuilt when its stored checksum differs from the configured one; its state
    // starts empty and its data is the transform of an empty CRDT state.
    val mismatchedValues = checksums
      .mapNotNull { (key, checksum) ->
        val currentChecksum = existingQueries[key]?.checksum
        // With no stored state currentChecksum is null, and String?.equals then returns false, so
        // the query counts as mismatched.
        if (currentChecksum.equals(checksum)) return@mapNotNull null

        // Checksums with no matching transformer are skipped.
        val query = queries[key] ?: return@mapNotNull null

        val empty = CRDTState.empty()
        val data = query.transform(CRDTState.empty(), existingEnv)
        val state = QueryState(checksum, empty, data, emptyMap<String, Set<String>>())
        key to state
      }
      .toMap()

    return if (startUpEvents.isEmpty()) {
      Result.create(mergeMaps(existingQueries, mismatchedValues))
    } else if (mismatchedValues.isNotEmpty()) {
      // Because Bootstrap keeps only ids present in the passed map, only rebuilt queries replay
      // the startup events. For example, with checksums {a:"1", b:"2"} and stored a="1", b="0",
      // only b runs.
      val newValues = runAll(
        mismatchedValues,
        existingResults,
        existingEnv,
        startUpEvents,
        QueryProcessStrategy.Bootstrap
      )
      Result.create(mergeMaps(existingQueries, newValues.queries), newValues.errors)
    } else {
      Result.create(existingQueries)
    }
  }

  fun runAll(
    existingQueries: Map<String, QueryState>,
    existingResults: Map<String, CRDTState>,
    existingEnv: EnvironmentContract,
    events: List<NamedItem<P>>,
    strategy: QueryProcessStrategy = QueryProcessStrategy.Event
  ): Result {
    val errors = mutableListOf<String>()

    // Each event runs against existingQueries overlaid with the states produced so far, and acc
    // absorbs whatever runQueries returns, so state carries forward through the list.
    val newResults = events.fold(
      mutableMapOf<String, QueryState>()
    ) { acc, event ->
      val pastBuffer = mergeMaps(existingQueries, acc)
      val result = runQueries(
        pastBuffer,
        existingResults,
        existingEnv,
        event,
        strategy
      )
      acc.putAll(result.queries)
      errors.addAll(result.errors)
      acc
    }

    return Result.create(newResults, errors)
  }


  fun updateEnvironment(
    existingQueries: Map<String, QueryState>,
    existingResults: Map<String, CRDTState>,
    existingEnv: EnvironmentContract,
    newEnvState: PartialEnvironment,
    tripleCallback: (String, String, String) -> Unit
  ): Result {
    // We need to combine the segments rather than replace
    val combinedSegments =
      newEnvState.segments?.let { segments ->
        environmentMerger.combine(existingEnv.segments, segments)
      } ?: existingEnv.segments

    // Only overwrite the values that were passed in
    newEnvState.viewId?.let { existingEnv.viewId = it }
    newEnvState.sessionId?.let { existingEnv.sessionId = it }
    newEnvState.lookalikeModels?.let { existingEnv.lookalikeModels = it }

    existingEnv.segments = combinedSegments
    // Audiences are recomputed only when new segments arrived; otherwise the previous audience map
    // is kept.
    existingEnv.audiences = newEnvState.segments?.let { toActiveIdMap(combinedSegments) } ?: existingEnv.audiences

    // The callback stays set on the environment after this call returns.
    existingEnv.callback = tripleCallback

    return runQueries(
      existingQueries,
      existingResults,
      existingEnv,
      emptyEvent,
      QueryProcessStrategy.UpdateEnvironment
    )
  }

  /**
   * Reruns queries that have an external result and a known checksum, using the empty event.
   */
  fun updateExternalState(
    existingQueries: Map<String, QueryState>,
    existingResults: Map<String, CRDTState>,
    existingEnv: EnvironmentContract
  ): Result =
    runQueries(
      existingQueries,
      existingResults,
      existingEnv,
      emptyEvent,
      QueryProcessStrategy.UpdateExternalState
    )

  private fun runQueries(
    existingQueries: Map<String, QueryState>,
    existingResults: Map<String, CRDTState>,
    existingEnv: EnvironmentContract,
    event: NamedItem<P>,
    strategy: QueryProcessStrategy
  ): Result {
    val errors = mutableListOf<String>()

    val newResults = mutableMapOf<String, QueryState>()
    val queriesToRun = resolveIds(
      strategy,
      idsByEvent,
      existingQueries,
      existingResults,
      event
    )

    // Segment changes are applied before any query runs, so transforms in this pass see the
    // updated segments and audiences.
    recordSegmentEntry(
      event,
      existingEnv
    )

    // Results are paired back to ids by index, so the mapped list must keep the order of
    // queriesToRun.
    queriesToRun.map { id ->
      val queryState = existingQueries.getOrElse(id) {
        // no state yet for this query id: start from an empty one with its known checksum
        val checksum = checkNotNull(checksums[id]) { "No checksum found for id: $id" }
        QueryState(checksum, CRDTState.empty(), QueryResult(false), emptyMap<String, Set<String>>())
      }

      // A query that throws keeps its previous state and records a message, and the remaining
      // queries still run.
      try {
        queryState.runQuery(
          id,
          existingResults,
          existingEnv,
          event
        )
      } catch (e: Throwable) {
        errors.add("Failed to interpret query $id, Got $e")
        queryState
      }
    }.let { queryResults ->
      queryResults.forEachIndexed { index, newQueryState ->
        val id = queriesToRun[index]
        newResults[id] = newQueryState
      }
    }

    return Result.create(mergeMaps(existingQueries, newResults), errors)
  }

  private fun resolveIds(
    strategy: QueryProcessStrategy,
    idsByEvent: Map<String, List<String>>,
    existingQueries: Map<String, QueryState>,
    existingResults: Map<String, CRDTState>,
    event: NamedItem<P>
  ): List<String> =
    when (strategy) {
      QueryProcessStrategy.Event -> idsByEvent[event.name].orEmpty()
      // Runs only ids already present in existingQueries, which processUpdate sets to the rebuilt
      // queries.
      QueryProcessStrategy.Bootstrap -> idsByEvent[event.name].orEmpty().filter {
        existingQueries.containsKey(
          it
        )
      }
      // Only ids that have external results and also a configured checksum.
      QueryProcessStrategy.UpdateExternalState -> existingResults.keys
        .filter { it in checksums }
        .toList()
      // An id listed under several of these names appears more than once and is evaluated each
      // time; the later result is kept.
      QueryProcessStrategy.UpdateEnvironment -> mutableListOf<String>()
        .apply {
          addAll(idsByEvent["!UpdateLookalikeModels"].orEmpty())
          addAll(idsByEvent["!UpdateSecondPartyData"].orEmpty())
          addAll(idsByEvent["!UpdateThirdPartyData"].orEmpty())
        }
        .toList()
    }

  /**
   * We take the input of an audience map of audience name -> (audience id -> isActivated)
   * and turn it into audience name -> (active audience ids).
   */
  private fun toActiveIdMap(
    segments: Map<String, Map<String, Boolean>>
  ): Map<String, List<String>> {
    val result = mutableMapOf<String, List<String>>()

    // For example, {"1p": {"5": true, "6": false}} becomes {"1p": ["5"]}, and a segment with no
    // active ids maps to an empty list.
    segments.forEach { (segmentName, segmentStatuses) ->
      val activated = segmentStatuses
        .filterValues { it }
        .keys
        .toList()
      result[segmentName] = activated
    }

    return result.toMap()
  }

  /**
   * Selects which query ids runQueries evaluates; see resolveIds.
   */
  enum class QueryProcessStrategy {
    Event,
    Bootstrap,
    UpdateExternalState,
    UpdateEnvironment
  }

  private fun QueryState.runQuery(
    id: String,
    existingResults: Map<String, CRDTState>,
    mEnv: EnvironmentContract,
    event: NamedItem<P>
  ): QueryState {

    // This throws inside the caller's try, so a missing transformer becomes an error entry.
    val query = checkNotNull(queries[id]) { "No query found with id: $id" }

    // A null lift is treated as an empty state.
    val newData = query.lift(event, mEnv) ?: CRDTState.empty()
    // The stored state is combined with the lifted data and saved. External results for this id
    // are combined in only for the transform input and are never stored.
    val onlyNewData = merger.combineSecond(this.state, newData)
    val input =
      existingResults[id]?.let {
        merger.combineSecond(onlyNewData, it)
      } ?: onlyNewData
    return QueryState(
      this.checksum,
      onlyNewData,
      query.transform(input, mEnv),
      this.mutableActivations
    )
  }

  private fun recordSegmentEntry(
    event: NamedItem<P>,
    env: EnvironmentContract
  ) {
    extractSegmentNumber(event)?.let { segmentNumber ->

      val updatedSegments = run {
        val outerMap = mutableMapOf<String, Map<String, Boolean>>()
        outerMap.putAll(env.segments)

        val innerMap = mutableMapOf<String, Boolean>()
        // Only the "1p" group is changed; other segment groups are copied as they are.
        innerMap.putAll(outerMap["1p"] ?: mapOf())
        // Entry marks the segment number active and exit marks it inactive. For example,
        // SegmentExit with segment_number 7.0 sets "1p"["7"] to false.
        innerMap[segmentNumber.toString()] = (event.name == "SegmentEntry")
        outerMap["1p"] = innerMap.toMap()

        outerMap.toMap()
      }

      env.segments = updatedSegments
      env.audiences = toActiveIdMap(updatedSegments)
    }
  }

  /**
   * Reads segment_number as a double and truncates it to Int, so 7.9 gives 7. Returns null for
   * other event names or when fetchFirst yields null.
   */
  private fun extractSegmentNumber(event: NamedItem<P>): Int? {
    return when {
      event.name == "SegmentEntry" || event.name == "SegmentExit" ->
        event
          .fetchFirst(listOf("segment_number"))
          ?.let(numberConverter::asDouble)
          ?.toInt()
      else -> null
    }
  }
}

/*
 * Evaluates queries against a QueryEnvironment by passing its states, external states and segments
 * to a single QueryWorker, then folding what the worker returns into a copy of the environment,
 * together with any error messages. External CRDT states travel as JSON keys: mergeKeys builds a
 * key from two snapshots, and resolveWithKey decodes a key and joins it into the environment's
 * external states.
 */
package app.query.monoid

import app.result.CRDTState
import app.result.Combinator
import app.result.StateSerializer
import com.welredor.queryengine.queries.QueryWorker
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import scope.NamedItem
import scope.ValueConverter

internal class QueryStateStore<P>(
  transformers: Map<String, Transformer<P>>,
  dependencies: Map<String, List<String>>,
  valueConverter: ValueConverter<P>,
  private val segmentKeys: Map<String, String>
) : ResultEvaluator<P> {

  /**
   * One combinator serves every join in this class and is also given to the worker.
   */
  private val _joiner = Combinator.OPS.create()
  override fun getKnownKeys(): Set<String> = segmentKeys.keys

  private val _worker = QueryWorker(transformers, segmentKeys, dependencies, valueConverter, _joiner)

  /**
   * Turns setSegmentActivation on the env passed in into the three-string callback the worker
   * expects.
   */
  private fun createSegmentActivation(env: QueryEnvironment): (String, String, String) -> Unit {
    return { name, category, segment -> env.setSegmentActivation(name, category, segment) }
  }

  private fun runOperation(
    env: QueryEnvironment,
    block: () -> QueryWorker.Result
  ): ResultEvaluator.Result {
    // Any throwable becomes an error result with no query states, so every call still returns an
    // environment.
    val result = try {
      block()
    } catch (e: Throwable) {
      QueryWorker.Result.of(emptyMap(), listOf("Error executing operation: $e"))
    }
    // States from the worker replace same-named states already in env, because mergeMaps lets its
    // second map win.
    return ResultEvaluator.Result(
      env.copy(states = mergeMaps(env.states, result.queries)),
      result.errors
    )
  }

  override fun resolveWithKey(
    env: QueryEnvironment,
    key: String
  ): Pair<ResultEvaluator.Result, String> {
    // The literal text "null" means no external data. Otherwise the outer key must be a
    // segmentKeys key and the inner key its mapped value, which is the shape mergeKeys writes.
    val externalData =
      if (key == "null") emptyMap()
      else Json.decodeFromString<Map<String, Map<String, CRDTState>?>>(key)
    // Entries are dropped when the outer key is not in segmentKeys or when no state sits under the
    // mapped inner key.
    val externalStates = externalData.mapNotNull { (segment, data) ->
      val name = segmentKeys[segment]
      if (name != null) {
        val crdtState = data?.get(name)
        if (crdtState != null) {
          segment to crdtState
        } else {
          null
        }
      } else {
        null
      }
    }.toMap()

    val prevStates = env.externalStates
    val errors = mutableListOf<String>()
    // Keys found only in prevStates pass through mergeMaps unchanged, so they are joined with
    // themselves. If a join throws, the previous state is kept and an error is recorded.
    val next = mergeMaps(prevStates, externalStates)
      .mapValues { (key, newState) ->
        val prevState = prevStates[key]
        if (prevState != null) {
          try {
            _joiner.combineThird(newState, prevState)
          } catch (e: Throwable) {
            errors.add("Failed to join external state. Had $prevState, received $newState. $e")
            prevState
          }
        } else {
          newState
        }
      }

    val newEnv = env.copy(externalStates = next)
    return ResultEvaluator.Result(
      newEnv,
      errors
    ) to next.mapValues { (_, data) -> StateSerializer.serialize(data) }
      .let { Json.encodeToString(it) }
  }

  override fun evaluateEnvironment(
    env: QueryEnvironment,
    partial: PartialEnvironment
  ): ResultEvaluator.Result {
    return runOperation(env) {
      // A partial equal to a default-constructed PartialEnvironment takes the path that only
      // updates external state.
      if (partial == PartialEnvironment()) {
        _worker.updateExternalState(env.states, env.externalStates, env.segments)
      } else {
        _worker.updateEnvironment(
          env.states,
          env.externalStates,
          env.segments,
          partial,
          createSegmentActivation(env)
        )
      }
    }
  }

  override fun mergeKeys(snapshot: StateSnapshot, otherSnapshot: StateSnapshot): String {
    return snapshot.states.mapNotNull { (name, data) ->
      val segment = segmentKeys[name]
      if (segment != null) {
        val other = otherSnapshot.states[name]
        var combined = data.state
        // Only join with the other state when it was built for the same checksum
        if (other != null && other.checksum == segment) {
          combined = _joiner.combine(combined, other.state)
        }
        // Example: if name "a" maps to "s1" and the other snapshot's checksum is "s1", the output
        // is {"a":{"s1":joined}}. A result equal to the unbounded state is left out.
        if (combined != CRDTState.asUnbounded()) {
          name to mapOf(segment to combined)
        } else {
          null
        }
      } else {
        null
      }
    }.toMap().let { Json.encodeToString<Map<String, Map<String, CRDTState>?>>(it) }
  }

  override fun evaluateQueries(
    env: QueryEnvironment,
    queries: List<NamedItem<P>>
  ): ResultEvaluator.Result {
    return runOperation(env) {
      _worker.runAll(env.states, env.externalStates, env.segments, queries)
    }
  }

  override fun evaluateKeyed(
    env: QueryEnvironment,
    key: String,
    queries: List<NamedItem<P>>
  ): ResultEvaluator.Result {
    return runOperation(env) {
      _worker.processUpdate(
        env.states,
        env.externalStates,
        env.segments,
        PartialEnvironment(keyUpdate = key),
        queries
      )
    }
  }
}

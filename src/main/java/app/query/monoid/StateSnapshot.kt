/*
 * Abstract snapshot of named query states with JSON output; of() wraps a map in MapStateSnapshot.
 */
package app.query.monoid

abstract class StateSnapshot {

  abstract val states: Map<String, QueryState>
  abstract fun toJson(): String?

  companion object {

    fun of(states: Map<String, QueryState>): StateSnapshot {
      return MapStateSnapshot(states)
    }
  }

}

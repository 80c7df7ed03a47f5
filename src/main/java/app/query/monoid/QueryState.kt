/*
 * Serializable record of one query's checksum, CRDT state, boolean result and activation sets; the
 * state is encoded by CRDTStateSerializer and defaults to the unbounded CRDT state.
 */
package app.query.monoid

import app.result.CRDTState
import app.result.CRDTStateSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.welredor.queryengine.queries.QueryState")
data class QueryState(
  val checksum: String,
  @Serializable(with = CRDTStateSerializer::class)
  val state: CRDTState = CRDTState.asUnbounded(),
  val result: QueryResult,
  val activations: Map<String, Set<String>>
) {
  override fun toString(): String =
    "QueryState(checksum=$checksum, state=$state, result=$result, activations=$activations)"
}

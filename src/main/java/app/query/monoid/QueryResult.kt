/*
 * Serializable wrapper for a single boolean query result, written under a fixed serial name.
 */
package app.query.monoid

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.welredor.queryengine.queries.QueryResult")
data class QueryResult(val result: Boolean)

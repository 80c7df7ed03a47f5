/*
 * Serializable project definition: the query definitions plus a string-to-string metadata map. The
 * class carries an explicit serial name.
 */
package app.query.monoid

import interpreter.QueryDefinitions
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.welredor.queryengine.queries.ProjectDefinition")
data class ProjectDefinition(
    val queries: QueryDefinitions,
    @SerialName("queries_metadata")
    val queriesMetadata: Map<String, String>,
) {
    companion object
}

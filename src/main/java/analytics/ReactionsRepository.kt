/*
 * Queries reactions by id into a callback and returns a closeable handle.
 */
package analytics

import com.welredor.android.internal.Method

internal interface ReactionsRepository {
    fun queryReactions(
        queryId: String,
        callback: Method<List<Int>>
    ): ReactionQuery
}

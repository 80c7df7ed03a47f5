/*
 * Exposes view, session, workspace and user ids, current reactions, a logger, and a wrapper that
 * returns fn's result.
 */
package analytics

import com.welredor.android.metrics.ApiFunction
import logging.Logger

interface TrackerContext {
    fun viewId(): String
    fun sessionId(): String
    fun workspaceId(): String
    fun currentUserId(): String
    fun <T> trackApiCall(
        apiFunction: ApiFunction,
        fn: () -> T
    ): T

    fun getCurrentReactions(): Map<String, List<Int>>
    fun logger(): Logger
}

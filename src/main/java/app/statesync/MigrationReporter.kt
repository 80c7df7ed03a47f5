/*
 * Holds a user and session, third-party data, a segment pair and lookalike data. When invoked, it
 * passes them to the engine's updateQueryState in a single call.
 */
package app.statesync

import app.events2.UserIdAndSessionId
import com.welredor.android.engine.model.LookalikeData

internal class MigrationReporter(
    private val updater: SdkEngine,
    private val userIdAndSessionId: UserIdAndSessionId,
    private val thirdPartyData: Map<String, List<String>>,
    private val pair: Pair<String, Set<String>>,
    private val lookalikeData: LookalikeData
) : () -> Unit {
    override fun invoke() {
        // Only pair.second, the Set of Strings, becomes currentSegments.
        updater.updateQueryState(
            userId = userIdAndSessionId.userId,
            sessionId = userIdAndSessionId.sessionId,
            externalState = thirdPartyData,
            currentSegments = pair.second,
            lookalikeData = lookalikeData
        )
    }
}

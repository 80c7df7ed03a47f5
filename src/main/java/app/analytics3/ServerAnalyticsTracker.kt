/*
 * Sends each tracked event to the server by wrapping it in AnalyticEventUseCase.Params. User
 * properties are still logged by AnalyticsTracker, but nothing more is done with them here.
 */
package app.analytics3

import analytics5.AnalyticEventUseCase
import android.content.Context
import com.galtetro.app.util.analytics.AnalyticEvent

class ServerAnalyticsTracker(
        private val context: Context,
        private val sendEventToServerCase: AnalyticEventUseCase
) : AnalyticsTracker() {

    override fun sendEvent(event: AnalyticEvent) {
        sendEventToServerCase.invoke(AnalyticEventUseCase.Params(event))
    }

    override fun sendUserProperty(userProperty: UserProperty) {}
}

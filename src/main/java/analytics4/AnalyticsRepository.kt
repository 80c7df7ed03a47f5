/*
 * Sends an analytic event to the analytics service only when the connectivity checker reports a
 * connection. The event's parameters are converted to a string map and tagged with the stored user
 * session. With no connection, it returns a network failure without calling the service.
 */
package analytics4

import android.content.Context
import app.connectivity.ConnectivityChecker
import app.data.analytics.AnalyticsService
import com.galtetro.app.core.exception.Failure
import extensions.toStringMap
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.core.common.model.ApiResponse
import com.galtetro.core.user.UserPreferences
import either.Either

interface AnalyticsRepository {
    fun sendEvent (event: AnalyticEvent) : Either<Failure, ApiResponse>

    class AnalyticsRepositoryImpl (
        private val context: Context,
        private val service : AnalyticsService,
        private val userPreferences: UserPreferences,
        private val networkHandler: ConnectivityChecker
    ) : AnalyticsRepository {

        override fun sendEvent (event: AnalyticEvent) : Either<Failure, ApiResponse> {
            return when (networkHandler.isConnected()) {
                // The service call is evaluated as this argument, so it runs only in the connected
                // branch. fromCallChecked then wraps its outcome in an Either.
                true -> Either.fromCallChecked(
                    call = service.setAttribution(
                        userPreferences.session,
                        event.params.toStringMap()
                    )
                )
                else -> Either.Error(Failure.Network())
            }
        }
    }
}

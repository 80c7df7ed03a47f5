/*
 * Sends one analytics event through the repository as a coroutine use case, and maps the
 * successful result to Unit so that callers see only success or a Failure.
 */
package analytics5

import android.content.Context
import analytics4.AnalyticsRepository
import app.presenter2.CoroutineUseCase
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.util.analytics.AnalyticEvent
import either.Either
import either.map

class AnalyticEventUseCase(
    private val context: Context,
    private val cloud: AnalyticsRepository
) : CoroutineUseCase<Unit, AnalyticEventUseCase.Params>() {

    override suspend fun doWork(params: Params): Either<Failure, Unit> {
        return cloud.sendEvent(params.event).map { }
    }

    data class Params(val event: AnalyticEvent)

}

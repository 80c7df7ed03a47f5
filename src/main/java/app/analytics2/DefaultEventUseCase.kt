/*
 * Sends the service's default event to analytics and passes the result through recover with Unit.
 */
package app.analytics2

import app.service2.ApiService
import com.galtetro.app.core.exception.Failure
import either.Either
import either.recover

class DefaultEventUseCase(private val service: ApiService) {

    suspend fun trackDefaultEvent(): Either<Failure, Unit> {
        return service.sendDefaultEvent().recover(Unit)
    }
}

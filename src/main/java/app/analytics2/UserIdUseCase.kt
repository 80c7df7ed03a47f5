/*
 * Sends the numeric user id to the analytics service as a decimal string, so 42 becomes "42".
 */
package app.analytics2

import app.service2.ApiService
import com.galtetro.app.core.exception.Failure
import either.Either
import either.recover

class UserIdUseCase(private val service: ApiService) {

    fun trackUserId(userId: Long): Either<Failure, Unit> =
        service.setUserId(userId.toString()).recover(Unit)
}

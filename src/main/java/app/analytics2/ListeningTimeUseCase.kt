/*
 * Adds listened seconds to a running total in Amplitude.
 */
package app.analytics2

import app.service2.ApiService
import com.amplitude.api.Identify
import com.galtetro.app.core.exception.Failure
import either.Either
import either.recover

class ListeningTimeUseCase(private val service: ApiService) {

    fun trackSecondsListened(seconds: Long): Either<Failure, Unit> {
        val identify = Identify().apply {
            // add increments the property instead of overwriting it, so reports of 30 and 45
            // seconds raise it by 75.
            add("user_seconds_listened", seconds)
        }
        return service.sendIdentify(identify).recover(Unit)
    }
}

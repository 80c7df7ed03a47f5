/*
 * Removes all six user_visit_* properties that DeeplinkVisitUseCase writes, including the
 * deeplink. The properties are unset rather than set to empty values.
 */
package app.analytics2

import app.service2.ApiService
import com.amplitude.api.Identify
import com.galtetro.app.core.exception.Failure
import either.Either
import either.recover

class UserVisitUseCase(private val service: ApiService) {

    suspend fun trackUserVisit(): Either<Failure, Unit> {
        val identify = Identify().apply {
            unset("user_visit_medium")
            unset("user_visit_source")
            unset("user_visit_content")
            unset("user_visit_campaign")
            unset("user_visit_term")
            unset("user_visit_deeplink")
        }
        return service.sendIdentify(identify).recover(Unit)
    }
}

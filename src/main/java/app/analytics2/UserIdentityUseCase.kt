/*
 * Links analytics to the signed-in user. The stored id, session and registration flag become user
 * properties, and then a device id built from the id is set.
 */
package app.analytics2

import app.login2.LoginRepository
import app.service2.ApiService
import com.amplitude.api.Identify
import com.galtetro.app.core.exception.Failure
import com.galtetro.core.user.UserPreferences
import either.Either

class UserIdentityUseCase(
    private val service: ApiService,
    private val userPreferences: UserPreferences,
    private val loginRepository: LoginRepository
) {

    suspend fun trackUserIdentity(): Either<Failure, Unit> {
        val id = userPreferences.id
        val session = userPreferences.session
        // The device id is built from the user id, e.g. id 42 gives "galtetro_user-42".
        val deviceId = "galtetro_user-$id"
        // user_registered is true only when the stored user is not anonymous.
        val identify = Identify().apply {
            set("galtetro_user_id", id)
            set("galtetro_session_id", session)
            set("user_registered", userPreferences.anonymous.not())
        }
        // The results of both calls are not checked, and Success is returned whatever they report.
        service.sendIdentify(identify)
        service.setDeviceId(deviceId)
        return Either.Success(Unit)
    }
}

/*
 * Keeps the stored push token in step with the token given by the caller. It chooses between a
 * first-time registration, an update of an existing registration, or no work, based on the token
 * and token id held in UserPreferences.
 */
package app.di.sessions

import android.os.Build
import com.galtetro.app.core.exception.Failure
import app.presenter2.CoroutineUseCase
import app.push.token.PushTokenRepository
import logging.Logger
import com.galtetro.core.user.UserPreferences
import either.Either
import either.flatMap

class UpdateTokenUseCase(
    private val userPreferences: UserPreferences,
    private val cloud: PushTokenRepository,
    val disk: PushTokenRepository
) : CoroutineUseCase<Unit, UpdateTokenUseCase.Params>() {

    override suspend fun doWork(params: Params): Either<Failure, Unit> =
            if (userPreferences.gcmToken.isNullOrEmpty())
                /**
                 * With no stored token, it registers remotely, then locally, then passes the
                 * remote tokenId to disk.removeToken.
                 */
                cloud.registerToken(params.session, params.token, readDeviceName())
                        .flatMap { remote ->
                            disk.registerToken(params.session, params.token, readDeviceName()) // update local database after success cloud reponse
                                    .flatMap { Either.of { remote } }
                        }
                        .flatMap { disk.removeToken(it.tokenId) }
            else if (userPreferences.gcmToken != params.token && userPreferences.tokenId != -1L) {
                // the outcome of the update is not reported to the caller
                cloud.updateToken(params.session, params.token, userPreferences.tokenId)
                        .flatMap { disk.registerToken(params.session, params.token, readDeviceName()) }
                Either.Success(Unit)
            } else {
                // Reached when the stored token equals params.token, or when it differs but
                // tokenId is -1; both cases just log and succeed.
                Logger.log("Token is update now")
                Either.Success(Unit)
            }

    private fun readDeviceName(): String = "${Build.MANUFACTURER}_${Build.MODEL}"

    data class Params(val session: Long, val token: String)
}

/*
 * Removes a push token remotely, then locally only if the remote delete succeeded, keyed by
 * session and token id.
 */
package app.di.sessions

import com.galtetro.app.core.exception.Failure
import app.presenter2.CoroutineUseCase
import app.push.token.PushTokenRepository
import com.galtetro.core.user.UserPreferences
import either.Either
import either.flatMap

class DeleteTokenUseCase(
    private val userPreferences: UserPreferences,
    private val cloud: PushTokenRepository,
    val disk: PushTokenRepository
) : CoroutineUseCase<Unit, DeleteTokenUseCase.Params>() {

    /**
     * A remote failure is returned unchanged and leaves the local record in place.
     */
    override suspend fun doWork(params: Params): Either<Failure, Unit> =
            cloud.deleteToken(params.session, params.tokenId).flatMap { disk.deleteToken(params.session, params.tokenId) }

    data class Params(val session: Long, val tokenId: Long)
}

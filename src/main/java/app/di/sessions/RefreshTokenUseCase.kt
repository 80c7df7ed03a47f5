/*
 * Moves push registration from an old session to a new one: it deletes the old token remotely and
 * locally, then fetches the Firebase installation id and registers it as the token for the new
 * session, first remotely and then locally. Each step runs only after the previous one succeeded,
 * so the first failure is what the caller gets back.
 */
package app.di.sessions

import android.os.Build
import com.google.firebase.installations.FirebaseInstallations
import com.galtetro.app.core.exception.Failure
import app.presenter2.CoroutineUseCase
import app.push.token.PushTokenRepository
import com.galtetro.core.user.UserPreferences
import either.Either
import either.flatMap
import io.reactivex.Single

class RefreshTokenUseCase(
    private val userPreferences: UserPreferences,
    val cloud: PushTokenRepository,
    val disk: PushTokenRepository
) : CoroutineUseCase<Unit, RefreshTokenUseCase.Params>() {

    /**
     * A zero old session or token id means there is nothing to delete; for example, Params(0, 5,
     * 7) only registers for session 7.
     */
    override suspend fun doWork(params: Params): Either<Failure, Unit> =
            if (params.oldSession == 0L || params.oldTokenId == 0L) Either.of { }.flatMap { registerWithFirebase(params.newSession) }
            else cloud.deleteToken(params.oldSession, params.oldTokenId)
                    .flatMap { disk.deleteToken(params.oldSession, params.oldTokenId) }
                    .flatMap { registerWithFirebase(params.newSession) }

    private fun readDeviceName() = "${Build.MANUFACTURER}_${Build.MODEL}"

    private fun getFirebaseMessagingId(): Single<Either<Failure, String>> {
        // Any unsuccessful or canceled Firebase task is reported as Failure.Timeout.
        return Single.create<Either<Failure, String>> { emmiter ->
            FirebaseInstallations.getInstance().id
                    .addOnCompleteListener { task -> emmiter.onSuccess(if (task.isSuccessful) Either.Success(task.result) else Either.Error(Failure.Timeout)) }
                    .addOnCanceledListener { emmiter.onSuccess(Either.Error(Failure.Timeout)) }
        }
    }

    /**
     * blockingGet waits on the calling thread until the listener emits; the remote result's
     * tokenId is then passed to disk.removeToken.
     */
    private fun registerWithFirebase(session: Long): Either<Failure, Unit> =
            getFirebaseMessagingId()
                    .blockingGet()
                    .flatMap { tokenFirebase ->
                        cloud.registerToken(session, tokenFirebase, readDeviceName())
                                .flatMap { remote ->
                                    disk.registerToken(session, tokenFirebase, readDeviceName())
                                            .flatMap { Either.of { remote } }
                                }
                                .flatMap { disk.removeToken(it.tokenId) }
                    }

    data class Params(val oldSession: Long, val oldTokenId: Long, val newSession: Long)
}

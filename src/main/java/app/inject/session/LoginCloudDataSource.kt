/*
 * Asks the remote service to recover the password for an email, with the request wrapped by
 * Either.request and the connectivity checker, and then turns the response status into a Unit
 * result.
 */
package app.inject.session

import app.connectivity.ConnectivityChecker
import app.login.remote.LoginRemoteSource
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Stat
import either.Either
import either.flatMap
import injection.ResultFetcher

class LoginCloudDataSource(
        private val networkHandler: ConnectivityChecker,
        val service: LoginRemoteSource
) : ResultFetcher {

    override suspend fun fetch(email: String): Either<Failure, Unit> {
        return Either.request(networkHandler) { service.recoverPassword2(email) }.flatMap {
            if (it.stat == Stat.OK) {
                Either.Success(Unit)
            } else {
                // Any stat other than Stat.OK becomes Failure.Unauthorized, so callers cannot tell
                // which status the server sent.
                Either.Error(Failure.Unauthorized)
            }
        }
    }
}

/*
 * Defines push-token operations that return Either results. One implementation calls a remote
 * token service and the other keeps the token in the session cache. Both share the same
 * signatures, so callers can map their results the same way.
 */
package app.push.token

import android.content.Context
import app.auth.SendTokenResponse
import app.connectivity.ConnectivityChecker
import app.pushtoken.TokenPushService
import app.session3.SessionManager
import com.galtetro.app.core.exception.Failure
import com.galtetro.core.user.UserPreferences
import either.Either
import either.map

interface PushTokenRepository {

  fun registerToken(userId: Long, token: String, deviceModel: String): Either<Failure, SendTokenResponse>

  fun removeToken(userId: Long): Either<Failure, Unit>

  fun deleteToken(userId: Long, tokenId: Long): Either<Failure, Unit>

  fun updateToken(userId: Long, token: String, id: Long): Either<Failure, Unit>

  class RemotePushTokenRepository(private val context: Context,
      private val service: TokenPushService,
      private val userPreferences: UserPreferences,
      private val networkHandler: ConnectivityChecker) : PushTokenRepository {

    override fun registerToken(userId: Long, token: String, deviceModel: String) =
      Either.fromNetwork(networkHandler, service.setToken(userId, token, "ANDROID", deviceModel))

    // Throws instead of returning a Left, so callers get an exception from this method.
    override fun removeToken(userId: Long): Either<Failure, Unit> = throw Failure.RepositoryMethodNotFound

    override fun deleteToken(userId: Long, tokenId: Long) =
        Either.fromNetwork(networkHandler, service.deleteToken(userId, tokenId)).map { }

    override fun updateToken(userId: Long, token: String, id: Long) =
        Either.fromNetwork(networkHandler, service.updateToken(userId, token, id)).map { }
  }

  class CachedPushTokenRepository(
      private val context: Context,
      val cache: SessionManager) : PushTokenRepository {

    override fun registerToken(userId: Long, token: String, deviceModel: String) =
        Either.fromFunction {
          cache.saveToken(token)
          // No remote response exists here, so an empty response is returned.
          SendTokenResponse()
        }

    override fun removeToken(userId: Long) = Either.fromFunction { cache.saveUserId(userId) }

    override fun deleteToken(userId: Long, tokenId: Long) = Either.fromFunction { cache.clearToken(tokenId) }

    override fun updateToken(userId: Long, token: String, id: Long) =
        Either.fromFunction { cache.saveToken(token) }
  }
}

/*
 * Sends the event built from the shared cache, with its error count set from the error history. A
 * send that reaches onSuccess clears the completed flag, and the cache is also reset if the login
 * succeeded. hasActiveSession reports that completed flag.
 */
package app.analytics

import app.presenter2.SuspendUseCase
import app.analytics4.LoginRegisterEvent
import com.galtetro.app.core.exception.Failure
import either.Either
import either.onSuccess
import either.recover
import app.service2.ApiService

class SessionUploader(
  private val service: ApiService,
  private val cache: LoginRegisterEvent
) : SuspendUseCase<Unit> {

  override suspend fun execute(): Either<Failure, Unit> {
    val event = cache.buildEvent()

    event.setLoginErrorNumber(event.getLoginErrorHistory().size)

    service.sendLoginEvent(event.eventName, event).recover(Unit).onSuccess {
      cache.setCompleted(false)

      if (event.isLoginSuccess()) {
        cache.reset()
      }
    }
    return Either.Success(Unit)
  }

  fun hasActiveSession() = cache.isCompleted()

}

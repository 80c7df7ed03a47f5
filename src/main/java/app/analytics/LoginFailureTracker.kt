/*
 * Builds a login event from the shared LoginRegisterEvent cache, fills in the outcome, screens,
 * provider, type and error count, and sends it through ApiService. An error string set before
 * execute marks the attempt failed and is added to the cache's error history. With no error string
 * the attempt counts as a success. After a send that reaches onSuccess for a successful login, the
 * cache is reset. Only the error string is cleared after each execute; the other setter values
 * persist for later calls.
 */
package app.analytics

import android.content.Context
import app.presenter2.SuspendUseCase
import app.analytics4.LoginRegisterEvent
import app.analytics4.ScreenCache
import com.galtetro.app.amplitude.data.model.LoginProvider
import com.galtetro.app.amplitude.data.model.LoginType
import com.galtetro.app.core.exception.Failure
import either.Either
import either.onSuccess
import either.recover
import app.service2.ApiService

class LoginFailureTracker(
  private val service: ApiService,
  private val screenCache: ScreenCache,
  private val cache: LoginRegisterEvent,
  private val context: Context
) : SuspendUseCase<Unit> {

  private var loginProvider: LoginProvider? = null
  private var loginType: LoginType? = null
  private var errorString: String? = null
  private var sourceScreen: String? = null
  private var screenName: String? = null

  override suspend fun execute(): Either<Failure, Unit> {
    // The error is added to the cache before the event is built from it.
    errorString?.let(cache::addError)

    val event = cache.buildEvent()

    // A missing error string is what marks the login as successful.
    errorString?.let { event.setLoginSuccess(false) } ?: event.apply { setLoginSuccess(true) }

    val screenCache = screenCache.currentScreen()
    sourceScreen?.let(event::setScreenName) ?: screenCache.screen?.let(event::setScreenName)
    screenName?.let(event::setPreviousScreenName) ?: screenCache.previousScreen?.let {
      // The splash screen is reported as the settings screen
      if (it == "splash") event.setPreviousScreenName("my_settings")
      else event.setPreviousScreenName(it)
    }

    // Without an explicit provider, the event keeps the provider it was built with from the cache.
    loginProvider?.let(event::setLoginProvider)

    // Checks the event's provider, so a cached Google or Facebook provider also forces UNKNOWN.
    when (event.getLoginProvider()) {
      LoginProvider.GOOGLE, LoginProvider.FACEBOOK -> event.setLoginType(LoginType.UNKNOWN)
      else -> loginType?.let(event::setLoginType)
    }

    // The error number is the history length; three recorded errors give 3.
    event.setLoginErrorNumber(event.getLoginErrorHistory().size)

    errorString = null //resets it

    // execute returns Success whatever the send does, and a failed login never resets the cache,
    // so its errors keep counting.
    service.sendLoginEvent(event.eventName, event).recover(Unit).onSuccess {
      if (event.isLoginSuccess()) {
        cache.reset()
      }
    }
    return Either.Success(Unit)
  }

  /**
   * Resolves the Android string resource through the context into the error text.
   */
  fun setErrorStringResource(resId: Int) = this.also {
    errorString = context.getString(resId)
  }

  fun setLoginProvider(loginProvider: LoginProvider) = this.also { this.loginProvider = loginProvider }

  fun setLoginType(loginType: LoginType) = this.also { this.loginType = loginType }

  fun setErrorString(errorString: String) = this.also { this.errorString = errorString }

  fun setSourceScreen(screen: String) = this.also { this.sourceScreen = screen }

  fun setScreenName(screen: String) = this.also { this.screenName = screen }

}

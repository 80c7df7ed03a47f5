/*
 * Records the result of a login or registration attempt into the shared LoginRegisterEvent cache
 * without sending anything. Callers configure it through the chained setters, then call execute,
 * which copies screens, provider and type into the cache and marks the attempt completed. Screen
 * names given to the setters take priority over those read from ScreenCache. SessionUploader later
 * sends what was recorded here.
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

class LoginEventTracker(
  private val cache: LoginRegisterEvent,
  private val screenCache: ScreenCache,
  private val context: Context
) : SuspendUseCase<Unit> {

  private var loginProvider: LoginProvider = LoginProvider.EMAIL
  private var loginType: LoginType = LoginType.LOGIN
  private var sourceScreen: String? = null
  private var screenName: String? = null
  private var pendingUserId: String? = null

  override suspend fun execute(): Either<Failure, Unit> {
    pendingUserId?.let(cache::addError)

    pendingUserId?.let { cache.setOnboarded(false) } ?: cache.setOnboarded(true)

    val screenCache = screenCache.currentScreen()
    // An explicit source screen wins; otherwise the cache's current screen is used, and if both
    // are null no screen is set.
    sourceScreen?.let(cache::setScreen) ?: screenCache.screen?.let(cache::setScreen)
    screenName?.let(cache::setPreviousScreen) ?: screenCache.previousScreen?.let {
      // The splash screen is reported as the settings screen
      if (it == "splash") cache.setPreviousScreen("my_settings")
      else cache.setPreviousScreen(it)
    }

    cache.setProvider(loginProvider)

    // Social providers always record type UNKNOWN, whatever login type was set.
    when (loginProvider) {
      LoginProvider.GOOGLE, LoginProvider.FACEBOOK -> cache.setType(LoginType.UNKNOWN)
      else -> cache.setType(loginType)
    }

    pendingUserId = null

    // hasActiveSession in SessionUploader reads this flag, and it is cleared only after a send
    // there.
    cache.setCompleted(true)

    return Either.Success(Unit)
  }

  /**
   * Setters return the tracker for chaining, and their values persist across execute calls.
   */
  fun setLoginProvider(loginProvider: LoginProvider) = this.also { this.loginProvider = loginProvider }

  fun setLoginType(loginType: LoginType) = this.also { this.loginType = loginType }

  fun setSourceScreen(screen: String) = this.also { this.sourceScreen = screen }

  fun setScreenName(screen: String) = this.also { this.screenName = screen }

}

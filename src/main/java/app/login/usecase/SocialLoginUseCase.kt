/*
 * Completes a social-network login from a token and email. The repository exchanges the token for
 * a LoginResponse, and on success the use case logs analytics, swaps the current session for the
 * new one, refreshes the push token, and persists the user and the social session. An error stat
 * in the response or a missing credential makes the Completable fail instead.
 */
package app.login.usecase

import app.analytics3.AnalyticsTracker
import app.di.sessions.RefreshTokenUseCase
import torvenor.bajoca.lib.ifNotNull
import app.login2.LoginRepository
import app.presenter2.UseCase
import app.session2.SessionManagerImpl
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.data.login.model.LoginResponse
import com.galtetro.app.ui.login.facebook.FacebookSdkHandler
import com.galtetro.app.util.analytics.PredefinedEventFactory
import com.galtetro.app.model.Stat
import com.galtetro.core.user.UserPreferences
import io.reactivex.Completable

/**
 * Login a user with a social network
 */
class SocialLoginUseCase(
    val context: android.content.Context,
    private val loginRepository: LoginRepository,
    private val appAnalytics: AnalyticsTracker,
    private val userPreferences: UserPreferences,
    private val deleteAndSendFcmTokenCase: RefreshTokenUseCase
) : UseCase() {

    /**
     * Readable from outside but settable only through setCredentials.
     */
    var token: String? = null
        private set
    private var email: String? = null

    /**
     * When ifNotNull yields null, the elvis branch returns a failing Completable, so no request is
     * made without credentials.
     */
    override fun createCompletable(): Completable =
            ifNotNull(token, email) { t, e ->
                loginRepository.loginWithToken(t).flatMapCompletable { response: LoginResponse ->
                    Completable.fromAction {
                        if (response.stat == Stat.ERROR) {
                            throw FacebookSdkHandler.FacebookHandlerException(
                                    message = context.getString(R.string.login_process_error))
                        } else {
                            appAnalytics.trackEvent(PredefinedEventFactory.Login.facebookLogin())
                            appAnalytics.trackEvent(PredefinedEventFactory.UnlockAchievement.userLogged())

                            response.email = e
                            response.name = e

                            // read the session id and token before the session is cleaned
                            val sessionId = userPreferences.session
                            // Read before the reset below. This local token shadows the field,
                            // which is why the later session save names the field through
                            // this@SocialLoginUseCase.
                            val token = userPreferences.tokenId

                            SessionManagerImpl.getInstance(GaltetroApplication.getInstance()).reset(GaltetroApplication.getInstance())
                            deleteAndSendFcmTokenCase.execute(
                                RefreshTokenUseCase.Params(sessionId, token, response.session))

                            userPreferences.saveUser(response)
                            SessionManagerImpl.getInstance(context).saveFacebookSession(context, this@SocialLoginUseCase.token)
                        }
                    }
                }
            } ?: Completable.error(IllegalArgumentException("The token is required"))

    fun setCredentials(token: String, email: String): SocialLoginUseCase {
        this.token = token
        this.email = email
        return this
    }
}

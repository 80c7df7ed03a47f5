/*
 * Validates an email sign-up form and, when the input passes, runs the registration use case and
 * reacts to its result. The presenter drives a RegistrationFormView held in item: doRegistration
 * checks the fields in a fixed order and shows at most one error per attempt, then shows loading
 * and hands the credentials to RegisterUseCase. On success it clears any session that is already
 * logged in, stores the new login, flags home pagination for refresh, navigates home and records
 * analytics. On failure it maps the error to a string resource, which is shown in the view and
 * sent to LoginFailureTracker.
 */
package app.login

import android.content.Context
import android.text.TextUtils
import android.util.Patterns
import app.analytics.LoginEventTracker
import app.analytics.LoginFailureTracker
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import app.di.consent.SetIdentityWelredorUseCase
import app.di.sessions.RefreshTokenUseCase
import app.login.usecase.RegisterUseCase
import app.session2.SessionManagerImpl
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.LoginProvider
import com.galtetro.app.amplitude.data.model.LoginType
import com.galtetro.app.data.login.model.RegistrationResponse
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Analytics
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.Writter
import com.galtetro.app.util.analytics.PredefinedEventFactory
import com.galtetro.core.user.UserPreferences
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import playback.BasePlayer
import javax.inject.Inject

class RegistrationFormPresenter : BasePlayer<RegistrationFormPresenter.RegistrationFormView>() {

    /**
     * All dependencies are lateinit, so they must be injected before any method runs, or the first
     * access throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var registrationCase: RegisterUseCase
    @Inject lateinit var mPrefs: UserPreferences
    @Inject lateinit var appPreferences: AppPreferences
    @Inject lateinit var appAnalytics: AnalyticsTracker
    @Inject lateinit var screenCache: ScreenCache
    @Inject lateinit var deleteAndSendFcmTokenCase: RefreshTokenUseCase
    @Inject lateinit var sendLoginRegisterEvent: LoginFailureTracker
    @Inject lateinit var prepareLoginRegisterEvent: LoginEventTracker
    @Inject lateinit var setIdentityWelredorUseCase: SetIdentityWelredorUseCase

    /**
     * Records a successful email registration from the register screen; it is launched in scope,
     * so the caller does not wait for tracking.
     */
    private fun prepareRegisterSuccess() {
        scope.launch {
            prepareLoginRegisterEvent
                .setLoginType(LoginType.REGISTER)
                .setLoginProvider(LoginProvider.EMAIL)
                .setSourceScreen("register")
                .setScreenName("login_register")
                .execute()
        }
    }

    /**
     * Tags the failure event like the success event, and adds the string resource the user is
     * shown.
     */
    private fun sendRegisterError(errorMessageResource: Int) {
        scope.launch {
            sendLoginRegisterEvent
                .setErrorStringResource(errorMessageResource)
                .setLoginType(LoginType.REGISTER)
                .setLoginProvider(LoginProvider.EMAIL)
                .setSourceScreen("register")
                .setScreenName("login_register")
                .execute()
        }
    }

    /**
     * Unlike the tracking helpers, this runs the use case directly on the caller's thread instead
     * of launching in scope.
     */
    fun setIdentity() {
        setIdentityWelredorUseCase.execute()
    }

    /**
     * Shows the email error itself when the email is empty or fails Android's EMAIL_ADDRESS
     * pattern, so callers only need to act on the false result.
     */
    private fun isValidEmail(email: String): Boolean {
        val emailMatcher = Patterns.EMAIL_ADDRESS.matcher(email)
        return if (TextUtils.isEmpty(email) || !emailMatcher.matches()) {
            item?.showInvalidEmailError()
            false
        } else {
            true
        }
    }

    fun doRegistration(context: Context,
                       userName: String,
                       email: String,
                       password: String) {
        // Errors from the previous attempt are cleared first, so only this attempt's error stays
        // visible.
        item?.clearErrors()
        // A blank field ends the checks with one generic message; the email, username and password
        // checks run only when all three are filled.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            item?.showEmptyFieldError(R.string.empty_field)
        } else if (isValidEmail(email)) {
            // Trimming drops leading and trailing chars up to and including space; for example "
            // ab " becomes "ab", whose length 2 is below 3, so it is rejected.
            val isUserNameValid = userName.trim { it <= ' ' }.isNotEmpty() && userName.trim { it <= ' ' }.length >= 3
            if (!isUserNameValid) {
                item?.showInvalidUsername()
            } else if (TextUtils.isEmpty(password) || password.length < 5) {
                // The password is counted untrimmed: "abcd" (4 chars) is rejected and "abcde"
                // passes.
                item?.showInvalidPasswordError()
            } else {
                item?.showLoading()
                // The username is sent trimmed, while the email and password go as typed.
                registrationCase
                    .setCredentials(userName.trim { it <= ' ' }, email, password)
                    .execute(
                        success = { response: RegistrationResponse ->
                            AppUtils.trackAnalyticsLabel(GaltetroApplication.getInstance(), Analytics.SIGN_UP, R.string.complete_sign_up_with_email, "")

                            if (SessionManagerImpl.getInstance(context).isLoggedIn) {
                                val writer = Writter.get(context)
                                writer.write("onEventMainThread", "clear data 2")

                                // The old session and token id must be read here, before
                                // storeUserPrefs below overwrites them with the new login.
                                val currentSession = mPrefs.session
                                val currentTokenId = mPrefs.tokenId

                                // Gives the token use case the outgoing session and token id
                                // together with the session returned by registration.
                                deleteAndSendFcmTokenCase.execute(RefreshTokenUseCase.Params(currentSession, currentTokenId, response.login.session))
                                // The old account is reset at once, before the new login is stored below.
                                scope.launch(start = CoroutineStart.UNDISPATCHED) {
                                    SessionManagerImpl.getInstance(context).reset(context)
                                }
                            }

                            item?.hideLoading()
                            response.login.storeUserPrefs(mPrefs)
                            appPreferences.setShouldUpdateHomePagination(true)
                            item?.navigateToHome()

                            appAnalytics.trackEvent(PredefinedEventFactory.SignUp.emailSignUp())
                            appAnalytics.trackEvent(PredefinedEventFactory.UnlockAchievement.userLogged())
                            prepareRegisterSuccess()
                        },
                        error = { error ->
                            item?.hideLoading()
                            val errorMessageResource = if (error is IllegalStateException) {
                                // Error messages of an IllegalStateException are matched as codes,
                                // and "0002" and "0003" share one resource. Any other message, or
                                // any other exception type, falls back to the generic register
                                // error. The same resource goes to both the tracker and the view.
                                when (error.message) {
                                    "0001" -> R.string.register_error_001
                                    "0002" -> R.string.register_error_002
                                    "0003" -> R.string.register_error_002
                                    else -> R.string.register_error_content
                                }
                            } else R.string.register_error_content
                            sendRegisterError(errorMessageResource)
                            item?.showRegisterError(errorMessageResource)
                        })
            }
        }
    }

    /**
     * Register a user in the app using the credentials provided
     */
    fun register(context: Context, username: String, email: String, password: String) {
        // Delegates unchanged, so it follows the same validation order and callbacks as
        // doRegistration.
        doRegistration(context, username, email, password)
    }

    /**
     * On each resume, after the base class resumes, "register" is recorded as the current screen.
     */
    override fun resume() {
        super.resume()
        scope.launch {
            screenCache.setCurrentScreen("register")
        }
    }

    /**
     * The presenter calls every method here through the nullable item, so no call happens while
     * item is null.
     */
    interface RegistrationFormView {

        fun showLoading()

        fun hideLoading()

        fun showInvalidUsername()

        fun showEmptyFieldError(errorMessageResource: Int)

        fun navigateToHome()

        fun showInvalidPasswordError()

        fun showRegisterError(errorMessageResource: Int)

        fun showInvalidEmailError()

        fun clearErrors()

    }


}

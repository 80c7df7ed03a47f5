/*
 * Drives the login screen: it checks email and password input, runs the email, Facebook and Google
 * login use cases, and reports progress, errors and analytics to a LoginFormView reached through
 * the nullable `item` from BasePlayer. Email login runs through validateCredentials, doLogin,
 * handleLoginResponse and onLoginSuccess. That last step resets the old session, refreshes the
 * push token with the old and new session, stores the new login in preferences and then loads init
 * data. Social logins skip that session handling and load init data only when
 * setLoginSuccessStrategy has supplied a strategy before the login finishes. Each failure becomes
 * a string resource that is shown on the view and sent to the failure tracker in a coroutine on
 * the base class `scope`.
 */
package app.login

import android.content.Context
import android.text.TextUtils
import android.util.Patterns
import androidx.annotation.StringRes
import app.analytics.LoginEventTracker
import app.analytics.LoginFailureTracker
import app.analytics2.UserIdUseCase
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import javax.inject.Inject
import app.di.consent.SetIdentityWelredorUseCase
import app.di.sessions.RefreshTokenUseCase
import app.gdpr.SocialLoginGdprUseCase
import app.login.usecase.ConfirmEmailUseCase
import app.login.usecase.InitDataFetcher
import app.login.usecase.LoginUseCase
import app.login.usecase.SocialLoginUseCase
import logging.Logger
import app.session2.SessionManagerImpl
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.LoginProvider
import com.galtetro.app.amplitude.data.model.LoginType
import com.galtetro.app.data.login.data.InitDataResponse
import com.galtetro.app.data.login.model.LoginResponse
import com.galtetro.app.model.Analytics
import com.galtetro.app.ui.login.activity.LoginSuccessStrategy
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.isVendorFullyEnabled
import com.galtetro.app.util.analytics.PredefinedEventFactory
import com.galtetro.app.model.Stat
import com.galtetro.core.user.UserPreferences
import io.didomi.sdk.Didomi
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import playback.BasePlayer

/**
 * Google login is run through mGoogleLoginCase, a ConfirmEmailUseCase, and Facebook login through
 * facebookLoginCase, a SocialLoginUseCase.
 */
class LoginFormPresenter(
        @Inject private val mGoogleLoginCase: ConfirmEmailUseCase,
        @Inject private val loginUseCase: LoginUseCase,
        @Inject private val facebookLoginCase: SocialLoginUseCase,
        @Inject private val initDataCase: InitDataFetcher,
        private val setIdentityWelredorUseCase: SetIdentityWelredorUseCase,
        private val setUserIdCase: UserIdUseCase,
        private val context: Context,
        private val mPrefs: UserPreferences,
        private val appAnalytics: AnalyticsTracker,
        private val deleteAndSendFcmTokenCase: RefreshTokenUseCase,
        private val screenCache: ScreenCache,
        private val prepareLoginRegisterEvent: LoginEventTracker,
        private val sendLoginRegisterEvent: LoginFailureTracker,
        private val acceptSocialLoginCMPUseCase: SocialLoginGdprUseCase
) :
        BasePlayer<LoginFormPresenter.LoginFormView>() {
    /**
     * The presenter calls these on the attached screen, always through `item?`, so the calls are
     * skipped when no view is attached.
     */
    interface LoginFormView {
        fun showProgress()

        fun hideProgress()

        fun hideGoogleProgress()

        fun showErrorResource(@StringRes messageId: Int)

        fun hideFacebookProgress()

        fun hideSocialProgress()

        fun showPasswordError()

        fun showError(@StringRes stringId: Int)

        fun showEmailError()

        fun clearErrors()

        fun showFacebookProgress()

        fun showGoogleLoginView()

        fun showErrorMessage(errorMessage: String)

        fun showFacebookLoginView()
    }

    /**
     * Only checked for null, in loadInitData and onLoginInitDone; when it is non-null,
     * setIdentityWelredorUseCase runs after init data loads.
     */
    private var loginStrategy: LoginSuccessStrategy? = null

    /**
     * Checks if the email and password fields are valid
     *
     * @param email    String with the user email.
     * @param password String with the user password.
     */
    private fun validateCredentials(email: String, password: String): Boolean {
        // Earlier errors are cleared first, so the view shows at most the one error from this
        // check.
        item?.clearErrors()
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            if (isValidEmail(email)) {
                if (!TextUtils.isEmpty(password) && password.length >= 5) {
                    return true
                } else {
                    item?.showPasswordError()
                }
            } else {
                item?.showEmailError()
            }
        } else {
            // Either field being empty gives one shared message, not field-specific errors.
            item?.showErrorResource(R.string.empty_field)
        }
        return false
    }

    /**
     * Executes a log in action using the native login use case.
     *
     * @param email    String with the user email.
     * @param password String with the user password.
     */
    private fun doLogin(email: String, password: String) {
        // Progress is shown before the request and hidden in both the success and failure
        // callbacks.
        item?.showProgress()
        loginUseCase.setCredentials(email, password)
                .execute(
                        { loginResponse ->
                            scope.launch {
                                setUserIdCase.trackUserId(loginResponse.idUser)
                            }
                            AppUtils.trackAnalyticsLabel(context, Analytics.SIGN_UP, R.string.complete_login_with_email, "")
                            item?.hideProgress()
                            handleLoginResponse(loginResponse)
                        },
                        { t ->
                            item?.hideProgress()
                            // The failure callback has no server code, so the empty string falls
                            // through to the generic login_error_content.
                            val errorRes = getLoginErrorResource("")
                            item?.showError(errorRes)
                            sendLoginError(errorRes, LoginProvider.EMAIL)
                        })
    }

    private fun handleLoginResponse(response: LoginResponse) {
        // A delivered response can still be a failed login: stat ERROR or CONNECTION_ERROR maps
        // the server errorcode to a message and skips onLoginSuccess.
        if (response.stat.equals(Stat.ERROR) || response.stat.equals(Stat.CONNECTION_ERROR)) {
            val errorRes = getLoginErrorResource(response.errorcode)
            item?.showError(errorRes)
            sendLoginError(errorRes, LoginProvider.EMAIL)
        } else {
            onLoginSuccess(response)
        }
    }

    private fun showPremiumCheckError() {
        item?.showErrorMessage(context.getString(R.string.error_check_premium))
    }

    private fun handleSocialLoginVerified(social: String) {
        showSocialLoginView(social)
    }

    private fun isValidEmail(email: String): Boolean {
        // matches() requires the whole string to fit the platform email pattern, not just part of
        // it.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    private fun loadInitData() {
        if (loginStrategy != null) {
            // Only success triggers the identity use case; errors go to ignoreInitDataError and
            // are dropped.
            initDataCase.loadWithErrorAction({ setIdentityWelredorUseCase.execute() }, ::ignoreInitDataError)
        }
    }

    private fun ignoreInitDataError(t: Throwable) {
        // Init data errors are ignored on this path
    }

    /**
     * Method executed if the log in is successfull
     * Updates shared preferences and the session with the new session provided
     * Registers the new authToken on the server to enable push notifications
     *
     * @param loginResponse
     * should only be called when the login request has been successfully completed
     */
    private fun onLoginSuccess(loginResponse: LoginResponse) {
        Logger.log("onLoginSuccess loginformpresenter clear data 2")
        prepareLoginSuccess(LoginProvider.EMAIL)
        appAnalytics.trackEvent(PredefinedEventFactory.Login.emailLogin())
        appAnalytics.trackEvent(PredefinedEventFactory.UnlockAchievement.userLogged())
        // The old session and token are read before storeUserPrefs overwrites them, so the refresh
        // below can get both the old and the new session.
        val session = mPrefs.session
        val tokenId = mPrefs.tokenId
        // The old account is reset at once, before the new login is stored below.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            SessionManagerImpl.getInstance(GaltetroApplication.getInstance()).reset(GaltetroApplication.getInstance())
        }
        // Params hold the previous session, its token id and the session from the new response.
        deleteAndSendFcmTokenCase.execute(RefreshTokenUseCase.Params(session, tokenId, loginResponse.getSession()))
        loginResponse.storeUserPrefs(mPrefs)
        // Init data is requested only after the new login is stored; both callbacks hide the
        // social progress.
        initDataCase.loadWithErrorAction(::onLoginInitDone, ::onLoginInitError)
    }

    private fun onLoginInitDone(initDataResponse: InitDataResponse) {
            if (loginStrategy != null) {
                Logger.log("TestingInitialize LoginFormPresenter App")
                setIdentityWelredorUseCase.execute()
            }
        item?.hideSocialProgress()
    }

    private fun onLoginInitError(throwable: Throwable) {
        item?.hideSocialProgress()
        // The error is only printed; the user sees no message on this path.
        throwable.printStackTrace()
    }

    private fun prepareLoginSuccess(loginProvider: LoginProvider) {
        // The success event is built and sent inside a coroutine with type LOGIN and source screen
        // "login".
        scope.launch {
            prepareLoginRegisterEvent.setLoginType(LoginType.LOGIN).setLoginProvider(loginProvider)
                    .setSourceScreen("login").execute()
        }
    }

    private fun handleGoogleError(throwable: Throwable) {
        throwable.printStackTrace()
        // Every Google failure reports the same generic login_process_error, whatever the
        // throwable was.
        sendLoginError(R.string.login_process_error, LoginProvider.GOOGLE)
        item?.showError(R.string.login_process_error)
    }

    private fun showSocialLoginView(social: String) {
        // Only the exact strings "google" and "facebook" open a view; any other value does
        // nothing.
        when (social) {
            "google" -> {
                item?.showGoogleLoginView()
            }
            "facebook" -> {
                item?.showFacebookLoginView()
            }
        }
    }

    private fun getLoginErrorResource(code: String): Int {
        // The match is on the exact string: "0001" gives login_error_001, but "1" or an empty code
        // gives the generic message.
        return when {
            TextUtils.equals("0001", code) -> {
                R.string.login_error_001
            }
            TextUtils.equals("0002", code) -> {
                R.string.login_error_002
            }
            else -> {
                R.string.login_error_content
            }
        }
    }

    fun isVendorEnabled(vendor : String) : Boolean {
        // Asks the Didomi consent SDK singleton, through the isVendorFullyEnabled extension,
        // whether the given vendor is fully enabled.
        return Didomi.getInstance().isVendorFullyEnabled(vendor)
    }

    /**
     * Makes a log in request to the api with a facebook access token string that will be used as credential
     *
     * @param token a facebook access token provided by the native login process
     */
    fun loginWithFacebook(token: String, email: String) {
        // Success hides the social progress and failure hides the Facebook progress, then shows
        // the error text as a plain string.
        item?.showFacebookProgress()
        facebookLoginCase.setCredentials(token, email).execute(
                {
                    Logger.log("TestingInitialize LoginFormPresenter Facebook")
                    // Unlike email login, nothing is stored in preferences here, and init data
                    // loads only when a strategy is set.
                    loadInitData()
                    item?.hideSocialProgress()
                    prepareLoginSuccess(LoginProvider.FACEBOOK)
                },
                {
                    item?.hideFacebookProgress()
                    item?.showErrorMessage(context.getString(R.string.login_process_error))
                    sendLoginError(R.string.login_process_error, LoginProvider.FACEBOOK)
                })
    }

    /**
     * Makes a log in request to the api with an user email string and password string that will be used as credentials
     *
     * @param email    String with the user email that tries to log in
     * @param password String with the password inserted by the user
     */
    fun loginWithEmail(email: String, password: String) {
        // No request is made unless validation passes; otherwise validateCredentials has already
        // shown the error.
        if (validateCredentials(email, password)) {
            doLogin(email, password)
        }
    }

    fun checkSocialLogin(socialLogin : String) {
        // The callback gets an Either: a left value or a right false shows the premium check
        // error, and a right true opens the login view for that provider.
        acceptSocialLoginCMPUseCase.setSocialLogin(socialLogin).invoke {
            either -> either.fold({ showPremiumCheckError() }, {
                if (it) handleSocialLoginVerified(socialLogin) else showPremiumCheckError()
            })
        }
    }

    /**
     * Makes a log in request to the api with a google authToken that will be used as credential
     *
     * @param authToken google authToken
     * @param email     user email
     */
    fun loginWithGoogle(authToken: String, email: String) {
        item?.showProgress()
        mGoogleLoginCase.setCredentials(authToken, email).execute(
                {
                    Logger.log("TestingInitialize LoginFormPresenter Google")
                    loadInitData()
                    // On success the same two analytics events as email login are tracked,
                    // followed by the Google login-success event.
                    appAnalytics.trackEvent(PredefinedEventFactory.Login.googleLogin())
                    appAnalytics.trackEvent(PredefinedEventFactory.UnlockAchievement.userLogged())
                    prepareLoginSuccess(LoginProvider.GOOGLE)
                    item?.hideGoogleProgress()
                    item?.hideSocialProgress()
                },
                { t ->
                    item?.hideGoogleProgress()
                    // The Google progress is hidden first, then handleGoogleError prints the
                    // throwable, reports it and shows the generic error.
                    handleGoogleError(t)
                })
    }

    override fun resume() {
        // The base resume runs first; the current screen is then recorded as "register" in a
        // coroutine.
        super.resume()
        scope.launch {
            screenCache.setCurrentScreen("register")
        }
    }


    /**
     * Sends a failure event with a string resource id, using type LOGIN and source "login", on the
     * presenter scope.
     */
    fun sendLoginError(@StringRes errorString : Int, loginProvider : LoginProvider) {
        scope.launch {
            sendLoginRegisterEvent.setErrorStringResource(errorString)
                    .setLoginType(LoginType.LOGIN).setLoginProvider(loginProvider).setSourceScreen("login").execute()
        }
    }

    /**
     * Same failure event as sendLoginError, but it carries raw error text instead of a resource
     * id.
     */
    fun sendLoginErrorText(errorRes : String, loginProvider : LoginProvider) {
        scope.launch {
            sendLoginRegisterEvent.setErrorString(errorRes)
                    .setLoginType(LoginType.LOGIN).setLoginProvider(loginProvider).setSourceScreen("login").execute()
        }
    }

    fun setLoginSuccessStrategy(strategy: LoginSuccessStrategy?) {
        // Passing null clears the strategy, which turns off init-data loading for social logins
        // and the identity step after email login.
        loginStrategy = strategy
    }
}

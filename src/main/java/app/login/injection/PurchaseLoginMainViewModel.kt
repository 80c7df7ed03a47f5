/*
 * Drives a purchase-flow login screen that signs users in with Google or Facebook and reports
 * progress to the UI through LiveData. loginWithSocial first asks the social-login consent use
 * case whether login may go ahead. It then either flags googleLoginRequested for the view or
 * starts the Facebook SDK login. Provider callbacks pass tokens to loginWithGoogleToken or
 * loginWithFacebookToken, which run the matching use case, send analytics and on success call
 * loadInitData, which finally sets loginSuccessful. Failures surface through errorRes, loginError
 * or loginErrorMessage, and most are also sent to the failure tracker.
 */
package app.login.injection

import android.content.Context
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.LoginEventTracker
import app.analytics.LoginFailureTracker
import app.analytics3.AnalyticsTracker
import app.auth.google.GoogleSignInHelper
import app.auth.google.GoogleSignInListener
import app.di.consent.SetIdentityWelredorUseCase
import app.gdpr.SocialLoginGdprUseCase
import logging.Logger
import app.login.usecase.ConfirmEmailUseCase
import app.login.usecase.InitDataFetcher
import app.login.usecase.SocialLoginUseCase
import com.facebook.login.widget.LoginButton
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.LoginProvider
import com.galtetro.app.amplitude.data.model.LoginType
import com.galtetro.app.premium.presentation.model.WebViewActionData
import com.galtetro.app.shoppingwebview.PurchaseLoginMainActivity
import com.galtetro.app.ui.login.facebook.FacebookSdkHandler
import com.galtetro.app.util.analytics.PredefinedEventFactory
import com.galtetro.app.util.isVendorFullyEnabled
import com.galtetro.core.user.UserPreferences
import io.didomi.sdk.Didomi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PurchaseLoginMainViewModel(
    private val mGoogleLoginCase: ConfirmEmailUseCase,
    private val facebookLoginCase: SocialLoginUseCase,
    private val appAnalytics: AnalyticsTracker,
    private val sendLoginRegisterEvent: LoginFailureTracker,
    private val prepareLoginRegisterEvent: LoginEventTracker,
    private val facebookSdkHandler: FacebookSdkHandler,
    private val context: Context,
    private val userPreferences: UserPreferences,
    private val acceptSocialLoginCMPUseCase: SocialLoginGdprUseCase,
    private val identityWelredorUseCase: SetIdentityWelredorUseCase,
    private val initDataCase: InitDataFetcher
) : ViewModel() {
    /**
     * Holds the Google helper built in setFragmentActivity and stays empty until then, so the
     * sign-in listener's signOut call is skipped while it has no value.
     */
    private val googleSignInHelperLiveData = MutableLiveData<GoogleSignInHelper>()
    /**
     * Seeded with the injected handler at construction so createFacebookLogin can read it at once;
     * handleSocialLogin uses the constructor field directly, not this LiveData.
     */
    private val facebookSdkHandlerLiveData = MutableLiveData<FacebookSdkHandler>(facebookSdkHandler)
    /**
     * String resource id of the current error; resetErrorState writes -1 here, which observers
     * must treat as no error.
     */
    private val errorResLiveData = MutableLiveData<Int>()
    private val loadingLiveData = MutableLiveData<Boolean>()
    private val loginFinishedLiveData = MutableLiveData<Boolean>()
    private val loginSuccessfulLiveData = MutableLiveData<Boolean>()
    private val socialLoginStartedLiveData = MutableLiveData<Boolean>()
    private val loginErrorLiveData = MutableLiveData<Boolean>()
    /**
     * Error text shown to the user; resetErrorState clears it to an empty string rather than null.
     */
    private val loginErrorMessageLiveData = MutableLiveData<String>()
    private val productVoMutableLiveData = MutableLiveData<WebViewActionData>()
    /**
     * Signal the view reads to launch Google sign-in; nothing in this class sets it back to false.
     */
    private val googleLoginRequestedLiveData = MutableLiveData<Boolean>()
    private val facebookLoginReadyLiveData = MutableLiveData<Boolean>()

    val googleSignIn: LiveData<GoogleSignInHelper> = googleSignInHelperLiveData
    val facebookSdkHandlerLive: LiveData<FacebookSdkHandler> = facebookSdkHandlerLiveData
    val errorRes: LiveData<Int> = errorResLiveData
    val loading: LiveData<Boolean> = loadingLiveData
    val loginFinished: LiveData<Boolean> = loginFinishedLiveData
    val loginSuccessful: LiveData<Boolean> = loginSuccessfulLiveData
    val loginError: LiveData<Boolean> = loginErrorLiveData
    val loginErrorMessage: LiveData<String> = loginErrorMessageLiveData
    val productVo: LiveData<WebViewActionData> = productVoMutableLiveData
    val googleLoginRequested: LiveData<Boolean> = googleLoginRequestedLiveData
    val facebookLoginReady: LiveData<Boolean> = facebookLoginReadyLiveData

    /**
     * Returns true only when the consent SDK singleton reports the vendor as fully enabled,
     * through the isVendorFullyEnabled extension.
     */
    fun isVendorConsented(vendor: String): Boolean =
        Didomi.getInstance().isVendorFullyEnabled(vendor)

    /**
     * Registers the Facebook login callback on a background coroutine, then switches to the main
     * thread to wire the buttons, because view setup must happen there. The readiness flag is
     * posted only when the handler invokes the setup lambda.
     */
    fun createFacebookLogin(button: View, facebookButton: LoginButton) {
        viewModelScope.launch(Dispatchers.IO) {
            facebookSdkHandlerLive.value?.setCallback(object: FacebookSdkHandler.LoginCallback {
                override fun onSuccess(token: String, email: String) {
                    // Loading stays on after a successful token exchange, because only the error
                    // branch of loginWithFacebookToken turns it off.
                    loadingLiveData.postValue(true)
                    loginWithFacebookToken(token, email = email)
                }
                override fun onCancel() {
                    // Cancel and error report the same generic resource, so the UI and the tracker
                    // cannot tell them apart.
                    sendLoginError(R.string.login_process_error, LoginProvider.FACEBOOK)
                    errorResLiveData.postValue(R.string.login_process_error)
                }
                override fun onError(exception: FacebookSdkHandler.FacebookHandlerException) {
                    sendLoginError(R.string.login_process_error, LoginProvider.FACEBOOK)
                    errorResLiveData.postValue(R.string.login_process_error)
                }
                // Only turns loading on; no login request is started from this branch.
                override fun onEmailMissing() { loadingLiveData.postValue(true) }
            })
            withContext(Dispatchers.Main) {
                facebookSdkHandlerLive.value?.setupLoginButton(button, facebookButton) {
                    facebookLoginReadyLiveData.postValue(true)
                }
            }
        }
    }

    /**
     * Runs the social login use case with the Facebook token. On success it logs the login event
     * and loads init data. On failure it stops loading, reports the failure and posts the
     * localized message text.
     */
    fun loginWithFacebookToken(token: String, email: String) {
        facebookLoginCase.setCredentials(token, email).execute(
            {
                prepareLoginSuccess(LoginProvider.FACEBOOK)
                Logger.log("TestingInitialize PurchaseLoginMainViewModel Facebook")
                loadInitData()
            },
            {
                loadingLiveData.postValue(false)
                sendLoginError(R.string.login_process_error, LoginProvider.FACEBOOK)
                loginErrorMessageLiveData.postValue(context.getString(R.string.login_process_error))
            }
        )
    }

    fun hasUserPreference(): Boolean = userPreferences.isAlternativeDarkModeAbTest

    /**
     * Loading is set before the request and cleared in both outcomes. Success tracks two analytics
     * events, logs the login event and then loads init data, while failure raises loginError
     * without any message or tracker call.
     */
    fun loginWithGoogleToken(
        authToken: String,
        email: String
    ) {
        loadingLiveData.postValue(true)
        mGoogleLoginCase.setCredentials(
            authToken, email
        ).execute(
            {
                appAnalytics.trackEvent(PredefinedEventFactory.Login.googleLogin())
                appAnalytics.trackEvent(PredefinedEventFactory.UnlockAchievement.userLogged())
                prepareLoginSuccess(LoginProvider.GOOGLE)
                loadingLiveData.postValue(false)
                Logger.log("TestingInitialize PurchaseLoginMainViewModel Google")
                loadInitData()
            },
            {
                loadingLiveData.postValue(false)
                loginErrorLiveData.postValue(true)
            }
        )
    }

    fun resetLoginSuccessful() {
        // postValue delivers the value later on the main thread, so a read right after this call
        // can still see true.
        viewModelScope.launch(Dispatchers.IO) {
            loginSuccessfulLiveData.postValue(false)
        }
    }

    fun resetLoginFinished() {
        loginFinishedLiveData.postValue(false)
    }

    fun resetErrorState() {
        errorResLiveData.postValue(-1)
        loginErrorMessageLiveData.postValue("")
    }

    /**
     * Reports a failure by string resource id on a background coroutine; the source screen is
     * always login_register and the type always LOGIN.
     */
    fun sendLoginError(errorStringResource: Int, loginProvider: LoginProvider) {
        viewModelScope.launch(Dispatchers.IO) {
            sendLoginRegisterEvent.setErrorStringResource(errorStringResource)
                .setLoginType(LoginType.LOGIN)
                .setLoginProvider(loginProvider)
                .setSourceScreen("login_register")
                .execute()
        }
    }

    /**
     * Same report as sendLoginError but with raw text, used when the provider supplies its own
     * message.
     */
    fun sendLoginErrorMessage(errorRes: String, loginProvider: LoginProvider) {
        viewModelScope.launch(Dispatchers.IO) {
            sendLoginRegisterEvent.setErrorString(errorRes)
                .setLoginType(LoginType.LOGIN)
                .setLoginProvider(loginProvider)
                .setSourceScreen("login_register")
                .execute()
        }
    }

    /**
     * Builds the Google helper with this view model's listener on a background coroutine and posts
     * it, so googleSignIn is empty until the post reaches the main thread.
     */
    fun setFragmentActivity(activity: PurchaseLoginMainActivity) {
        viewModelScope.launch(Dispatchers.IO) {
            googleSignInHelperLiveData.postValue(GoogleSignInHelper(
                createGoogleSignInListener(),
                activity,
                "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com"
            ))
        }
    }

    /**
     * A failed check and a false result both post error_check_premium. Only a true result goes on
     * to start a provider login.
     */
    fun loginWithSocial(socialLogin: String, facebookButton: LoginButton) {
        acceptSocialLoginCMPUseCase.setSocialLogin(socialLogin).invoke { result ->
            result.fold(
                { showPremiumCheckError() },
                { isPremium ->
                    if (isPremium) {
                        routeSocialLogin(socialLogin, facebookButton)
                    } else {
                        showPremiumCheckError()
                    }
                }
            )
        }
    }


    fun setLoginSuccessful() {
        viewModelScope.launch(Dispatchers.IO) {
            loginSuccessfulLiveData.postValue(true)
        }
    }

    /**
     * Hands the item to productVo observers; delivery is asynchronous through postValue.
     */
    fun setProductVo(item: WebViewActionData) {
        viewModelScope.launch(Dispatchers.IO) {
            productVoMutableLiveData.postValue(item)
        }
    }

    private fun createGoogleSignInListener(): GoogleSignInListener =
        object : GoogleSignInListener {
        // Signs the helper out before exchanging the token; the login itself continues in
        // loginWithGoogleToken.
        override fun onSignInSuccess(authToken: String, email: String) {
            googleSignIn.value?.signOut()
            loginWithGoogleToken(authToken, email)
        }

        override fun onSignedOut() {}

        // A provider message is tracked with an "Error " prefix but shown raw. Without one, the
        // connection error resource is both tracked and shown as text.
        override fun onSignInError(realMessage: String?) {
            viewModelScope.launch(Dispatchers.IO) {
                if (realMessage != null) {
                    sendLoginErrorMessage("Error $realMessage", LoginProvider.GOOGLE)
                    loginErrorMessageLiveData.postValue(realMessage)
                } else {
                    sendLoginError(R.string.erro_job_connection, LoginProvider.GOOGLE)
                    loginErrorMessageLiveData.postValue(
                        context.getString(R.string.erro_job_connection))
                }
            }
        }
    }

    private fun showPremiumCheckError() {
        errorResLiveData.postValue(R.string.error_check_premium)
    }

    private fun routeSocialLogin(socialLogin: String, button: LoginButton) {
        handleSocialLogin(socialLogin, button)
    }

    /**
     * Compares exact lowercase strings, so any other value, such as "Google", starts nothing. The
     * Google branch only signals the view, while the Facebook branch starts the SDK login straight
     * from the button.
     */
    private fun handleSocialLogin(socialLogin: String, button: LoginButton) {
        if (socialLogin == "google") {
            googleLoginRequestedLiveData.postValue(true)
        } else if (socialLogin == "facebook") {
            facebookSdkHandler.startFacebookLogin(button)
        }
    }

    // Login is reported as successful even when loading the init data fails
    private fun loadInitData() {
        // Only the success branch runs the identity use case before marking the login successful;
        // the error branch goes straight to the flag.
        initDataCase.loadWithErrorAction({
            identityWelredorUseCase.execute()
            loginSuccessfulLiveData.postValue(true)
        }, {
            loginSuccessfulLiveData.postValue(true)
        })
    }

    /**
     * Tracks a successful login for the given provider on a background coroutine and changes no
     * LiveData.
     */
    private fun prepareLoginSuccess(loginProvider: LoginProvider) {
        viewModelScope.launch(Dispatchers.IO) {
            prepareLoginRegisterEvent.setLoginType(LoginType.LOGIN)
                .setLoginProvider(loginProvider)
                .setSourceScreen("login_register")
                .execute()
        }
    }

    /**
     * Releases the disposables held by both login use cases before the base cleanup runs.
     */
    override fun onCleared() {
        mGoogleLoginCase.clearDisposables()
        facebookLoginCase.clearDisposables()
        super.onCleared()
    }
}

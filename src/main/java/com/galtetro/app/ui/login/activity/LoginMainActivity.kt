/*
 * Hosts the login entry screen: it turns launch intent extras into presenter settings, then shows
 * a splash, a session error page or the login buttons as LoginMainPresenter calls back through the
 * LoginMainView methods. Google, Facebook and the email forms each hand their outcome back here.
 * Google and Facebook go through listener callbacks into presenter login calls. The forms return
 * through onActivityResult with request code 1. Every exit either runs a strategy carried in the
 * intent or opens MainActivity. Most exits finish this screen or clear the task.
 */
package com.galtetro.app.ui.login.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.ext.setOnClickListenerDebounce
import app.auth.google.GoogleSignInHelper
import app.auth.google.GoogleSignInListener
import app.binding.ActivityLoginMainBinding
import app.binding.EmptyBinding
import app.login.LoginMainPresenter
import com.batch.android.Batch
import com.batch.android.BatchPushPayload
import com.google.android.material.snackbar.Snackbar
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.LoginProvider
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.CampaignMetadata
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.NavigatorMainActivityStrategy
import com.galtetro.app.ui.activity.ParentActivity
import com.galtetro.app.ui.login.facebook.FacebookSdkHandler
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.DialogFactory
import com.galtetro.app.util.setupToolbar
import com.galtetro.app.util.showAcceptCookiesLoginDialog
import dialog.DialogBuilder
import torvenor.bajoca.lib.after
import logging.Logger
import io.didomi.sdk.Didomi
import io.didomi.sdk.exceptions.DidomiNotReadyException
import playback.Player
import crash.CrashReporter
import java.io.File
import javax.inject.Inject

class LoginMainActivity : ParentActivity(), LoginMainPresenter.LoginMainView, GoogleSignInListener {

    @Inject
    lateinit var mPresenter: LoginMainPresenter
    @Inject
    lateinit var facebookSdkHandler: FacebookSdkHandler
    @Inject
    lateinit var appPreferences: AppPreferences
    /**
     * Lets presenter code that only sees the LoginMainView interface reach this activity as a
     * Context.
     */
    override val context: Context = this
    /**
     * Holds the progress dialog from showLoading. hideProgress dismisses it and clears the
     * reference.
     */
    private var loadingDialog: AlertDialog? = null

    private var googleSignIn: GoogleSignInHelper? = null

    /**
     * Read again from the launch intent on every access, so it reflects whatever extras the intent
     * carries at that moment.
     */
    val navigatorStrategy: NavigatorMainActivityStrategy?
        get() = intent.getParcelableExtra("EXTRA_STRATEGY_NAVIGATOR_MAIN_ACTIVITY")

    /**
     * Also read on every access; null when the activity was not started through one of the
     * strategy factory methods below.
     */
    val loginSuccessStrategy: LoginSuccessStrategy?
        get() = intent.getParcelableExtra("EXTRA_STRATEGY_LOGIN_FORM")

    /** The forms' strategy: with a navigation pending, they close back here (onActivityResult), which opens it. */
    private val formStrategy: LoginSuccessStrategy?
        get() = loginSuccessStrategy ?: navigatorStrategy?.let { LoginSuccessClose() }
    /**
     * Tells showSessionError whether the error layout is already set up, and lets onStart pick the
     * screen name it reports.
     */
    private var sessionError = false
    /**
     * Stays false unless showEmptyLayout has run; showLoginScreen hides the splash view and
     * onStart reports a screen view only while it is false.
     */
    private var initAnimation = false
    private lateinit var bindingLayoutEmpty: EmptyBinding
    private lateinit var binding: ActivityLoginMainBinding
    /**
     * Delegates unchanged to the superclass.
     */
    override fun getDatabasePath(path: String): File {
        return super.getDatabasePath(path)
    }

    override fun showErrorMessage(message: Int) {
        DialogBuilder(this).setMessage(message).setOkButtonText(android.R.string.ok).create().show()
    }

    fun triggerFacebookLogin() {
        binding.registerButton.performClick()
    }

    /**
     * Replaces the content with an empty, edge-to-edge layout with a transparent status bar. It
     * takes the "init_animation" extra, defaulting to true, as the splash flag.
     */
    fun showEmptyLayout() {
        bindingLayoutEmpty = EmptyBinding.inflate(layoutInflater)
        setContentView(bindingLayoutEmpty.root)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        initAnimation = intent.getBooleanExtra("init_animation", true)
    }

    /**
     * The presenter is told about the connection problem on every call. On the first call this
     * builds the error layout and wires the retry button. On later calls it only brings the retry
     * button back and hides the spinner that a previous retry showed.
     */
    fun showSessionError() {
        mPresenter.onConnectionProblem()
        if (!sessionError) {
            AppUtils.trackActivityStop(this)
            AppUtils.trackScreenView(this, getString(R.string.error_creating_session))
            sessionError = true
            window.navigationBarColor = ContextCompat.getColor(this, R.color.black)
            setContentView(R.layout.placeholder_login_error)
            val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
            toolbarTitle?.text = getString(R.string.galtetro_app_name)
            findViewById<Toolbar>(R.id.toolbar).title = ""
            // A retry restarts the application session and swaps the button for a spinner before
            // starting a forced anonymous login. If that fails again, the next showSessionError
            // call restores the button.
            findViewById<View>(R.id.retryLogin).setOnClickListener {
                    GaltetroApplication.instance.restartSession()
                    findViewById<View>(R.id.retryLogin).visibility = View.GONE
                    findViewById<View>(R.id.progress).visibility = View.VISIBLE
                    mPresenter.startAnonymousLogin(true)
                    AppUtils.trackAnalyticsEvent(
                        this,
                        Analytics.FAILS,
                        R.string.retry_create_new_session
                    )
                }
        } else {
            findViewById<View>(R.id.retryLogin).visibility = View.VISIBLE
            findViewById<View>(R.id.progress).visibility = View.GONE
        }
    }

    override fun hasDarkTheme(): Boolean = false

    /**
     * If the consent SDK is not ready yet, the exception is logged and the presenter is asked to
     * try again once it is ready, instead of the notice being shown.
     */
    fun showDidomiNotice() {
        try {
            Didomi.getInstance().showNotice(this)
        } catch (e: DidomiNotReadyException) {
            Logger.error("Didomi Failed showing Notice. DidomiNotReadyException.")
            mPresenter.retryWhenDidomiReady()
        }
    }

    override fun hideProgress() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * When a success strategy came with the intent, the presenter reloads its data and the
     * strategy decides where to go. Without one, home pagination is flagged for update and
     * MainActivity starts on a fresh task, replacing this screen.
     */
    override fun onLoginSucceeded() {
        loadingDialog?.dismiss()

        loginSuccessStrategy?.let { strategy ->
            Logger.debug("Pagination loginSuccess call strategy")
            mPresenter.retryInitData()
            strategy.execute(this)
        } ?: run {
            Logger.debug("Pagination loginSuccess strategy null")
            appPreferences.setShouldUpdateHomePagination(true)
            val navigatorMainIntent = Intent(this, MainActivity::class.java)
            navigatorMainIntent.putExtra("init_animation", true)
            navigatorMainIntent.putExtra("execute_welredor_usecase", true)
            navigatorMainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(navigatorMainIntent)
        }
    }

    override fun onLogoutDone() {
        startActivity(createAnonymousIntent(this))
    }

    /**
     * The presenter serves as the lifecycle helper; the cast to Player is checked at runtime, only
     * the Any type argument is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getLifecycleHelper(): Player<Any> {
        return mPresenter as Player<Any>
    }

    /**
     * The safe calls skip injection when the application instance or its component is null,
     * leaving the lateinit fields unset.
     */
    override fun injectDependencies() {
        GaltetroApplication.instance?.component?.inject(this)
    }

    /**
     * Unlike startMainActivity, this passes true for both boolean arguments of
     * getSplashLaunchIntent and does not add the "execute_welredor_usecase" extra.
     */
    private fun startMainActivityAndClearTask() {
        CrashReporter.log("startMainActivityFrom", "LoginMainActivity() startMainActivityAndClearTask")
        startActivity(
            MainActivity.getSplashLaunchIntent(
                this,
                true,
                navigatorStrategy,
                true
            )
        )

        finish()
    }

    override fun onSignedOut() {}

    /**
     * The Google helper is signed out as soon as its token arrives, and the token and email then
     * go to the presenter for the app's own login.
     */
    override fun onSignInSuccess(authToken: String, email: String) {
        googleSignIn?.signOut()
        mPresenter.loginWithGoogle(authToken, email)
    }

    /**
     * Request code 1 is the one the login and registration buttons pass when they open the forms.
     * Any other code is forwarded to both the Google and the Facebook handlers, each of which gets
     * every such result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            println("")
            when (resultCode) {
                // On a successful form result, the intent's success strategy runs. Without one,
                // the empty layout covers the screen while MainActivity starts.
                RESULT_OK -> {
                    loginSuccessStrategy?.execute(this) ?: run {
                        showEmptyLayout()
                        startMainActivityAndClearTask()
                    }
                }
                // This result code from a form closes this screen as well, with the slide-down
                // exit animation.
                10013 -> closeWithAnimation()
            }
        } else {
            googleSignIn?.onActivityResult(requestCode, resultCode, data)
            facebookSdkHandler.onActivityResult(
                requestCode,
                resultCode,
                data
            )
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Also reached through setMainVisible, whose visible flag becomes force here; the navigation
     * strategy from the intent is passed along to MainActivity.
     */
    fun startMainActivity(force: Boolean) {
        CrashReporter.log("startMainActivityFrom", "LoginMainActivity() startMainActivity")
        val intent = MainActivity.getSplashLaunchIntent(
            this,
            force,
            navigatorStrategy,
            false
        )
        intent.putExtra("execute_welredor_usecase", true)
        startActivity(intent)
        finish()
    }

    /**
     * The pending flag decides whether MainActivity gets its init animation. Campaign metadata and
     * the navigation strategy are attached only when present.
     */
    override fun navigateToMain(campaignMetadata: CampaignMetadata?, pending: Boolean) {
        val intent = Intent(this, MainActivity::class.java)
        if (campaignMetadata != null) intent.putExtra("campaign_metadata", campaignMetadata)
        intent.putExtra("init_animation", pending)
        intent.putExtra("execute_welredor_usecase", true)
        navigatorStrategy?.let { intent.putExtra("EXTRA_INIT_NAVIGATOR_STRATEGY", navigatorStrategy) }
        startActivity(intent)
        finish()
    }

    private fun closeWithAnimation() {
        finish()
        overridePendingTransition(R.anim.stay, R.anim.slide_out_down)
    }

    /**
     * Leaving with back also clears any pending navigation, so it is not carried out after login
     * is abandoned.
     */
    override fun onBackPressed() {
        closeWithAnimation()
        val preferences = AppPreferences(this)
        preferences.clearPendingNavigation(true)
    }

    /**
     * The presenter must be injected by now, since reading an unset lateinit property throws. Its
     * flags are set from the intent extras before init(). "from_logout" feeds setConsentChecked,
     * "anonymous" feeds setLoginForced and "force_login" feeds setLoginStepDone, each defaulting
     * to false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_up, R.anim.stay)
        googleSignIn =
            GoogleSignInHelper(this, this, "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
        intent.getParcelableExtra<CampaignMetadata>("campaign_metadata")?.let { campaignMetadata ->
            mPresenter.setCampaignMetadata(campaignMetadata)
        }
        mPresenter.setConsentChecked(intent.getBooleanExtra("from_logout", false))
        mPresenter.setLoginForced(intent.getBooleanExtra("anonymous", false))
        mPresenter.setLoginStepDone(intent.getBooleanExtra("force_login", false))
        mPresenter.setLoginSuccessStrategy(loginSuccessStrategy)
        mPresenter.init()
        mPresenter.reset2()
        handleBatchPushPayload()
    }

    /**
     * Shows the landing message of a Batch push carried in the extras, then drops the
     * "batchPushPayload" extra from this intent. A bundle that cannot be parsed only prints the
     * stack trace.
     */
    private fun handleBatchPushPayload() {
        val extras = intent.extras
        if (extras != null) {
            try {
                val payload: BatchPushPayload = BatchPushPayload.payloadFromBundle(extras)
                if (payload.hasLandingMessage()) {
                    Batch.Messaging.show(this, payload.landingMessage)
                }
                intent.removeExtra("batchPushPayload")
            } catch (e: BatchPushPayload.ParsingException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * binding is assigned here, so showSnackbar, startFacebookLogin, triggerFacebookLogin and
     * setupSplashTimers need this to run first.
     */
    override fun showLoginScreen() {
        binding = ActivityLoginMainBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        binding.root.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (!initAnimation)
            binding.splashView.visibility = View.GONE
        binding.toolbar.setupToolbar(
            "",
            this,
            true,
            true,
            R.drawable.ic_close_white_24dp,
            R.drawable.ic_close_black_24dp
        )
        // The mere presence of "anonymous_session" starts an anonymous login, whatever its value.
        if (intent.hasExtra("anonymous_session")) {
            mPresenter.loginAnonymously()
        }
        // This extra defaults to true, so timers run unless the intent sets it false, as the
        // logout and forced-login intents do.
        if (intent.getBooleanExtra("init_animation", true)) {
            setupSplashTimers()
        }
        binding.googleButton.setOnClickListenerDebounce {
            // Without consent for the Google vendor, the cookie dialog appears first and its
            // accept action goes back to the presenter. Otherwise sign-in starts directly.
            if (!mPresenter.isVendorConsented("google")) {
                showAcceptCookiesLoginDialog(
                    "google",
                    supportFragmentManager
                ) { mPresenter.acceptSocialLogin("google") }
            } else {
                startGoogleLogin()
            }
        }
        // The form opens with request code 1 and formStrategy, so its result comes back to
        // onActivityResult.
        binding.loginButton.setOnClickListenerDebounce {
            LoginFormActivity.Launcher.start(
                this,
                binding.root,
                true,
                1,
                formStrategy
            )
            AppUtils.trackAnalyticsLabel(
                this,
                Analytics.SIGN_UP,
                R.string.enter_with_email,
                ""
            )
        }
        binding.registerButton.setOnClickListenerDebounce {
            RegistrationFormActivity.start(
                this,
                false,
                1,
                formStrategy
            )

            AppUtils.trackAnalyticsLabel(
                this,
                Analytics.SIGN_UP,
                R.string.sign_up_with_email,
                ""
            )
        }

        // Success goes straight to the presenter. Cancel and error both report the same
        // login_process_error message to the presenter and show it in a snackbar.
        facebookSdkHandler.setCallback(object : FacebookSdkHandler.LoginCallback {
            override fun onSuccess(token: String, email: String) = mPresenter.loginWithFacebook(
                token,
                email
            )

            override fun onCancel() {
                val error = getString(R.string.login_process_error)
                mPresenter.sendLoginError(
                    error,
                    LoginProvider.FACEBOOK
                )
                showErrorString(error)
            }

            // A Facebook login without an email clicks the register button, opening the email
            // registration form.
            override fun onEmailMissing() = triggerFacebookLogin()

            override fun onError(exception: FacebookSdkHandler.FacebookHandlerException) {
                mPresenter.sendLoginError(R.string.login_process_error, LoginProvider.FACEBOOK)
                showErrorString(getString(R.string.login_process_error))
            }
        })
        // The lambda is the consent path: it shows the cookie dialog for the Facebook vendor and
        // reports acceptance to the presenter.
        facebookSdkHandler.setupLoginButton(
            binding.facebookButtonStyled,
            binding.facebookButton
        ) {
            showAcceptCookiesLoginDialog(
                "facebook",
                supportFragmentManager
            ) { mPresenter.acceptSocialLogin("facebook") }
        }
    }

    override fun onStart() {
        super.onStart()
        // Screen views are reported here only when no splash is shown; the name is the session
        // error or the login home, depending on sessionError.
        if (!initAnimation) {
            AppUtils.trackScreenView(
                this,
                getString(if (sessionError) R.string.error_creating_session else R.string.login_home)
            )
        }
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(this)
    }

    /**
     * Not cancelable, so the dialog stays until hideProgress, onLoginSucceeded or a Didomi
     * callback dismisses it.
     */
    override fun showLoading() {
        loadingDialog = DialogFactory.showProgressDialog(this, R.string.dialog_loading)
        loadingDialog?.setCancelable(false)
    }

    /**
     * The snackbar needs binding, so it shows only after showLoginScreen; before that showSnackbar
     * drops it.
     */
    override fun startGoogleLogin() {
        showSnackbar(getString(R.string.login_loading))
        googleSignIn?.startSignIn(this)
        AppUtils.trackAnalyticsLabel(this, Analytics.SIGN_UP, R.string.sign_up_with_google, "")
    }

    /**
     * A null message from the Google helper is replaced by the generic connection error, both for
     * the presenter report and for the snackbar.
     */
    override fun onSignInError(errorMessage: String?) {
        if (errorMessage != null) {
            mPresenter.sendLoginError("Error $errorMessage", LoginProvider.GOOGLE)
            showSnackbar(errorMessage)
        } else {
            mPresenter.sendLoginError(R.string.erro_job_connection, LoginProvider.GOOGLE)
            showSnackbar(getString(R.string.erro_job_connection))
        }
    }


    /**
     * Any exception from Snackbar.make, for example an unset binding, is swallowed, so callers
     * never fail because of it.
     */
    private fun showSnackbar(message: String) {

        try {
            Snackbar.make(
                binding.root,
                message,
                Snackbar.LENGTH_SHORT
            ).show()
        } catch (exception: Exception) {
            // The binding may not be inflated yet; the message is skipped then
        }

    }

    override fun showDidomiSetupProgress() = showLoading()

    override fun dismissDidomiProgress() = hideProgress()

    override fun resetViews() = hideProgress()

    override fun setMainVisible(visible: Boolean) = startMainActivity(visible)

    override fun showErrorString(string: String) {
        showSnackbar(string)
    }

    override fun startFacebookLogin() {
        facebookSdkHandler.startFacebookLogin(binding.facebookButton)
    }

    /**
     * The splash closes after 2000 ms and then turns on immersive mode and a black navigation bar.
     * At 2500 ms, 500 ms later, the status bar turns dark blue.
     */
    private fun setupSplashTimers() {
        binding.splashView.closeSplashView({
            AppUtils.setImmersiveMode(this)
            window.navigationBarColor = ContextCompat.getColor(this, R.color.black)
        }, 2000L)
        after(2500L) { window.statusBarColor = ContextCompat.getColor(this, R.color.blue_dark) }
    }

    /**
     * Returns the alternative login theme for users in the B group of the dark mode A/B test and
     * null for everyone else.
     */
    override fun getThemeResId(): Int? {
        val hasTestB = userPreferences.isAlternativeDarkModeAbTest

        return if (hasTestB) R.style.LoginMainTheme_TestB else null
    }

    companion object IntentFactory {
        /** The plain login screen on a fresh task: the app starts over from it (e.g. after a theme change). */
        fun createIntent(context: Context): Intent {
            val loginIntent = Intent(context, LoginMainActivity::class.java)
            loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            return loginIntent
        }

        /**
         * Starts on a fresh task with "anonymous" true, which onCreate hands to setLoginForced.
         */
        fun createAnonymousIntent(context: Context): Intent {
            val loginIntent = Intent(context, LoginMainActivity::class.java)
            loginIntent.putExtra("anonymous", true)
            loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            return loginIntent
        }

        /**
         * Same as createAnonymousIntent, plus the navigation strategy that formStrategy and the
         * MainActivity launches pick up.
         */
        fun createAnonymousIntentWithStrategy(context: Context, strategy: NavigatorMainActivityStrategy): Intent {
            val intent = Intent(context, LoginMainActivity::class.java)
            intent.putExtra("anonymous", true)
            intent.putExtra("EXTRA_STRATEGY_NAVIGATOR_MAIN_ACTIVITY", strategy)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            return intent
        }

        /**
         * Without task flags, this screen opens on top of the current stack. The splash is off,
         * and "from_logout" true reaches setConsentChecked.
         */
        fun createLogoutIntent(context: Context): Intent {
            val loginIntent = Intent(context, LoginMainActivity::class.java)
            loginIntent.putExtra("init_animation", false)
            loginIntent.putExtra("from_logout", true)
            loginIntent.putExtra("anonymous", false)
            return loginIntent
        }

        /**
         * Same as createLogoutIntent, plus a success strategy that onLoginSucceeded and
         * onActivityResult run instead of opening MainActivity.
         */
        fun createLogoutIntentWithStrategy(context: Context, strategy: LoginSuccessStrategy): Intent {
            val loginIntent = Intent(context, LoginMainActivity::class.java)
            loginIntent.putExtra("init_animation", false)
            loginIntent.putExtra("from_logout", true)
            loginIntent.putExtra("anonymous", false)
            loginIntent.putExtra("EXTRA_STRATEGY_LOGIN_FORM", strategy)
            return loginIntent
        }

        /**
         * Adds "force_login" true on top of the logout-with-strategy extras, which onCreate passes
         * to setLoginStepDone.
         */
        fun createForcedLoginIntent(context: Context, strategy: LoginSuccessStrategy): Intent {
            val loginIntent = Intent(context, LoginMainActivity::class.java)
            loginIntent.putExtra("init_animation", false)
            loginIntent.putExtra("from_logout", true)
            loginIntent.putExtra("anonymous", false)
            loginIntent.putExtra("force_login", true)
            loginIntent.putExtra("EXTRA_STRATEGY_LOGIN_FORM", strategy)
            return loginIntent
        }

    }
}

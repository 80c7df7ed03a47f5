/*
 * Runs the email, Google and Facebook login screen: user input goes to the injected
 * LoginFormPresenter, and the presenter calls back through the LoginFormView methods here to show
 * errors, progress and the next screen. Email login reads both fields when Enter or Done is
 * pressed in the password field, or when the debounced button is tapped. The social buttons show
 * the cookie consent dialog before calling checkSocialLogin, except when the Google vendor is
 * already enabled. Launcher.start sets the "sign_in" flag and an optional LoginSuccessStrategy as
 * launch extras; the strategy is re-read from the intent whenever it is needed. After a social
 * login, hideSocialProgress either runs the strategy or restarts MainActivity in a cleared task.
 */
package com.galtetro.app.ui.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.LoginProvider
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.login.presentation.view.RecoverPasswordActivity
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.activity.ParentActivity
import com.galtetro.app.ui.login.facebook.FacebookSdkHandler
import com.galtetro.app.util.DialogFactory
import com.galtetro.app.util.createAlertDialog
import com.galtetro.app.util.showAcceptCookiesLoginDialog
import com.galtetro.app.util.trackActivityStop
import com.galtetro.app.util.trackAnalyticsLabel
import com.galtetro.app.util.trackScreenView
import app.binding.LoginFormBinding
import app.ext.setOnClickListenerDebounce
import app.ext.showToastResource
import theme.FeatureRegistry
import javax.inject.Inject
import logging.Logger
import app.login.LoginFormPresenter
import playback.BasePlayer as Presenter
import app.auth.google.GoogleSignInHelper
import app.auth.google.GoogleSignInListener

/**
 * Acts as the password field's editor listener, the presenter's view and the Google helper's
 * listener, so all three call back into methods of this class.
 */
class LoginFormActivity : ParentActivity(), TextView.OnEditorActionListener, LoginFormPresenter.LoginFormView, GoogleSignInListener {

    /**
     * Assigned in onCreate before any listener is attached; reading it earlier throws because it
     * is lateinit.
     */
    private lateinit var binding: LoginFormBinding

    /**
     * Null until showProgress first runs, so the safe-call dismiss in the hide and error methods
     * does nothing before then.
     */
    private var loadingDialog: AlertDialog? = null
    /**
     * Taken from the "sign_in" launch extra and returned by hasDarkTheme.
     */
    private var signIn = false

    private var googleHelper: GoogleSignInHelper? = null

    /**
     * Filled by injectDependencies and used from onCreate onward, including by getLifecycleHelper.
     */
    @Inject
    lateinit var mPresenter: LoginFormPresenter

    @Inject
    lateinit var facebookSdkHandler: FacebookSdkHandler

    @Inject
    lateinit var appPreferences: AppPreferences

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbarCenterTitleWhite.toolbar)
        binding.toolbarCenterTitleWhite.toolbar.setNavigationIcon(R.drawable.back_arrow_grey)
        binding.toolbarCenterTitleWhite.toolbarTitle.text = getString(R.string.login_normal_title)
        title = ""
    }

    /**
     * Hands the injected presenter to ParentActivity, cast to the imported BasePlayer type with
     * Any as its type argument.
     */
    override fun getLifecycleHelper(): Presenter<Any> = mPresenter as Presenter<Any>

    /**
     * Called when the user presses the enter key or the 'Done' action in the native keyboard.
     *
     * @param textView The text view received.
     * @param actionId ID of the action to relate to the user interaction.
     * @param event The key event that lead the action.
     * @return Whether the listener consumed the event.
     */
    override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // For an IME action the event is null, so the key-code test is false and only actionId
        // decides whether to log in.
        if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
            mPresenter.loginWithEmail(binding.emailEdit.text.toString(), binding.passwordEdit.text.toString())
        }
        // Returning false leaves the event unconsumed, so the framework still applies its default
        // handling for the action.
        return false
    }

    /**
     * @param item Menu item selected.
     * @return Whether is the item being managed by this activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return when (id) {
            // The toolbar back arrow goes through onBackPressed, so it also runs the result and
            // pending-navigation steps there.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Sets up the views, their listeners and the Google Sign In Helper.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so hasDarkTheme returns the launch value even if it is
        // queried during the parent's setup; a missing intent or extra gives false.
        signIn = intent?.getBooleanExtra("sign_in", false) ?: false
        super.onCreate(savedInstanceState)
        // Pairs with the exit animation that finish plays.
        overridePendingTransition(R.anim.enter_from_right, R.anim.stay)
        binding = LoginFormBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // The activity is passed both as the host and as the GoogleSignInListener that gets
        // onSignInSuccess and onSignInError.
        googleHelper = GoogleSignInHelper(this, this, "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")

        setupToolbar()
        // Only the password field submits from the keyboard; Enter in the email field does not
        // start a login.
        binding.passwordEdit.setOnEditorActionListener(this)

        binding.enterButton.setOnClickListenerDebounce {
            mPresenter.loginWithEmail(binding.emailEdit.text.toString(), binding.passwordEdit.text.toString())
        }

        binding.recoverPasswordButton.setOnClickListenerDebounce {
            startActivity(RecoverPasswordActivity.createIntent(this))
        }

        // When the presenter reports "google" as enabled, sign-in starts at once; otherwise the
        // consent dialog runs first, and accepting it only calls checkSocialLogin.
        binding.googleButton.setOnClickListenerDebounce {
            if (mPresenter.isVendorEnabled("google")) showGoogleLoginView()
            else {
                showAcceptCookiesLoginDialog("google", supportFragmentManager) {
                    mPresenter.checkSocialLogin("google")
                }
            }
        }

        // Cancel and error are handled the same way: login_process_error is reported for FACEBOOK
        // and shown in a bar.
        facebookSdkHandler.setCallback(object : FacebookSdkHandler.LoginCallback {
            override fun onSuccess(token: String, email: String) {
                mPresenter.loginWithFacebook(token, email)
            }

            override fun onCancel() {
                mPresenter.sendLoginError(R.string.login_process_error, LoginProvider.FACEBOOK)
                showErrorMessage(getString(R.string.login_process_error))
            }

            override fun onError(exception: FacebookSdkHandler.FacebookHandlerException) {
                mPresenter.sendLoginError(R.string.login_process_error, LoginProvider.FACEBOOK)
                showErrorMessage(getString(R.string.login_process_error))
            }

            // A Facebook account without an email goes to registration, not to an error.
            override fun onEmailMissing() {
                openRegistration()
            }
        })

        // The lambda given here always shows the consent dialog, with no vendor check as the
        // Google button has.
        facebookSdkHandler.setupLoginButton(binding.facebookButtonStyled, binding.facebookButton) {
            showAcceptCookiesLoginDialog("facebook", supportFragmentManager) {
                mPresenter.checkSocialLogin("facebook")
            }
        }
        // May pass null when no strategy extra was supplied.
        mPresenter.setLoginSuccessStrategy(getLoginStrategy())
    }

    /**
     * Inject dependencies into the activity.
     */
    override fun injectDependencies() {
        (application as GaltetroApplication).appComponent.inject(this)
    }

    /**
     * The token and email are already held as parameters, so signing out of the helper first does
     * not change what the presenter receives.
     */
    override fun onSignInSuccess(authToken: String, email: String) {
        googleHelper?.signOut()
        mPresenter.loginWithGoogle(authToken, email)
    }

    /**
     * Reports a failed Google sign in and shows it in a bar.
     */
    override fun onSignInError(error: String?) {
        // A message is reported and shown as given: for example, "timeout" becomes "Error
        // timeout". A null error falls back to the connection-error string.
        if (error != null) {
            val text = "Error $error"
            mPresenter.sendLoginErrorText(text, LoginProvider.GOOGLE)
            Snackbar.make(binding.clContentView, text, Snackbar.LENGTH_SHORT).show()
        } else {
            mPresenter.sendLoginError(R.string.erro_job_connection, LoginProvider.GOOGLE)
            Snackbar.make(binding.clContentView, getString(R.string.erro_job_connection), Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * No action is needed when the helper signs out.
     */
    override fun onSignedOut() {
    }

    /**
     * Every result goes to both helpers whatever its request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        googleHelper?.onActivityResult(requestCode, resultCode, data)
        facebookSdkHandler.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Rebuilt from the extras on each call through the concrete class's CREATOR; null when
     * Launcher was given no strategy.
     */
    fun getLoginStrategy(): LoginSuccessStrategy? = intent?.extras?.getParcelable("EXTRA_STRATEGY_LOGIN_FORM")

    /**
     * Shows the facebook login view.
     */
    override fun showFacebookLoginView() {
        facebookSdkHandler.startFacebookLogin(binding.facebookButton)
    }

    /**
     * The Facebook progress state is not shown on this screen.
     */
    override fun showFacebookProgress() {
    }

    override fun hideFacebookProgress() = Unit

    /**
     * Opens the registration form.
     */
    fun openRegistration() {
        // Forwards the same launch strategy to registration.
        RegistrationFormActivity.start(this, false, 1, getLoginStrategy())
    }

    /**
     * Starts the Google sign in.
     */
    override fun showGoogleLoginView() {
        // The bar appears before the helper's sign-in flow opens, and the sign-up label is tracked
        // after it starts.
        Snackbar.make(binding.clContentView, getString(R.string.login_loading), Snackbar.LENGTH_SHORT).show()
        googleHelper?.startSignIn(this)
        trackAnalyticsLabel(Analytics.SIGN_UP, R.string.sign_up_with_google, "")
    }

    /**
     * Shows the login progress dialog.
     */
    override fun showProgress() {
        // Each call replaces the stored reference with a new dialog.
        loadingDialog = DialogFactory.showProgressDialog(this, R.string.dialog_loading)
        // Not cancelable, so Back cannot dismiss it while a login is in progress.
        loadingDialog?.setCancelable(false)
    }

    /**
     * Hides the soft keyboard.
     */
    override fun hideProgress() {
        // With no focused view there is no window token and no keyboard to hide.
        val view = this.currentFocus
        if (view != null) {
            val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Runs the login success strategy, or opens the main screen when there is none.
     */
    override fun hideSocialProgress() {
        // The dialog is dismissed before navigating away so it does not outlive the screen.
        loadingDialog?.dismiss()
        getLoginStrategy()?.let {
            Logger.log("Pagination loginSuccess call strategy")
            it.execute(this)
        } ?: kotlin.run {
            Logger.log("Pagination loginSuccess strategy null")
            // Marks the home pagination for refresh before MainActivity opens.
            appPreferences.setShouldUpdateHomePagination(true)
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("init_animation", true)
            intent.putExtra("execute_welredor_usecase", true)
            // NEW_TASK together with CLEAR_TASK removes this screen and everything behind it, so
            // Back from the main screen cannot return here.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }

    /**
     * Hides the login progress dialog.
     */
    override fun hideGoogleProgress() {
        loadingDialog?.dismiss()
    }

    /**
     * Shows an error related with the email input validation.
     */
    override fun showEmailError() {
        val text = getString(R.string.login_email_error)
        // Black text when dark mode is enabled, white otherwise; the span covers the whole message
        // from index 0 to its length.
        val foregroundColorSpan = if (FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)) ForegroundColorSpan(Color.BLACK) else ForegroundColorSpan(Color.WHITE)
        val spannableStringBuilder = SpannableStringBuilder(text)
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, text.length, 0)
        binding.emailEdit.error = spannableStringBuilder
        // Focus moves to the field so its error is shown there.
        binding.emailEdit.requestFocus()
    }

    /**
     * Shows an error related with the password input validation.
     */
    override fun showPasswordError() {
        val text = getString(R.string.login_error_password)
        val foregroundColorSpan = if (FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)) ForegroundColorSpan(Color.BLACK) else ForegroundColorSpan(Color.WHITE)
        val spannableStringBuilder = SpannableStringBuilder(text)
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, text.length, 0)
        binding.passwordEdit.error = spannableStringBuilder
        // Same color rule and focus handling as showEmailError, applied to the password field.
        binding.passwordEdit.requestFocus()
    }

    /**
     * Shows an alert when an unexpected error happens.
     */
    override fun showError(res: Int) {
        // The progress dialog is closed before the alert appears.
        loadingDialog?.dismiss()
        createAlertDialog(message = res, positive = R.string.ok, negative = 0)
    }

    /**
     * Shows a bar when an unexpected error happens.
     */
    override fun showErrorMessage(string: String) {
        // Anchored to the form view, not the clContentView that the Google bars use.
        Snackbar.make(binding.form, string, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Shows a toast when an unexpected error happens.
     */
    override fun showErrorResource(resource: Int) {
        showToastResource(resource, Toast.LENGTH_SHORT)
    }

    override fun hasDarkTheme(): Boolean = signIn

    /**
     * Clears the errors shown from the inputs.
     */
    override fun clearErrors() {
        binding.emailEdit.error = null
        binding.passwordEdit.error = null
    }

    /**
     * Plays the exit animation when the activity finishes.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right)
    }

    /**
     * Uses the TestB login theme when the alternative dark-mode A/B flag is set, and null
     * otherwise.
     */
    override fun getThemeResId(): Int? = if (userPreferences.isAlternativeDarkModeAbTest) R.style.LoginMainTheme_TestB else null

    /**
     * Sends the screen view event.
     */
    override fun onStart() {
        super.onStart()
        // Tracked on every start, so returning from another screen counts again.
        trackScreenView(getString(R.string.login))
    }

    /**
     * Notifies the tracker that the activity stopped.
     */
    override fun onStop() {
        super.onStop()
        trackActivityStop()
    }

    /**
     * Calls setResult with RESULT_OK and the launch intent, and clears any pending navigation
     * stored in preferences.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        setResult(Activity.RESULT_OK, intent)
        appPreferences.clearPendingNavigation(true)
    }

    /**
     * Sets the extras that onCreate and getLoginStrategy read back.
     */
    companion object Launcher {

        /**
         * Starts the activity for a result.
         *
         * @param act Caller activity.
         */
        fun start(act: Activity, sharedView: View, signIn: Boolean, requestCode: Int, loginSuccessStrategy: LoginSuccessStrategy?) {
            val intent = Intent(act, LoginFormActivity::class.java)
            intent.putExtra("sign_in", signIn)
            // Added only when non-null, so getLoginStrategy returns null otherwise.
            loginSuccessStrategy?.let { intent.putExtra("EXTRA_STRATEGY_LOGIN_FORM", it) }
            // The caller receives the outcome in its onActivityResult under requestCode.
            act.startActivityForResult(intent, requestCode)
        }
    }
}

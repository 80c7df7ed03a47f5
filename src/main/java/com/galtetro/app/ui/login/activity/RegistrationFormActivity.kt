/*
 * Shows a registration form for user name, email and password and passes what the user types to an
 * injected presenter. The presenter answers through the view methods here: it clears or shows
 * field errors, shows or hides a loading dialog, or reports success through navigateToHome.
 * Callers open the screen with start, which carries a sign-in flag and an optional success
 * strategy as intent extras. Registration starts from the enter button or from the keyboard's
 * Enter or Done action on the password field.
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
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.activity.ParentActivity
import playback.BasePlayer as Presenter
import com.galtetro.app.util.DialogFactory
import com.galtetro.app.util.showErrorDialog
import com.galtetro.app.util.trackActivityStop
import com.galtetro.app.util.trackAnalyticsLabel
import com.galtetro.app.util.trackScreenView
import app.binding.RegisterFormBinding
import torvenor.bajoca.lib.onClick
import app.ext.showToastResource
import javax.inject.Inject
import logging.Logger
import app.login.RegistrationFormPresenter
import theme.FeatureRegistry

class RegistrationFormActivity : ParentActivity(),
    TextView.OnEditorActionListener,
    RegistrationFormPresenter.RegistrationFormView {

    val context: Context get() = applicationContext

    @Inject
    lateinit var mPresenter: RegistrationFormPresenter
    /**
     * Read from the extras on every access, so it is null when start was given no strategy.
     */
    @get:Suppress("DEPRECATION")
    val loginStrategy: LoginSuccessStrategy?
        get() {
            return intent?.extras?.getParcelable("EXTRA_STRATEGY_LOGIN_FORM")
        }

    private lateinit var binding: RegisterFormBinding
    /**
     * Set from the "sign_in" extra and returned by hasDarkTheme.
     */
    private var signIn = false
    /**
     * Set by showLoading and dismissed by hideLoading and showRegisterError; the reference is kept
     * after dismissal.
     */
    private var loadingDialog: AlertDialog? = null

    companion object {
        /**
         * Uses startActivityForResult, so the caller's requestCode comes back with the result set
         * in onBackPressed. The strategy extra is only added when it is non-null.
         */
        fun start(act: Activity, signIn: Boolean, requestCode: Int, strategy: LoginSuccessStrategy?) {
            val intent = Intent(act, RegistrationFormActivity::class.java)
            intent.putExtra("sign_in", signIn)
            strategy?.let { intent.putExtra("EXTRA_STRATEGY_LOGIN_FORM", it) }
            act.startActivityForResult(intent, requestCode)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so signIn already holds the launch value while the base
        // class's onCreate runs.
        signIn = intent?.getBooleanExtra("sign_in", false) ?: false
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.enter_from_right, R.anim.stay)
        binding = RegisterFormBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()
        updateStatusBar(false)

        binding.passwordEdit.setOnEditorActionListener(this)

        binding.enterButton.onClick {
            // Raw field text is passed unchecked; the presenter validates it and answers through
            // the show methods below.
            mPresenter.register(context, binding.userName.text.toString(), binding.emailEdit.text.toString(), binding.passwordEdit.text.toString())
        }

        binding.loginButton.onClick {
            // Opens the login form on top of this screen without finishing it.
            val intent = Intent(this, LoginFormActivity::class.java)

            startActivity(intent)
            trackAnalyticsLabel(Analytics.SIGN_UP, R.string.enter_with_email, "")
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbarCenterTitle.toolbar)
        binding.toolbarCenterTitle.toolbar.setNavigationIcon(R.drawable.back_arrow_grey)
        binding.toolbarCenterTitle.title.text = getString(R.string.login_register_title)
        title = ""
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Returns RESULT_OK with this activity's own launch intent and clears the pending
        // navigation preference.
        setResult(Activity.RESULT_OK, intent)
        AppPreferences(this).clearPendingNavigation(true)
    }

    override fun injectDependencies() {
        (application as GaltetroApplication).component.inject(this)
    }

    /**
     * The presenter is cast to the generic type the base class expects; the cast is not checked at
     * runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getLifecycleHelper(): Presenter<Any> =
        mPresenter as Presenter<Any>

    override fun getThemeResId() =
        if (userPreferences.isAlternativeDarkModeAbTest) R.style.LoginMainTheme_TestB else null

    override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // && binds tighter than ||, so this fires for any event with the Enter key code or for the
        // IME Done action even when event is null. Returning false leaves the default editor
        // handling in place.
        if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
            mPresenter.register(context, binding.userName.text.toString(), binding.emailEdit.text.toString(), binding.passwordEdit.text.toString())
        }
        return false
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        trackScreenView(getString(R.string.login))
    }

    public override fun onStop() {
        super.onStop()
        trackActivityStop()
    }

    override fun clearErrors() {
        binding.userName.error = null
        binding.emailEdit.error = null
        binding.passwordEdit.error = null
    }

    override fun showEmptyFieldError(field: Int) {
        // field is a string resource id, shown as a short toast instead of an inline error.
        showToastResource(field, Toast.LENGTH_SHORT)
    }

    /**
     * Sets an inline error on the user name field, black when the dark mode flag is on and white
     * otherwise. requestFocus moves the cursor there so the error shows.
     */
    override fun showInvalidUsername() {
        val errorMess = getString(R.string.register_username_error)
        val fColor: ForegroundColorSpan

        if (FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)) {
            fColor = ForegroundColorSpan(Color.BLACK)
        } else {
            fColor = ForegroundColorSpan(Color.WHITE)
        }

        val concatStr = SpannableStringBuilder(errorMess)
        // The span covers the whole message, from 0 to its length, with no flags.
        concatStr.setSpan(fColor, 0, errorMess.length, 0)
        binding.userName.error = concatStr
        binding.userName.requestFocus()
    }


    /**
     * Same pattern as showInvalidUsername, applied to the password field.
     */
    override fun showInvalidPasswordError() {
        val errorMess = getString(R.string.login_error_password)
        val fColor: ForegroundColorSpan

        if (FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)) {
            fColor = ForegroundColorSpan(Color.BLACK)
        } else {
            fColor = ForegroundColorSpan(Color.WHITE)
        }

        val concatStr = SpannableStringBuilder(errorMess)
        concatStr.setSpan(fColor, 0, errorMess.length, 0)
        binding.passwordEdit.error = concatStr
        binding.passwordEdit.requestFocus()

    }

    /**
     * Same pattern as showInvalidUsername, applied to the email field.
     */
    override fun showInvalidEmailError() {
        val errorMess = getString(R.string.login_email_error)
        val fColor: ForegroundColorSpan

        if (FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)) {
            fColor = ForegroundColorSpan(Color.BLACK)
        } else {
            fColor = ForegroundColorSpan(Color.WHITE)
        }

        val concatStr = SpannableStringBuilder(errorMess)
        concatStr.setSpan(fColor, 0, errorMess.length, 0)
        binding.emailEdit.error = concatStr
        binding.emailEdit.requestFocus()
    }

    override fun showRegisterError(idError: Int) {
        // Dismisses any open loading dialog first, so the error dialog is not shown behind it.
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
        showErrorDialog(message = idError, positive = R.string.ok, negative = 0)
    }

    override fun showLoading() {
        // Made non-cancelable so the user cannot close it while registration runs. Each call
        // replaces the stored reference.
        loadingDialog = DialogFactory.showProgressDialog(this, R.string.dialog_loading)
        loadingDialog?.setCancelable(false)
    }

    override fun hideLoading() {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
    }

    override fun hasDarkTheme(): Boolean {
        return signIn
    }

    override fun navigateToHome() {
        Logger.log("TestingInitialize RegistrationFormActivity App");
        // The presenter's setIdentity is called before either navigation path.
        mPresenter.setIdentity()
        val strategy: LoginSuccessStrategy? = loginStrategy
        if (strategy != null) {
            strategy.execute(this)
        } else {
            // With no strategy, CLEAR_TASK together with NEW_TASK drops the whole back stack, so
            // back from the main screen does not return here.
            val intent = Intent(this,
                MainActivity::class.java)
            intent.putExtra("init_animation", true)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Every finish, including the one in navigateToHome, plays the slide-out-right exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right)
    }
}

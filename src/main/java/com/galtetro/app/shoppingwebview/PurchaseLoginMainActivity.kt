/*
 * A login screen shown before a purchase: it displays an optional product passed in the intent and
 * offers Google, Facebook and email login or registration. Click listeners and LiveData observers
 * both route through PurchaseLoginMainViewModel, which receives this activity in onCreate and
 * sends loading, error and success states back through observed values. Email login and
 * registration run in separate activities, and their results return through onActivityResult under
 * LOGIN_REQUEST_CODE. Every other request code is handed on to the social sign-in handlers. A
 * successful login finishes the screen with RESULT_OK.
 */
package com.galtetro.app.shoppingwebview

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.galtetro.app.R
import com.google.android.material.snackbar.Snackbar
import com.galtetro.app.amplitude.data.model.LoginProvider
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum
import com.galtetro.app.premium.presentation.model.WebViewActionData
import com.galtetro.app.ui.login.activity.LoginFormActivity
import com.galtetro.app.ui.login.activity.LoginSuccessCloseUpdate
import com.galtetro.app.ui.login.activity.LoginSuccessStrategy
import com.galtetro.app.ui.login.activity.RegistrationFormActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.DialogFactory
import com.galtetro.app.util.getActivityComponent
import com.galtetro.app.util.showAcceptCookiesLoginDialog
import app.binding.PurchaseLoginBinding
import dialog.DialogBuilder
import extensions.applyNightMode
import app.ext.getAttrColor
import app.ext.setOnClickListenerDebounce
import app.login.injection.PurchaseLoginMainViewModel

class PurchaseLoginMainActivity : AppCompatActivity() {

    companion object {
        /**
         * Email login and registration both use this code, so onActivityResult handles their
         * results the same way.
         */
        private const val LOGIN_REQUEST_CODE = 1

        private const val EXTRA_PRODUCT_INFO = "EXTRA_PRODUCT_INFO"

        /**
         * productInfo may be null, in which case onCreate skips setProductVo and the layout keeps
         * its default texts.
         */
        fun createIntent(
            context: Context,
            productInfo: WebViewActionData?
        ): Intent {
            return Intent(context, PurchaseLoginMainActivity::class.java).apply {
                putExtra(EXTRA_PRODUCT_INFO, productInfo)
            }
        }
    }

    private val factory by lazy { getActivityComponent().viewModelFactory() }

    private val productInfo: WebViewActionData? by lazy {
        intent?.extras?.getParcelable(EXTRA_PRODUCT_INFO)
    }

    private val viewModel: PurchaseLoginMainViewModel by viewModels { factory }

    private lateinit var binding: PurchaseLoginBinding
    private var progressDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyNightMode()
        // The theme is set before the binding is inflated, so the inflated views pick up the
        // alternate style.
        if (viewModel.hasUserPreference()) {
            setTheme(R.style.AppTheme_TestB)
        }

        binding = PurchaseLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This is skipped when no product extra was passed.
        productInfo?.let { viewModel.setProductVo(it) }

        // This runs before listeners and observers are attached, because those can start a sign-in
        // that goes through the view model.
        viewModel.setFragmentActivity(this)
        setupClickListeners()
        observeViewModel()
    }

    /**
     * The close button also comes here, so both exits clear the pending navigation. finish() in
     * closeActivity takes the place of the default back handling.
     */
    override fun onBackPressed() {
        closeActivity()
        AppPreferences(this).clearPendingNavigation(true)
    }

    private fun closeActivity() {
        finish()
        // This is called after finish() to set the exit animation: the screen slides down while
        // the one below stays in place.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_down)
    }

    private fun setupClickListeners() {
        binding.closeButton.setOnClickListener { onBackPressed() }

        binding.loginButtons.googleButton.setOnClickListenerDebounce {
            // Without vendor consent, the cookie dialog is shown first, and its accept callback
            // goes through the view model's loginWithSocial. Users who have already consented
            // start sign-in at once.
            if (!viewModel.isVendorConsented("google")) {
                showAcceptCookiesLoginDialog("google", supportFragmentManager) {
                    viewModel.loginWithSocial("google", binding.loginButtons.facebookButton)
                }
            } else {
                startGoogleLogin()
            }
        }

        binding.loginButtons.loginButton.setOnClickListenerDebounce {
            // The result comes back to onActivityResult as LOGIN_REQUEST_CODE, where RESULT_OK
            // marks the login successful.
            LoginFormActivity.start(
                this,
                binding.loginButtons.root,
                signIn = true,
                requestCode = LOGIN_REQUEST_CODE,
                loginSuccessStrategy = loginSuccessStrategy
            )
            AppUtils.trackAnalyticsLabel(
                this,
                Analytics.SIGN_UP,
                R.string.enter_with_email,
                ""
            )
        }

        binding.loginButtons.registerButton.setOnClickListenerDebounce {
            RegistrationFormActivity.start(
                this,
                signIn = false,
                requestCode = LOGIN_REQUEST_CODE,
                strategy = loginSuccessStrategy
            )
            AppUtils.trackAnalyticsLabel(
                this,
                Analytics.SIGN_UP,
                R.string.sign_up_with_email,
                ""
            )
        }
    }

    /**
     * Each access creates a new LoginSuccessCloseUpdate instance.
     */
    val loginSuccessStrategy: LoginSuccessStrategy
        get() = LoginSuccessCloseUpdate()

    private fun observeViewModel() {
        // Only true triggers the Facebook consent dialog; false is ignored.
        viewModel.facebookLoginReady.observe(this) { shouldPerformAction ->
            if (shouldPerformAction) {
                showAcceptCookiesLoginDialog(
                    "facebook",
                    supportFragmentManager
                ) {
                    viewModel.loginWithSocial("facebook", binding.loginButtons.facebookButton)
                }
            }
        }

        viewModel.googleLoginRequested.observe(this) { shouldPerformAction ->
            if (shouldPerformAction) {
                startGoogleLogin()
            }
        }

        // Each text field is overwritten only when it is non-empty, so missing values keep what
        // the layout shows. The badge is the only view that is hidden again when its value is
        // empty.
        viewModel.productVo.observe(this) { productVo ->
            if (!productVo.messageTitle.isNullOrEmpty()) {
                binding.mainTitle.text = productVo.messageTitle
            }

            if (!productVo.badge.isNullOrEmpty()) {
                binding.badge.text = productVo.badge
                binding.badge.visibility = View.VISIBLE
            } else {
                binding.badge.visibility = View.GONE
            }

            // For example, a number that maps to PLUS gives the plus styling and shows only the
            // plus radio; any other value shows only the premium radio. When productNumber is
            // null, neither radio's visibility changes.
            productVo.productNumber?.let { productNumber ->
                when (PurchaseTypeEnum.fromProductNumber(productNumber.toInt())) {
                    PurchaseTypeEnum.PLUS -> {
                        binding.badge.setBackgroundResource(R.drawable.background_plus_save_disclaimer)
                        binding.badge.setTextColor(getAttrColor(R.attr.colorComLoginPurchaseDisclaimerPlusTextTitle))
                        binding.premiumPlanRb.visibility = View.GONE
                        binding.plusPlanRb.visibility = View.VISIBLE
                    }

                    else -> {
                        binding.premiumPlanRb.visibility = View.VISIBLE
                        binding.plusPlanRb.visibility = View.GONE
                    }
                }
            }

            if (!productVo.productName.isNullOrEmpty()) {
                binding.itemTitle.text = productVo.productName
                binding.itemTitle.visibility = View.VISIBLE
            }

            if (!productVo.priceText.isNullOrEmpty()) {
                binding.itemSubtitlePrice.text = productVo.priceText
                binding.itemSubtitlePrice.visibility = View.VISIBLE
            }

            if (!productVo.oldPrice.isNullOrEmpty()) {
                binding.itemSubtitleOldPrice.visibility = View.VISIBLE
                binding.itemSubtitleOldPrice.text = productVo.oldPrice
                // OR-ing in the flag keeps the existing paint flags and adds the strike-through to
                // the old price.
                binding.itemSubtitleOldPrice.paintFlags =
                    binding.itemSubtitleOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }

            if (!productVo.productDescription.isNullOrEmpty()) {
                binding.itemBottom.text = productVo.productDescription
                binding.itemBottom.visibility = View.VISIBLE
            }
        }

        // Each emission rebuilds the Facebook login on the styled button and the plain button.
        viewModel.facebookSdkHandlerLive.observe(this) {
            viewModel.createFacebookLogin(
                binding.loginButtons.facebookButtonStyled,
                binding.loginButtons.facebookButton
            )
        }

        viewModel.loading.observe(this) { shouldWait ->
            if (shouldWait) showLoading() else hideLoading()
        }

        // This simulates a tap on the Google button, so the consent check runs again. The reset
        // stops the click from repeating when LiveData redelivers its last value, for example
        // after recreation.
        viewModel.loginFinished.observe(this) { shouldStart ->
            if (shouldStart) {
                triggerGoogleClick()
                viewModel.resetLoginFinished()
            }
        }

        // Values of 0 or less mean no error. Resetting afterwards keeps the same message from
        // showing twice.
        viewModel.errorRes.observe(this) { messageRes ->
            if (messageRes > 0) {
                showMessageResource(messageRes)
                viewModel.resetErrorState()
            }
        }

        // The flag is reset after finishing, so a redelivered true does not finish the screen
        // again.
        viewModel.loginSuccessful.observe(this) { success ->
            if (success) {
                finishWithSuccess()
                this.viewModel.resetLoginSuccessful()
            }
        }

        viewModel.loginErrorMessage.observe(this) { errorMessage ->
            if (!errorMessage.isNullOrBlank()) {
                showSnackbar(errorMessage)
            }
        }

        viewModel.loginError.observe(this) { loginError ->
            if (loginError) onLoginError()
        }
    }

    private fun showSnackbar(message: String) {
        try {
            // Snackbar.make throws IllegalArgumentException when it finds no suitable parent view.
            // The throw is swallowed, so the message is simply not shown.
            Snackbar.make(binding.loginButtons.root, message, Snackbar.LENGTH_SHORT).show()
        } catch (_: IllegalArgumentException) {
        }
    }

    // Starts Google sign-in through its button
    fun triggerGoogleClick() {
        binding.loginButtons.googleButton.performClick()
    }

    private fun startGoogleLogin() {
        val message = getString(R.string.login_loading)
        showSnackbar(message)
        // If googleSignIn holds no value, sign-in does not start, but the snackbar and the
        // analytics event still run.
        viewModel.googleSignIn.value?.startSignIn(this)
        AppUtils.trackAnalyticsLabel(
            this, Analytics.SIGN_UP, R.string.sign_up_with_google, ""
        )
    }

    fun showErrorDialog(messageResId: Int) {
        DialogBuilder(this)
            .setMessage(messageResId)
            .setOkButtonText(android.R.string.ok)
            .create()
            .show()
    }

    fun showMessageResource(messageResId: Int) {
        val message = getString(messageResId)
        showSnackbar(message)
    }

    fun showLoading() {
        // Each call replaces the stored reference. The dialog cannot be cancelled, so the user
        // cannot dismiss it while loading runs.
        progressDialog = DialogFactory.showProgressDialog(this, R.string.dialog_loading)
        progressDialog?.setCancelable(false)
    }

    fun hideLoading() {
        // Null-safe, so calling this with no dialog open, or calling it twice, does nothing.
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun finishWithSuccess() {
        // The dialog is dismissed before finishing so it does not outlive the activity.
        progressDialog?.dismiss()
        setResult(RESULT_OK)
        finish()
    }

    fun onLoginError() {
        // Every login error is reported with LoginProvider.GOOGLE, whichever flow failed.
        viewModel.sendLoginError(R.string.login_process_error, LoginProvider.GOOGLE)
        showErrorDialog(R.string.login_process_error)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            LOGIN_REQUEST_CODE -> {
                when (resultCode) {
                    // Success goes through the view model, and its loginSuccessful observer then
                    // finishes the screen. Result codes other than these two are ignored.
                    RESULT_OK -> viewModel.setLoginSuccessful()
                    // The login flow asks to close this screen as well
                    10013 -> {
                        closeActivity()
                    }
                }
            }

            else -> {
                // Every request code other than LOGIN_REQUEST_CODE is forwarded to the Google
                // handler and then to the Facebook handler.
                viewModel.googleSignIn.value!!.onActivityResult(requestCode, resultCode, data)
                viewModel.facebookSdkHandlerLive.value?.onActivityResult(requestCode, resultCode, data)
            }
        }

        // super is called for every request code, after the handling above.
        super.onActivityResult(requestCode, resultCode, data)
    }
}

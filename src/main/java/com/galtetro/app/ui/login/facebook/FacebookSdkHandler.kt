/*
 * Runs Facebook sign-in for the login screens. The constructor initializes the Facebook SDK if it
 * is not yet initialized. A visible button starts login only after a consent check, by logging out
 * and clicking a hidden LoginButton. The SDK result comes back through onActivityResult into the
 * shared CallbackManager and the registered FacebookCallback, then through requestFacebookProfile
 * and handleProfileResponse to the LoginCallback. setCallback must run before any result arrives,
 * because every outcome path reads the lateinit callback.
 */
package com.galtetro.app.ui.login.facebook

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.View
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.WebDialog
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.galtetro.app.R
import app.ext.setOnClickListenerDebounce
import com.galtetro.app.model.Analytics
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.isVendorFullyEnabled
import logging.Logger
import io.didomi.sdk.Didomi
import java.security.MessageDigest
import org.json.JSONObject

class FacebookSdkHandler(private val context: Context){

    init {
        // The login layouts hold a LoginButton, whose constructor starts an AccessTokenTracker:
        // that needs an initialized SDK. The handler is injected before those layouts inflate.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setApplicationId(context.getString(R.string.facebook_app_id))
            FacebookSdk.sdkInitialize(context.applicationContext)
        }
    }

    /**
     * Set only by setCallback. Reading it earlier throws UninitializedPropertyAccessException, and
     * the success, cancel and error paths all read it.
     */
    private lateinit var callback: LoginCallback

    /**
     * One manager is both registered on the LoginButton and fed by onActivityResult, so the
     * FacebookCallback methods run only if the host forwards activity results here.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    fun setupLoginButton(button: View, facebookButton: LoginButton, showCMPNotAcceptedForSocialLoginDialog: () -> Unit) {
        button.setOnClickListenerDebounce {
            // If the consent tool does not report the "facebook" vendor as fully enabled, only the
            // caller's dialog lambda runs and no login starts.
            if (Didomi.getInstance().isVendorFullyEnabled("facebook")) {
                startFacebookLogin(facebookButton)
            } else {
                showCMPNotAcceptedForSocialLoginDialog()
            }

        }
        // Email is requested so handleProfileResponse can read it. A profile without email ends in
        // onEmailMissing.
        facebookButton.setPermissions(*listOf("public_profile", "email").toTypedArray())
        // Removes the LoginButton's drawables and applies equal padding from a dimension resource
        // on all four sides.
        facebookButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        val p = facebookButton.context.resources.getDimensionPixelSize(R.dimen.normal_xpadding)
        facebookButton.setPadding(p, p, p, p)
        facebookButton.registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    // An expired token goes to onError below, so the caller gets a wrapped
                    // FacebookException and no profile request is sent.
                    if (!loginResult.accessToken.isExpired) {
                        requestFacebookProfile(loginResult, callback)
                    } else {
                        onError(FacebookException("AccessToken is expired"))
                    }
                }

                override fun onCancel() {
                    Logger.log("Facebook login cancel")
                    callback.onCancel()
                }

                override fun onError(e: FacebookException) {
                    Logger.error(e, e.message)
                    callback.onError(FacebookHandlerException(e))
                }
            })
    }

    /**
     * Any exception thrown while dispatching the result is wrapped and handed to callback.onError
     * instead of propagating.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            callbackManager.onActivityResult(requestCode, resultCode, data)
        } catch (exception: Exception) {
            callback.onError(FacebookHandlerException(exception))
        }
    }

    /**
     * Computes a SHA digest of each signing certificate and logs it as Base64. Any failure is
     * logged as a warning and swallowed.
     */
    @SuppressLint("PackageManagerGetSignatures")
    fun logKeyHashes() {
        val signatures: Array<Signature>
        try {
            val info = context.packageManager.getPackageInfo(context.packageName,
                PackageManager.GET_SIGNATURES)
            signatures = info.signatures

            for (signature in signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Logger.log("KeyHash: " + Base64.encodeToString(md.digest(), Base64.DEFAULT))
            }
        } catch (e: Exception) {
            Logger.warn("Error checking facebook signature")
        }

    }

    /**
     * Logging out first drops any cached session so the click starts a fresh login. The analytics
     * label is tracked once performClick returns, before the login outcome is known.
     */
    fun startFacebookLogin(facebookButton: LoginButton) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            WebDialog.setWebDialogTheme(R.style.NewDialogTheme)
        }

        LoginManager.getInstance().logOut()
        facebookButton.performClick()

        AppUtils.trackAnalyticsLabel(context, Analytics.SIGN_UP, R.string.sign_up_with_facebook, "")
    }

    /**
     * Sets the Graph API version on the SDK for all requests it sends.
     */
    fun configureGraphApi() {
        FacebookSdk.setGraphApiVersion("v22.0")
    }

    fun setCallback(callback: LoginCallback) {
        this@FacebookSdkHandler.callback = callback
    }

    /**
     * Calls the Graph "me" endpoint with the new token for id, name and email. The reply is
     * handled asynchronously with the same callback.
     */
    private fun requestFacebookProfile(loginResult: LoginResult, callback: LoginCallback) {
        Logger.log("onFacebookRegister $loginResult")
        val token = loginResult.accessToken
        val parameters = Bundle()
        parameters.putString("fields", "id,name,email")
        GraphRequest(token, "me", parameters, HttpMethod.GET,
            { response -> handleProfileResponse(callback, response) })
            .executeAsync()
    }

    /**
     * Exactly one callback method fires: onError on a Graph error, onSuccess when a non-empty
     * email and a current token exist, otherwise onEmailMissing. For example,
     * {"id":"1","name":"A"} yields a null email and ends in onEmailMissing.
     */
    private fun handleProfileResponse(callback: LoginCallback, response: GraphResponse) {
        val error = response.error
        var successEmail = false
        if (error != null) {
            callback.onError(FacebookHandlerException(message = error.toString()))
        } else {
            val jsonObject: JSONObject? = response.jsonObject
            // optString returns "" when the email field is absent
            val email = jsonObject?.optString("email")?.takeIf { it.isNotEmpty() }
            if (email != null) {
                Logger.log("login facebook was successful: $email")
                // The token string comes from the SDK's current access token, not from
                // loginResult. The return skips the missing-email branch.
                AccessToken.getCurrentAccessToken()?.token?.let {
                    callback.onSuccess(it, email)
                    successEmail = true
                    return
                }
            }

            if (!successEmail) {
                Logger.log("onFacebookResponse the user must be select permission to access email to third applications")
                callback.onEmailMissing()
            }
        }
    }

    /**
     * Only message reaches the Exception superclass; the wrapped exception is kept in a private
     * field.
     */
    class FacebookHandlerException(private val exception: Exception? = null, override val message: String? = "") : java.lang.Exception(message)

    /**
     * Receives the single outcome of a login attempt. It is installed through setCallback.
     */
    interface LoginCallback {
        fun onSuccess(loginToken: String, email: String)
        fun onEmailMissing()
        fun onCancel()
        fun onError(error: FacebookHandlerException)
    }

    companion object
}

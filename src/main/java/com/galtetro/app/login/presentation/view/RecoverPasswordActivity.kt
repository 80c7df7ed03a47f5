/*
 * Hosts the password-recovery fragment inside the shared content activity. It applies an
 * alternative theme only for users in the dark-mode A/B test, and is started through createIntent.
 */
package com.galtetro.app.login.presentation.view

import android.content.Context
import android.content.Intent
import com.galtetro.app.R
import com.galtetro.app.ui.activity.ContentActivity

class RecoverPasswordActivity : ContentActivity() {

    override fun getFragment() = RecoverPasswordFragment.create()

    override fun getThemeResId(): Int? =
        if(userPreferences.isAlternativeDarkModeAbTest) R.style.LoginMainTheme_TestB else null

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    companion object Navigator {
        fun createIntent(context: Context) = Intent(context, RecoverPasswordActivity::class.java)
    }

}

/*
 * Shows ZalriNorSubscribeFragment with a fixed subscribe strategy, telling it whether the screen
 * came from first install. Back closes the screen with a result code that tells the caller which
 * way it was opened.
 */
package com.galtetro.app.premium.presentation.view.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.galtetro.app.R
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.activity.ContentActivity

import app.zalrinor.ZalriNorSubscribeFragment

class ZalriNorSubscribeActivity : ContentActivity() {

    private val fromFirstInstall by lazy {
        // Gives false when the extras or the key are missing.
        intent?.extras?.getBoolean("EXTRA_FROM_FIRST_INSTALL", false) ?: false
    }

    override fun getThemeResId(): Int? =
        if (userPreferences.isAlternativeDarkModeAbTest) R.style.Theme_AppCompat_StatusBarAndToolbarMixed_TestB else null

    override fun getFragment(): Fragment =
        ZalriNorSubscribeFragment.newInstance(PremiumPlusStrategy.PremiumZalriNorSubscribeStrategy(), fromFirstInstall)

    /**
     * Gives result 8 for first install and 9 otherwise. For example, createIntent(ctx, true)
     * followed by back returns 8.
     */
    override fun onBackPressed() {
        if (fromFirstInstall)
            setResult(8)
        else
            setResult(9)
        finish()
    }

    companion object {
        fun createIntent(context: Context, fromFirstInstall: Boolean): Intent =
            Intent(context, ZalriNorSubscribeActivity::class.java).apply {
                putExtra("EXTRA_FROM_FIRST_INSTALL", fromFirstInstall)
            }
    }
}

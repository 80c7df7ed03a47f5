/*
 * Hosts the topic selection screen on top of ContentActivity, reading two launch options from the
 * intent extras that createIntent writes and handing both to TopicSelectionFragment. The
 * back-button flag also decides what back does: when it is enabled, back finishes at once; when it
 * is disabled, a confirm sheet appears and only its dismiss action finishes. Every exit path goes
 * through finishWithResult, so the caller always receives RESULT_OK. onCreate lets the content
 * draw behind a transparent status bar.
 */
package com.galtetro.app.topic.presentation.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.galtetro.app.R
import com.galtetro.app.ui.activity.ContentActivity
import app.dialogs.ConfirmBottomSheet
import topics2.TopicSelectionFragment

class TopicListActivity : ContentActivity() {

    /**
     * Read lazily on first use and false when the intent or its extras are missing, so by default
     * back shows the exit sheet.
     */
    private val backButtonEnabled: Boolean by lazy {
        val extras = this.intent?.extras
        extras?.getBoolean("EXTRA_BACK_BUTTON_ENABLED", false) ?: false
    }

    /**
     * Falls back to "my_settings" both when the extra is absent and when the intent has no extras
     * at all.
     */
    private val fromScreen: String by lazy {
        val extras = this.intent?.extras
        extras?.getString("EXTRA_FROM_SCREEN", "my_settings") ?: "my_settings"
    }

    override fun getThemeResId(): Int? {
        return if (userPreferences.isTestBThemeEnabled()) R.style.Theme_AppCompat_Transparent_NoActionBarBlack_TestB else null
    }

    fun closeScreen() {
        finishWithResult()
    }

    private fun showExitDialog() {
        ConfirmBottomSheet()
                .setTitleRes(R.string.dialog_select_topics_title)
                .setImageRes(R.drawable.ic_dialog_popup)
                .setDescriptionRes(R.string.dialog_select_topics_subtitle)
                .setConfirmTextRes(R.string.dialog_select_topics_button)
                .setDismissTextRes(R.string.dialog_skip)
                .setActionListener(object : ConfirmBottomSheet.ActionListener {
                    override fun onConfirm() {

                    }

                    // Skipping is the only choice in the sheet that leaves the screen; confirming
                    // or closing keeps the user on the topic list.
                    override fun onDismiss() {
                        finishWithResult()
                    }

                    override fun onClose() {

                    }
                })
                .show(this.supportFragmentManager, "")
    }

    /**
     * The result is set before finish so the caller sees RESULT_OK whether the user left by back,
     * by skip or through closeScreen.
     */
    private fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }


    override fun getFragment(): Fragment = TopicSelectionFragment.newInstance(backButtonEnabled, fromScreen)

    override fun onBackPressed() {
        if (!backButtonEnabled) {
            showExitDialog()
        } else {
            finishWithResult()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this.window
        // These layout flags let the content extend under the status bar, and the next line makes
        // that bar transparent.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.statusBarColor = Color.TRANSPARENT
    }

    companion object {

        fun createIntent(context: Context, fromScreen: String, backButtonEnabled : Boolean): Intent {
            val intent = Intent(context, TopicListActivity::class.java)
            intent.putExtra("EXTRA_FROM_SCREEN", fromScreen)
            intent.putExtra("EXTRA_BACK_BUTTON_ENABLED", backButtonEnabled)
            // CLEAR_TOP together with SINGLE_TOP brings an existing instance on the back stack to
            // the top, closing the activities above it, instead of starting a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return intent
        }

    }

}

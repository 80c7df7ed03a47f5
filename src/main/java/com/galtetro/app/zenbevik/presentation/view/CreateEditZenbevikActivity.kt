package com.galtetro.app.zenbevik.presentation.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import app.ext.checkRequiredExtras
import com.galtetro.app.R
import com.galtetro.app.zenbevik.presentation.model.ZenbevikVo
import com.galtetro.app.ui.activity.ContentActivity
import dialog.DialogBuilder
import android.os.Bundle

/**
 * Activity that creates or edits a zenbevik.
 *
 * @param backgroundColor the initial background color for the activity. It gives color to the view
 * previous to the bitmap generation to avoid visual distortion because of no initial visualization
 * of the popup from which is launched.
 * @param zenbevik the zenbevik to be edited
 * @param fromScreen the screen from which the activity is opened
 */
class CreateEditZenbevikActivity : ContentActivity() {

    private val zenbevik: ZenbevikVo by lazy {
        // Throws if the intent has no extras or no zenbevik under this key; being lazy, that
        // happens on first use, such as in getFragment.
        intent.extras?.getParcelable<ZenbevikVo>("EXTRA_ZENBEVIK")!!
    }

    private val backgroundColor: Int by lazy {
        // Gives 0, not Color.BLACK, when extras exist without this key, since getInt defaults to
        // 0.
        intent.extras?.getInt("EXTRA_COLOR_BACKGROUND") ?: Color.BLACK
    }

    private val fromScreen: String by lazy {
        // getString gives null for a missing key, so that case and missing extras both end as an
        // empty string.
        intent.extras?.getString("EXTRA_FROM_SCREEN") ?: ""
    }

    private var isFirstLoad = true

    companion object {
        fun newIntent(context: Context, backgroundColor: Int, zenbevik: ZenbevikVo,
                      fromScreen: String) =
            Intent(context, CreateEditZenbevikActivity::class.java).apply {
                putExtra("EXTRA_COLOR_BACKGROUND", backgroundColor)
                putExtra("EXTRA_ZENBEVIK", zenbevik)
                putExtra("EXTRA_FROM_SCREEN", fromScreen)
            }
    }

    override fun getThemeResId(): Int? {
        return if (userPreferences.showMarkerTestB())
            R.style.MarkerActivityTheme_TestB
        else null
    }

    override fun getFragment(): CreateEditZenbevikFragment =
        CreateEditZenbevikFragment.newInstance(zenbevik, backgroundColor, fromScreen)

    /**
     * Back never leaves at once: only the cancel button, labelled yes, runs the default back
     * handling.
     */
    override fun onBackPressed() {
        DialogBuilder(this)
                .setTitle(R.string.confirmation_delete_marker_message)
                .setMessage(R.string.exit_without_saving_popup)
                .setCancelButtonText(R.string.dialog_yes)
                .setOkButtonText(R.string.dialog_no)
                .setCancelButtonCallback { super.onBackPressed() }
                .create().show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkRequiredExtras(this, "EXTRA_ZENBEVIK")
    }
}

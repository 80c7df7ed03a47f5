package com.galtetro.app.zenbevik.presentation.view

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.galtetro.app.R
import com.galtetro.app.ui.activity.ContentActivity

/**
 * Activity that contains the fragment for the success popup in zenbevik creation.
 *
 * @param zenbevikId the newly created zenbevik id
 */
class CreateZenbevikSuccessActivity : ContentActivity() {

    private val zenbevikId: Long by lazy {
        // 0 when the intent has no extras or no id under this key.
        intent.extras?.getLong("ZENBEVIK_ID_EXTRA") ?: 0
    }

    override fun getThemeResId(): Int? {
        return if (userPreferences.showMarkerTestB())
            R.style.MarkerActivityTheme_TestB
        else null
    }

    override fun getFragment(): Fragment = ZenbevikFragment.newInstance(zenbevikId)

    companion object {
        fun newIntent(context: Context, zenbevikId: Long) =
                Intent(context, CreateZenbevikSuccessActivity::class.java).apply {
                    // This key must match the one read by zenbevikId; its form differs from the
                    // keys of the other activities.
                    putExtra("ZENBEVIK_ID_EXTRA", zenbevikId)
                }
    }
}

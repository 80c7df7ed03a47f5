/*
 * Shows the detail screen for one podcast, which createIntent passes as a parcelable extra under
 * the key that getFragment reads.
 */
package com.galtetro.app.ui.misario

import android.content.Context
import android.content.Intent
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.activity.ContentActivity

class MisaRioDetailActivity : ContentActivity() {

    override fun getThemeResId(): Int? = if (userPreferences.isAlternativeDarkModeAbTest) R.style.MisaRioTheme_TestB else null

    override fun getFragment(): BaseAudioFragment? {
        // Without the podcast extra no fragment is built and null is returned.
        return intent.getParcelableExtra<Podcast>("EXTRA_PODCAST")?.let {
            PlusDetailFragment.newInstance(it)
        }
    }

    companion object {
        fun createIntent(context: Context,
                         podcast: Podcast): Intent =
                Intent(context, MisaRioDetailActivity::class.java).apply {
                    putExtra("EXTRA_PODCAST", podcast)
                }
    }
}

/*
 * Plays a web-hosted video by handing ContentActivity a VideoWebViewFragment built from the url,
 * title and toolbar flag that createIntent stores as extras. Each extra is read lazily on first
 * access, and in this class that access happens only inside getFragment, once the intent is in
 * place.
 */
package com.galtetro.app.ui

import android.content.Context
import android.content.Intent
import app.ui.audio.BaseAudioFragment
import com.galtetro.app.R
import com.galtetro.app.ui.activity.ContentActivity

class WebViewVideoActivity : ContentActivity() {

    companion object WebViewVideoActivityLauncher {

        fun createIntent(
            context: Context,
            url: String,
            title: String?,
            showToolbar: Boolean
        ): Intent {
            return Intent(context, WebViewVideoActivity::class.java).apply {
                putExtra("EXTRA_URL", url)
                putExtra("EXTRA_TITLE", title)
                putExtra("EXTRA_SHOW_TOOLBAR", showToolbar)
            }
        }
    }

    private val urlLazy = lazy {
        // A missing url becomes an empty string instead of null.
        intent?.extras?.getString("EXTRA_URL") ?: ""
    }

    private val showToolbarLazy = lazy {
        // getBoolean returns false when the key is absent, but the !! throws if the intent or its
        // extras are null.
        intent?.extras?.getBoolean("EXTRA_SHOW_TOOLBAR")!!
    }

    private val titleLazy = lazy {
        // If no title is given, the app name is used.
        intent?.extras?.getString("EXTRA_TITLE") ?: getString(R.string.app_name)
    }

    override fun getThemeResId(): Int? =
        if (userPreferences.isAlternativeDarkModeAbTest) R.style.WhiteTheme_TestB else null

    override fun getFragment(): BaseAudioFragment =
        VideoWebViewFragment.newInstance(videoUrl, videoTitle, isShowToolbar)

    private val isShowToolbar: Boolean by showToolbarLazy

    private val videoTitle: String by titleLazy

    private val videoUrl: String by urlLazy
}

/*
 * Hosts a WebViewFragment built from intent extras. The launcher's two factory methods fill the
 * same extra keys that onCreate later reads. The title intent sets url, title and payment=false,
 * while the payment intent sets payment=true plus the podcast id and name, a pending-comment flag
 * and the origin screen. onCreate injects dependencies, may switch the theme, inflates the layout
 * and then places the fragment. Back presses and the toolbar home button are passed on to that
 * fragment.
 */
package com.galtetro.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import com.galtetro.app.R
import com.galtetro.app.ui.activity.BatchParentActivity
import com.galtetro.app.util.getActivityComponent
import com.galtetro.core.user.UserPreferences
import app.binding.WebViewBinding
import javax.inject.Inject

/**
 * Shows a given URL inside a [WebViewFragment].
 */
class WebViewActivity : BatchParentActivity() {

    companion object WebViewActivityLauncher {
        /**
         * Extras not set here fall back to the defaults in onCreate: podcast_id 0L, podcast_name
         * null, pending_comment false, origin_screen null.
         */
        fun createTitleIntent(
            context: Context,
            url: String,
            title: String
        ): Intent {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url_extra", url)
            intent.putExtra("payment", false)
            intent.putExtra("title_extra", title)
            return intent
        }

        /**
         * No title extra is set here, so onCreate passes a null title to the fragment.
         */
        fun createPaymentIntent(
            context: Context,
            url: String,
            podcastId: Long,
            podcastName: String?,
            pendingComment: Boolean,
            originScreen: WebViewFragment.Origin?
        ): Intent {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("payment", true)
            intent.putExtra("url_extra", url)
            intent.putExtra("podcast_id", podcastId)
            intent.putExtra("podcast_name", podcastName)
            intent.putExtra("pending_comment", pendingComment)
            // onCreate reads this back with getSerializableExtra and an as? cast, so anything that
            // does not come back as an Origin arrives as null.
            intent.putExtra("origin_screen", originScreen)
            return intent
        }
    }

    private lateinit var binding: WebViewBinding
    /** The web view as WebViewActivity_ViewBinding binds it. */
    @JvmField var mWebView: WebView? = null

    @Inject
    lateinit var userPreferences: UserPreferences

    private fun injectDependencies() {
        getActivityComponent(this).injectWebView(this)
    }
    /**
     * If the container does not hold a WebViewFragment, the back press does nothing, because
     * super.onBackPressed is never called.
     */
    override fun onBackPressed() {
        (supportFragmentManager.findFragmentById(R.id.container) as? WebViewFragment)?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the next line, because userPreferences is lateinit and reading it
        // before injection throws.
        injectDependencies()
        if (userPreferences.isAlternativeDarkModeAbTest) {
            // The theme is set before setContentView so that the views inflated below pick it up.
            setTheme(R.style.WhiteTheme_TestB)
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out)
        binding = WebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // These flags let the content lay out behind the system bars while the insets stay stable.
        binding.root.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // Each extra maps to one newInstance argument; a missing extra becomes null, 0L or false.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.container, WebViewFragment.newInstance(
                    intent.getStringExtra("title_extra"),
                    intent.getStringExtra("url_extra"),
                    intent.getLongExtra("podcast_id", 0L),
                    intent.getStringExtra("podcast_name"),
                    intent.getBooleanExtra("payment", false),
                    intent.getBooleanExtra("pending_comment", false),
                    (intent.getSerializableExtra("origin_screen") as? WebViewFragment.Origin)
                )
            ).commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        return when (item.itemId) {
            // The home (up) button goes through onBackPressed, so it follows the same fragment
            // back handling as the system back key.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}

/*
 * Shows the context-menu screen for a single podcast and serves as the view of an injected
 * PodcastContextMenu presenter. createIntent packs the podcast under PODCAST, and onCreate unpacks
 * it into the presenter and calls reset2. onCreate also routes button clicks to presenter actions,
 * after which the presenter fills in the title and image through the show methods. The screen
 * closes either through dismiss or the AddToPendingJob response. Both go through finish, which
 * plays the slide-down exit animation.
 */
package com.galtetro.app.ui.context

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.binding.AbTestContextPodcastBinding
import app.ext.showToast
import com.galtetro.app.R
import com.galtetro.app.api.podcast.AddToPendingJob
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.activity.ParentActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.getActivityComponent
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.app.model.Stat
import contextmenu.PodcastContextMenu
import javax.inject.Inject
import playback.BasePlayer as Player

/**
 * It corresponds to the representation of ab test's podcasts in the context menu view
 */
class ContextPodcastActivity : ParentActivity(), PodcastContextMenu.View {

    @Inject
    lateinit var mPresenter: PodcastContextMenu
    private var dialog: AlertDialog? = null
    private lateinit var binding: AbTestContextPodcastBinding
    private var pendingExit = false

    override fun getLifecycleHelper(): Player<Any> {
        // This unchecked cast requires the presenter to also implement the player type, or the
        // call throws ClassCastException.
        return mPresenter as Player<Any>
    }

    override fun getThemeResId(): Int? {
        return if (userPreferences.isTestBThemeEnabled()) {
            R.style.AppTheme_TestB
        } else {
            null
        }
    }

    override fun injectDependencies() {
        getActivityComponent(this).inject(this)
    }

    override fun dismiss(saveResult: Boolean) {
        if (saveResult) {
            // The presenter's current podcast is attached to the launching intent under the key
            // podcast, but only when saveResult is true. RESULT_OK is returned in both cases.
            intent.putExtra("podcast", mPresenter.podcast)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun showTitle(title: String) {
        with(binding) {
            // The title is inserted into the context_podcast_title format string rather than shown
            // on its own.
            this.subtitleText.text = getString(R.string.context_podcast_title, title)
        }
    }

    override fun showImage(url: String) {
        // Unlike the playlist screen, only the image view is set here and no background is
        // revealed. The placeholder image covers both the loading state and a failed load.
        mPresenter.imageLoader.load {
            url { url }
            placeholder { getPlaceholderImage() }
            error { getPlaceholderImage() }
        }.into(binding.image)
    }

    override fun hasDarkTheme(): Boolean = pendingExit

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay, R.anim.exit_to_bottom)
    }

    override fun trackEvent(category: Analytics, action: Int) {
        AppUtils.trackAnalyticsEvent(this, category, action)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.slide_in_up, R.anim.fade_out)
        binding = AbTestContextPodcastBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This lets the layout extend behind the status bar, which the next line makes
        // transparent.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT

        // If the extra is absent, the presenter receives null before reset2 runs.
        val podcast: Podcast? = intent.extras?.getParcelable("PODCAST")
        mPresenter.podcast = podcast
        mPresenter.reset2()

        binding.seePodcastButton.setOnClickListener { mPresenter.seePodcast() }
        binding.exploreAppText.setOnClickListener { mPresenter.exploreApp() }
        // Closing and exploring share exploreApp, so the close button behaves like the explore
        // link.
        binding.closeButton.setOnClickListener { mPresenter.exploreApp() }
    }

    /**
     * Closes the screen before showing the toast. Stat.OK gets the long success message, and any
     * other stat gets the short connection-error message.
     */
    public fun onEventMainThread(response: AddToPendingJob.Response) {
        dialog?.dismiss()
        finish()
        if (response.stat == Stat.OK)
            this.showToast(R.string.context_listen_later_success, Toast.LENGTH_LONG)
        else
            this.showToast(R.string.player_connection_error, Toast.LENGTH_SHORT)
    }

    override fun onStart() {
        super.onStart()
        AppUtils.trackScreenView(this, getString(R.string.context_podcast))
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(this)
    }

    companion object {
        fun createIntent(context: Context, podcast: Podcast): Intent {
            val intent = Intent(context, ContextPodcastActivity::class.java)
            // This key must match the PODCAST key read in onCreate, or the podcast arrives as
            // null.
            intent.putExtra("PODCAST", podcast)
            return intent
        }
    }
}

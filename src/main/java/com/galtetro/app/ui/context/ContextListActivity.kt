/*
 * Hosts the context-menu screen for an audio playlist and acts as the view for a
 * PlaylistContextMenu presenter injected through the activity component. A caller builds the
 * launch intent with createIntent. onCreate reads the playlist back from that intent, hands it to
 * the presenter and wires the buttons to presenter actions. The presenter then calls the show
 * methods to fill in the title and artwork. It ends the screen through dismiss, which can return
 * the playlist as the activity result.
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
import app.binding.ContextListBinding
import app.ext.showToast
import com.galtetro.app.R
import com.galtetro.app.api.podcast.AddToPendingJob
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.ui.activity.ParentActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.getActivityComponent
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.app.model.Stat
import com.squareup.picasso.Picasso
import contextmenu.PlaylistContextMenu
import javax.inject.Inject
import playback.BasePlayer as Player

class ContextListActivity : ParentActivity(), PlaylistContextMenu.View {

    @Inject lateinit var mPresenter: PlaylistContextMenu

    private var dialog: AlertDialog? = null
    private lateinit var binding: ContextListBinding
    private var pendingExit = false

    override fun getLifecycleHelper(): Player<Any> {
        // The presenter doubles as the lifecycle helper. This unchecked cast works only if the
        // injected object also implements the player type, and throws ClassCastException
        // otherwise.
        return mPresenter as Player<Any>
    }

    override fun getThemeResId(): Int? {
        // Supplies the TestB style only when that preference is enabled, and returns null
        // otherwise.
        return if (userPreferences.isTestBThemeEnabled()) {
            R.style.AppTheme_TestB
        } else {
            null
        }
    }

    override fun injectDependencies() {
        getActivityComponent(this).inject(this)
    }

    override fun showFourImages(img1: String, img2: String, img3: String, img4: String) {
        with(binding) {
            // The four-image mosaic replaces the single cover, so the single image view is hidden
            // before the four cells load.
            podcastContextListImg.visibility = View.GONE
            // Each request is tagged with this activity so Picasso can pause or cancel them as a
            // group. fit() waits for the view's measured size, and centerCrop then scales the
            // image to fill it.
            Picasso.with(this@ContextListActivity)
                .load(img1)
                .tag(this@ContextListActivity)
                .fit()
                .centerCrop()
                .into(mosaicContextListImg1)
            Picasso.with(this@ContextListActivity)
                .load(img2)
                .tag(this@ContextListActivity)
                .fit()
                .centerCrop()
                .into(mosaicContextListImg2)
            Picasso.with(this@ContextListActivity)
                .load(img3)
                .tag(this@ContextListActivity)
                .fit()
                .centerCrop()
                .into(mosaicContextListImg3)
            Picasso.with(this@ContextListActivity)
                .load(img4)
                .tag(this@ContextListActivity)
                .fit()
                .centerCrop()
                .into(mosaicContextListImg4)
            rivBackground.visibility = View.VISIBLE
        }
    }

    override fun dismiss(saveResult: Boolean) {
        if (saveResult) {
            // The playlist is written onto the same intent that launched this screen, under the
            // key list, and only when saveResult is true. The result code is RESULT_OK either way.
            intent.putExtra("list", mPresenter.playlist)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun showTitle(title: String) {
        with(binding) {
            this.subtitle.text = getString(R.string.context_podcast_title, title)
        }
    }

    override fun showImage(url: String) {
        mPresenter.imageLoader.load {
            url { url }
            placeholder { getPlaceholderImage() }
            error { getPlaceholderImage() }
        }.into(binding.podcastContextListImg)
        binding.rivBackground.visibility = View.VISIBLE
    }

    override fun hasDarkTheme(): Boolean {
        return pendingExit
    }

    override fun finish() {
        super.finish()
        // Because the exit animation is applied here, every close path slides the screen out
        // downward, including dismiss and the job response.
        overridePendingTransition(R.anim.stay, R.anim.exit_to_bottom)
    }

    override fun trackEvent(category: Analytics, action: Int) {
        AppUtils.trackAnalyticsEvent(this, category, action)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This entry animation pairs with the exit animation set in finish.
        overridePendingTransition(R.anim.slide_in_up, R.anim.fade_out)
        binding = ContextListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A stable fullscreen layout lets the content draw under the status bar, which the next
        // line makes transparent.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT

        // If the extra is missing, the playlist is null. It is still assigned before reset2, so
        // the presenter works from whatever was passed.
        val playlist: AudioPlaylist? = intent.extras?.getParcelable("PLAY_LIST")
        mPresenter.playlist = playlist
        mPresenter.reset2()

        binding.seeListAbTest.setOnClickListener { mPresenter.seePlaylist() }
        binding.exploreAppAbTest.setOnClickListener { mPresenter.exploreApp() }
        // The close button and the explore link both call exploreApp, so they leave the screen the
        // same way.
        binding.closeButtonImageView.setOnClickListener { mPresenter.exploreApp() }
    }

    /**
     * Handles the outcome of an AddToPendingJob. It closes the screen first, then shows a long
     * success toast for Stat.OK or a short connection-error toast for any other stat.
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
        AppUtils.trackScreenView(this, getString(R.string.context_playlist))
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(this)
    }

    companion object {
        fun createIntent(context: Context, playlist: AudioPlaylist): Intent {
            val intent = Intent(context, ContextListActivity::class.java)
            // This key must match the PLAY_LIST key read in onCreate.
            intent.putExtra("PLAY_LIST", playlist)
            return intent
        }
    }

}

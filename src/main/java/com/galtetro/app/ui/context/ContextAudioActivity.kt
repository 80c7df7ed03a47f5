/*
 * Shows a context menu for one audio, with its title, its image and three actions: play now,
 * listen later and explore the app. An AudioContextMenu presenter handles these actions. newIntent
 * puts the audio under "AUDIO", and onCreate hands it to the presenter before reset2 and before
 * the buttons are wired. The presenter closes the screen through dismiss, which returns RESULT_OK
 * with a show_player flag and the audio. A listen-later response arrives through
 * onEventMainThread, which closes the screen and shows a toast.
 */
package com.galtetro.app.ui.context

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.galtetro.app.R
import com.galtetro.app.api.podcast.AddToPendingJob
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.ui.activity.ParentActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.getActivityComponent
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.app.model.Stat
import contextmenu.AudioContextMenu
import app.binding.ContextAudioBinding
import app.ext.showToastResource
import javax.inject.Inject
import playback.BasePlayer as Presenter

class ContextAudioActivity : ParentActivity(), AudioContextMenu.View {
    @Inject
    lateinit var mPresenter: AudioContextMenu
    private lateinit var binding: ContextAudioBinding
    private var playerVisible: Boolean = false;
    private var progressDialog: AlertDialog? = null

    override fun injectDependencies() = getActivityComponent().inject(this)

    /**
     * The TestB theme applies only when that preference is on; otherwise null is returned.
     */
    override fun getThemeResId() = if (userPreferences.isTestBThemeEnabled()) R.style.AppTheme_TestB else null

    override fun getLifecycleHelper(): Presenter<Any>
        = mPresenter as Presenter<Any>

    override fun dismiss(shouldPlayerShown: Boolean) {
        // Sends the launching intent back as the result, with show_player and the presenter's
        // current audio added so the caller can act on them.
        intent.putExtra("show_player", shouldPlayerShown)
        intent.putExtra("audio", mPresenter.audio)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun showTitle(title: String) {
        binding.itemTitle.text = title
    }


    override fun showImage(url: String) {
        // The same placeholder image serves while loading and on error.
        mPresenter.imageLoader.network {
            source { url }
                placeholder { getPlaceholderImage() }
                errorPlaceholder { getPlaceholderImage() }
        }.into(binding.image)}

    override fun hasDarkTheme() = playerVisible

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_up, R.anim.fade_out)
        binding =  ContextAudioBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The content is laid out behind a transparent status bar, so the layout draws under it.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        // Null when the extra is missing; it must use the same "AUDIO" key that newIntent writes.
        mPresenter.audio = intent.extras?.getParcelable("AUDIO");
        mPresenter.reset2();

        // Button to action mapping: playButton starts playNow, listenLaterTest starts listenLater
        // and closeButton starts exploreApp.
        binding.playButton.setOnClickListener(::handlePlayClick)
        binding.listenLaterTest.setOnClickListener(::handlePauseClick)
        binding.closeButton.setOnClickListener(::handleStopClick)
    }

    override fun finish() {
        super.finish()
        // Every close, whether from dismiss, the listen-later response or back, uses the
        // slide-down exit animation.
        overridePendingTransition(R.anim.stay, R.anim.exit_to_bottom)
    }

    override fun trackEvent(category: Analytics, labelResource: Int) {
        AppUtils.trackAnalyticsEvent(this, category, labelResource)
    }

    /**
     * Closes the screen before the toast. Only a stat of Stat.OK shows the long success toast; a
     * null or other stat shows the short connection error toast.
     */
    fun onEventMainThread(response: AddToPendingJob.Response) {
        progressDialog?.dismiss()
        finish()
        if(response.stat != null && response.stat==Stat.OK) showToastResource(R.string.context_listen_later_success,Toast.LENGTH_LONG)
        else showToastResource(R.string.player_connection_error,Toast.LENGTH_SHORT)
    }


    private fun handlePlayClick(view: View){
        mPresenter.playNow()
    }
    private fun handlePauseClick(view: View){
        mPresenter.listenLater()
    }
    private fun handleStopClick(view: View){
        mPresenter.exploreApp()
    }

    override fun onStart() {
        super.onStart()
        // A screen view is tracked on each start and an activity stop on each stop.
        AppUtils.trackScreenView(this, getString(R.string.context_audio))
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(this)
    }

    companion object {
        fun newIntent(context: Context, audio: Audio): Intent {
            val intent = Intent(context, ContextAudioActivity::class.java)
            intent.putExtra("AUDIO", audio)
            return intent
        }
    }
}

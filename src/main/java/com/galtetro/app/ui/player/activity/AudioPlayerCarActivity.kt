/*
 * A full-screen now-playing screen that slides up from the bottom and slides back down when it
 * closes. It fills in the playlist title, the podcast owner line and a blurred background image
 * when the injected NowPlayingPresenter calls it through the NowPlayingView interface. The
 * presenter is also handed to ParentActivity as its lifecycle helper. onCreate calls
 * mPresenter.reset2(), so the injection done through injectDependencies must have run by then.
 */
package com.galtetro.app.ui.player.activity

import android.os.Bundle
import android.view.View
import com.galtetro.app.R
import com.galtetro.app.ui.activity.ParentActivity
import com.galtetro.app.ui.player.widget.AudioPlayerControls
import com.galtetro.app.util.getActivityComponent
import app.binding.AudioPlayerCarBinding
import app.ext.loadImage
import playback.Presenter
import javax.inject.Inject
import app.player.presenter.NowPlayingPresenter

class AudioPlayerCarActivity : ParentActivity(), NowPlayingPresenter.NowPlayingView {

    private var darkTheme = false
    private lateinit var binding: AudioPlayerCarBinding

    @Inject
    lateinit var mPresenter: NowPlayingPresenter

    /**
     * The cast is unchecked because generic types are erased at runtime; it only widens the type
     * that the parent activity sees.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getLifecycleHelper(): Presenter<Any>? = mPresenter as Presenter<Any>

    /**
     * When the TestB flag is off this returns null, so no style resource is supplied.
     */
    override fun getThemeResId() = if (userPreferences.isTestBThemeEnabled())
        R.style.AppTheme_TestB else null


    /**
     * Wires both close buttons to finish(), so tapping either one plays the slide-down exit
     * animation set there.
     */
    override fun clearDetails() {
        binding.closeButton.setOnClickListener {
            finish()
        }

        binding.closeButtonTop.setOnClickListener {
            finish()
        }
    }

    override fun injectDependencies() {
        getActivityComponent(this).injectCarPlayer(this)
    }

    override fun setAudioTitle(text: String) {
        binding.playListName.text = text
        // Selecting the view lets it scroll the text when the layout uses marquee ellipsizing.
        binding.playListName.isSelected = true
    }

    override fun setPodcastTitle(text: String) {
        binding.tvOwnerName.text = text
    }

    /**
     * darkTheme is private and only set by its initializer, so this returns false.
     */
    override fun hasDarkTheme() = darkTheme

    override fun finish() {
        super.finish()

        // Called after super.finish() so this exit animation is used: the screen below stays and
        // this one slides to the bottom.
        overridePendingTransition(R.anim.stay, R.anim.exit_to_bottom)
    }

    override fun setImageUrl(url: String) {
        binding.background.loadImage(url, setBlur = true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.slide_in_up, R.anim.stay)

        binding = AudioPlayerCarBinding.inflate(layoutInflater)

        setContentView(binding.root)

        updateStatusBar(false)

        // The controls widget follows the activity lifecycle; if the layout has no view with that
        // id, this is skipped.
        findViewById<AudioPlayerControls>(R.id.controls)?.let {
            lifecycle.addObserver(it)
        }

        mPresenter.reset2()

        // Lets content draw behind the status bar while the insets stay stable.
        binding.container.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

    }


}

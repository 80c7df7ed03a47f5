/*
 * A compact player bar that shows the current title, podcast name, image, extra info and a play
 * status button. It is driven by a MiniPlayerPresenter taken from the app component. The presenter
 * is attached when the view enters a window and detached when it leaves, and it pushes display
 * state through the MiniPlayerView2 methods. When close-button visibility changes, the close
 * button slides and fades and the image's left margin animates; expanded and runningAnimator
 * record that state so only real changes animate. Tapping close hides the bar and clears the play
 * queue.
 */
package com.galtetro.app.ui.player.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleObserver
import app.binding.MiniplayerBinding
import app.miniplayer.MiniPlayerPresenter
import app.playqueue.PlayQueueManager
import com.galtetro.app.R
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.enableMarquee
import com.galtetro.app.util.getAppComponent
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.app.widget.AudioStatusButton
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible
import app.ext.loadImageWithPlaceholder

class MiniPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle), MiniPlayerPresenter.MiniPlayerView2, LifecycleObserver {

    /**
     * Declared before the init block, so it is already set when readAttributes passes the radio
     * mode to it during construction.
     */
    private var presenter: MiniPlayerPresenter = context.getAppComponent().get(MiniPlayerPresenter::class.java)

    /**
     * Starts true, so a first setCloseButtonVisibility(true) does nothing and a first false runs
     * the hide animation.
     */
    private var expanded: Boolean = true
    /**
     * Holds only the latest margin animator; the close-button translation and alpha animators are
     * not stored and are not cancelled.
     */
    private var runningAnimator: ValueAnimator? = null
    private lateinit var binding: MiniplayerBinding

    /**
     * Duration in milliseconds shared by every animator here.
     */
    private val animationDuration: Long = 200

    init {
        initialize(attrs)
    }


    private fun readAttributes(attrs: AttributeSet) {
        // The first attribute of the MiniPlayerView styleable, defaulting to false, becomes the
        // presenter's radio mode; recycle returns the TypedArray once it is read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MiniPlayerView, 0, 0)
        presenter.setRadioMode(typedArray.getBoolean(0, false))
        typedArray.recycle()
    }

    private fun animateHide() {
        // Disabled first so the close button takes no taps while it slides out and stays hidden.
        binding.closeButton.isEnabled = false

        expanded = false
        // Moves the button 100 px to the left while its alpha fades to 0.
        ObjectAnimator.ofFloat(binding.closeButton, "translationX", -100f).apply {
            duration = animationDuration
        }.start()
        ObjectAnimator.ofFloat(binding.closeButton, "alpha", 0f).apply {
            duration = animationDuration
        }.start()

        val size = resources.getDimensionPixelSize(R.dimen.miniplayer_height)
        binding.audioNameContainer.width // value is read but not used

        // Animates the image's left margin from miniplayer_height down to content_padding. For
        // example, with 64 px and 16 px, the margin goes 64 → 16 over 200 ms. Each frame builds
        // new LayoutParams with the fixed miniplayer_img size, vertical centering and a
        // normal_padding right margin, so other params set on the image are overwritten.
        ValueAnimator.ofInt(size, resources.getDimensionPixelSize(R.dimen.content_padding)).also { runningAnimator = it }.apply {
            addUpdateListener {
                binding.audioImage.layoutParams = RelativeLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.miniplayer_img), resources.getDimensionPixelSize(R.dimen.miniplayer_img)).apply {
                    addRule(CENTER_VERTICAL)
                    leftMargin = it.animatedValue as Int
                    rightMargin = resources.getDimensionPixelSize(R.dimen.normal_padding)
                }
            }
            duration = animationDuration
        }.start()
    }

    private fun animateShow() {
        // Re-enabled before the animation, so the button can be tapped while it slides back in.
        binding.closeButton.isEnabled = true
        expanded = true
        ObjectAnimator.ofFloat(binding.closeButton, "translationX", 0f).apply {
            duration = animationDuration
        }.start()
        ObjectAnimator.ofFloat(binding.closeButton, "alpha", 1f).apply {
            duration = animationDuration
        }.start()

        val normalSize = resources.getDimensionPixelSize(R.dimen.content_padding)
        val size = resources.getDimensionPixelSize(R.dimen.miniplayer_height)
        binding.audioNameContainer.width // value is read but not used

        // The reverse of animateHide: the left margin grows from content_padding back to
        // miniplayer_height.
        ValueAnimator.ofInt(normalSize, size).also { runningAnimator = it }.apply {
            addUpdateListener {
                binding.audioImage.layoutParams = RelativeLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.miniplayer_img), resources.getDimensionPixelSize(R.dimen.miniplayer_img)).apply {
                    addRule(CENTER_VERTICAL)
                    leftMargin = it.animatedValue as Int
                    rightMargin = resources.getDimensionPixelSize(R.dimen.normal_padding)
                }
            }
            duration = animationDuration
        }.start()

    }

    override fun setPlayStatus(status: AudioStatusButton.Status, progress: Int) {
        binding.statusButton.setStatus(status, progress)
    }

    fun initialize(attrs: AttributeSet?) {
        // The binding must be set here, before any presenter callback uses it, since it is
        // lateinit.
        binding = MiniplayerBinding.inflate(LayoutInflater.from(context), this)
        // Attributes exist only when the view is inflated from XML; a view created in code keeps
        // the presenter's radio mode unchanged.
        attrs?.let { readAttributes(attrs) }

        binding.statusButton.onClick { presenter.onPlayClick() }
        // Notifies the presenter, hides the mini player through MainActivity's instance when one
        // exists, then clears the play queue.
        binding.closeButton.onClick {
            presenter.onPlayerTap()
            MainActivity.getInstance()?.hideMiniPlayer()
            PlayQueueManager.getInstance(context).clearPlaylist()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The presenter gets this view only while it is in a window and drops it in
        // onDetachedFromWindow.
        presenter.attach(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }

    fun setAudioProgressVisibility(visible: Boolean) {
        // Showing progress makes the status button INVISIBLE rather than GONE, so the layout keeps
        // its space.
        binding.progressAudio.setVisible(visible)
        binding.statusButton.visibility = if (visible) View.INVISIBLE else View.VISIBLE
    }

    override fun setCloseButtonVisibility(visible: Boolean) {
        // A change within the 200 ms animation ends the running margin animator, so only the
        // latest one moves the image and the latest state is the one shown.
        if (visible != expanded) runningAnimator?.cancel()

        // Only a real change of state starts an animation; repeated calls with the current value
        // do nothing.
        if (visible && !expanded) animateShow()
        else if (!visible && expanded) animateHide()
    }

    override fun setDurationVisibility(visible: Boolean) {
        binding.audioExtraInfo.setVisible(visible)
    }

    override fun setExtraInfo(duration: String?) {
        binding.audioExtraInfo.text = duration
    }

    override fun setImageFromUrl(url: String?) {
        // Uses the placeholder image as background with rounded corners and small padding,
        // including when url is null.
        binding.audioImage.loadImageWithPlaceholder(url, margin = R.dimen.small_padding, background = getPlaceholderImage(), roundCorners = true)
    }

    fun setMainColor(color: Int) {
        // Applies the same color to the color strip and to the status button.
        binding.mainColor.setBackgroundColor(color)
        binding.statusButton.setMainColor(color)
    }

    override fun setPodcast(podcast: String?) {
        binding.podcastName.text = podcast
    }

    override fun setPodcastVisibility(visible: Boolean) {
        binding.podcastName.setVisible(visible)
    }

    override fun setRadioProgressVisibility(visible: Boolean) {
        // Same swap as setAudioProgressVisibility, using the radio progress indicator.
        binding.progressRadio.setVisible(visible)
        binding.statusButton.visibility = if (visible) View.INVISIBLE else View.VISIBLE
    }

    override fun setTitle(title: String?) {
        // Identical titles are skipped, so repeated updates do not reset the text or restart the
        // marquee.
        if (title != binding.audioName.text) {
            binding.audioName.text = title
            binding.audioName.enableMarquee()
        }
    }
}

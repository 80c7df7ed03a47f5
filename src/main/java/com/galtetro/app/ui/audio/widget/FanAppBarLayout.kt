/*
 * Hosts a collapsing header that reacts to how far the app bar has scrolled: it inflates its own
 * layout, listens to its own offset changes and turns each offset into a collapse fraction. Above
 * 0.95 the title fades in, the play button shrinks and the header and mask fade out. At or below
 * 0.95 the reverse runs, and separately a toolbar child is hidden once the fraction reaches 0.8.
 * Size, padding and alpha changes are queued on the shared AnimationHelper and started as one
 * AnimatorSet, whose running state blocks new transitions until it ends.
 */
package com.galtetro.app.ui.audio.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.ext.loadImage
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.galtetro.app.R
import com.galtetro.app.ui.widget.GaltetroImageView
import torvenor.bajoca.lib.setVisible

/**
 * Registers itself as its own offset listener, so scrolling of the enclosing layout drives all
 * header changes, while setImage and setTitle fill in the header content.
 */
class FanAppBarLayout(context: Context, attrs: AttributeSet) : AppBarLayout(context, attrs), AppBarLayout.OnOffsetChangedListener {

    /**
     * Pixel sizes for the play button's two states; transitions animate width and height between
     * them and compare against them to skip a transition that has nothing to do.
     */
    private val playButtonContractedSize = resources.getDimensionPixelSize(R.dimen.play_button_contracted)
    private val playButtonExpandedSize = resources.getDimensionPixelSize(R.dimen.play_button_expanded)
    /**
     * Target visibility of the faded toolbar child; it flips when a fade starts, not when it ends,
     * so repeated offsets with the same verdict do nothing.
     */
    private var toolbarVisible = true

    /**
     * Each view is looked up by its finder on first access, which happens only after init has
     * inflated the layout.
     */
    private val toolbar: Toolbar by lazy(FanToolbarFinder(this))
    private val playButton: View by lazy(FanPlayButtonFinder(this))
    private val toolbarTitle: TextView by lazy(FanToolbarTitleFinder(this))

    private val headerContainer: View by lazy(FanHeaderContainerFinder(this))
    private val mask: ImageView by lazy(FanMaskFinder(this))

    private val ivBackground: ImageView by lazy(FanBackgroundImageFinder(this))
    private val ivImageHeader: GaltetroImageView by lazy(HeaderImageFinder(this))
    private val tvTitle: TextView by lazy(TitleTextFinder(this))
    val collapsingToolbar: CollapsingToolbarLayout by lazy(CollapsingToolbarFinder(this))
    val toolbarSpace: Toolbar by lazy(ToolbarSpaceFinder(this))

    val animations = AnimationHelper()
    /**
     * Set by onOffsetChanged: true while the collapse fraction is above 0.95.
     */
    var collapsed = false
    /**
     * Last vertical offset seen, used to drop callbacks whose offset has not changed; it starts at
     * 0, so a first callback at offset 0 is dropped too.
     */
    var lastOffset: Int = 0
    var invalidateMenuCallback: (() -> Unit)? = null
    lateinit var parentView: View
    /**
     * Most recent toolbar fade; while it has not ended, no new fade starts.
     */
    private var toolbarAnimation: AlphaAnimation? = null

    init {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.fan_header_collapsing_toolbar, this)
        addOnOffsetChangedListener(this)
    }

    private fun animateToolbarChildAlpha(visible: Boolean) {
        // A running fade wins: the call is dropped rather than queued, and toolbarVisible stays
        // unchanged so a later offset can retry.
        if (toolbarAnimation != null && !toolbarAnimation!!.hasEnded()) return
        if (visible == toolbarVisible) return

        // Only the child at index 2 is faded; with fewer children nothing is animated and the
        // state is left untouched.
        if (toolbar.childCount < 3) return
        toolbarVisible = visible
        // Runs 0 to 1 when showing and 1 to 0 when hiding; fillAfter keeps the end alpha after the
        // 100 ms run, and the hardware layer lasts only for the run.
        val alpha = AlphaAnimation(if (visible) 0f else 1f, if (visible) 1f else 0f)
        alpha.duration = 100
        alpha.fillAfter = true
        toolbar.getChildAt(2).setLayerType(View.LAYER_TYPE_HARDWARE, null)
        toolbar.getChildAt(2).startAnimation(alpha)
        toolbarAnimation = alpha

        alpha.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                toolbar.getChildAt(2).setLayerType(View.LAYER_TYPE_NONE, null)
                // Visibility is set to match the final alpha once the fade is done.
                toolbar.getChildAt(2).setVisible(visible)
            }

            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }

    private fun expandPlayButton() {
        // Skipped while the last set is running, and when the button is already at or below the
        // contracted width, so small scroll changes do not restart it.
        if (animations.isPlaying) return
        if (playButton.measuredWidth <= playButtonContractedSize) {
            return
        }

        playButton.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        headerContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        mask.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // Width, height, horizontal padding and the alpha of header and mask are queued here and
        // run as one 200 ms set; the callback drops the hardware layers on end or cancel.
        animations.animateInt(
                playButtonExpandedSize,
                playButtonContractedSize,
                {
                    playButton.layoutParams.height = it
                    playButton.layoutParams.width = it
                })
        animations.animateInt(
                resources.getDimensionPixelSize(R.dimen.large_xpadding),
                resources.getDimensionPixelSize(R.dimen.content_xpadding),
                { playButton.setPadding(it, 0, it, 0) })

        animations.animateFloat(
                1f,
                0f,
                {
                    headerContainer.alpha = it
                    mask.alpha = it
                })
        animations.startTogether(duration = 200, callback = {
            playButton.setLayerType(View.LAYER_TYPE_NONE, null)
            headerContainer.setLayerType(View.LAYER_TYPE_NONE, null)
            mask.setLayerType(View.LAYER_TYPE_NONE, null)
        })
    }

    /**
     * Mirror of expandPlayButton: grows the button to the expanded size with wider padding and
     * fades header and mask in, skipped while a set runs or once the button is at least the
     * expanded width.
     */
    private fun contractPlayButton() {
        if (animations.isPlaying) return
        if (playButton.measuredWidth >= playButtonExpandedSize) {
            return
        }

        playButton.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        headerContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        mask.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        animations.animateInt(
                playButtonContractedSize,
                playButtonExpandedSize,
                {
                    playButton.layoutParams.height = it
                    playButton.layoutParams.width = it
                })
        animations.animateInt(
                resources.getDimensionPixelSize(R.dimen.content_xpadding),
                resources.getDimensionPixelSize(R.dimen.large_xpadding),
                { playButton.setPadding(it, 0, it, 0) })

        animations.animateFloat(
                0f,
                1f,
                {
                    headerContainer.alpha = it
                    mask.alpha = it
                })
        animations.startTogether(duration = 200, callback = {
            playButton.setLayerType(View.LAYER_TYPE_NONE, null)
            headerContainer.setLayerType(View.LAYER_TYPE_NONE, null)
            mask.setLayerType(View.LAYER_TYPE_NONE, null)
        })
    }

    /**
     * Used at or below the threshold, where the toolbar title is fully hidden.
     */
    private fun resetTitleAlpha() {
        toolbarTitle.alpha = 0f
        toolbarTitle.setPadding(0, 0, 0, 0)
    }

    /**
     * Maps the part of the fraction above the threshold linearly onto 0..1 alpha. With threshold
     * 0.95, percentage 0.975 gives 100*0.025 / (100-95) = 0.5, and 1.0 gives 1.0.
     */
    private fun updateTitleAlpha(percentage: Float, threshold: Float) {
        val scaleThreshold = percentage - threshold
        toolbarTitle.alpha = (100 * scaleThreshold) / (100 - (threshold * 100))
        toolbarTitle.setPadding(0, 0, 0, 0)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // parentView is refreshed from the current parent on every callback.
        parentView = parent as View

        // If scrolling didn't happen, there is no need to continue.
        if (lastOffset == verticalOffset) return
        lastOffset = verticalOffset

        // Nothing is animated until the play button has a measured width.
        if (playButton.measuredWidth == 0) return

        val PERCENTAGE_TO_SHOW_PLAY_BUTTON = 0.8
        val VISIBILITY_THRESHOLD = 0.95f
        // Fraction of the scroll range consumed, equal to |offset| / range. With range 400 and
        // offset -390: (400-390)/400 = 0.025, so percentage = 0.975, which is above 0.95.
        val percentage = 1 - (totalScrollRange - Math.abs(verticalOffset).toFloat()) / totalScrollRange

        if (percentage > VISIBILITY_THRESHOLD) {
            updateTitleAlpha(percentage, VISIBILITY_THRESHOLD)
            expandPlayButton()
            collapsed = true
        } else {
            resetTitleAlpha()
            contractPlayButton()
            collapsed = false

        }
        // Independent of the 0.95 branch: the toolbar child is shown while the fraction is under
        // 0.8 (offset above -320 for range 400) and hidden from there on.
        animateToolbarChildAlpha(percentage < PERCENTAGE_TO_SHOW_PLAY_BUTTON)
    }

    /**
     * The layout neither intercepts nor consumes touches itself, so child views still receive
     * them.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?) = false

    override fun onTouchEvent(ev: MotionEvent?) = false

    /**
     * The same image goes to the header image view and to the background, the latter with a
     * placeholder.
     */
    fun setImage(image: String) {
        ivImageHeader.showImage(image)
        ivBackground.loadImage(image, placeholder = R.drawable.image_placeholder)
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    /**
     * Collects animators one call at a time and launches them as a batch: animateInt and
     * animateFloat only queue, and startTogether plays the queue and empties it. isPlaying
     * reflects only the most recent set.
     */
    class AnimationHelper {

        private val animators: MutableList<ValueAnimator> = ArrayList()
        private var animatorSet: AnimatorSet? = null

        fun animateFloat(start: Float, end: Float, listener: (Float) -> Unit) {
            val animation = ValueAnimator.ofFloat(
                    start,
                    end)

            // Each update hands the current animated value to the caller's lambda.
            animation?.addUpdateListener { notifyFloatListener(listener, it) }
            animators.add(animation)
        }

        fun animateInt(start: Int, end: Int, listener: (Int) -> Unit) {
            val animation = ValueAnimator.ofInt(
                    start,
                    end)
            animation?.addUpdateListener { notifyIntListener(listener, it) }
            animators.add(animation)
        }

        val isPlaying: Boolean
            get() = animatorSet?.isRunning ?: false

        fun startTogether(
                duration: Long,
                callback: (() -> Unit)? = null,
                interpolator: Interpolator? = null) {
            val set = AnimatorSet()
            set.duration = duration
            set.interpolator = interpolator
            // The pending list is cleared right after being handed to the set, so the next
            // transition starts from an empty queue.
            set.playTogether(animators as Collection<Animator>)
            animators.clear()
            set.start()

            // The callback fires on end and on cancel, so cleanup runs either way.
            set.removeAllListeners()
            set.addListener(CallbackAnimatorListener(callback))
            animatorSet = set
        }

        class CallbackAnimatorListener(private val callback: (() -> Unit)?) : Animator.AnimatorListener {

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                callback?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {
                callback?.invoke()
            }

            override fun onAnimationStart(animation: Animator) {
            }
        }

        companion object {
            private fun notifyIntListener(listener: (Int) -> Unit, animation: ValueAnimator) {
                // The cast matches the ofInt or ofFloat factory used when the animator was queued.
                listener.invoke(animation.animatedValue as Int)
            }

            private fun notifyFloatListener(listener: (Float) -> Unit, animation: ValueAnimator) {
                listener.invoke(animation.animatedValue as Float)
            }
        }
    }
}

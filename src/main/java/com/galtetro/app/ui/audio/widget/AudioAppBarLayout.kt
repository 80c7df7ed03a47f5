/*
 * Drives the collapsing header of an audio detail screen. It inflates
 * audio_header_collapsing_toolbar into itself and listens to its own offset changes. It also
 * serves as the AudioInfoPresenter.AudioInfoView that receives the title, category, duration,
 * date, listener count, image and support button state. bindAudioInfo posts the binding that hands
 * the audio and strategy to the presenter. Each scroll change goes through onOffsetChanged, which
 * turns the offset into a scrolled fraction. That fraction picks one of two header sequences on
 * animations, sets the toolbar title and fades the toolbar icon. lastOffset and prepareForCollapse
 * decide when one header sequence may cut into the other.
 */
package com.galtetro.app.ui.audio.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import app.animation.AnimationRunner
import app.tordelia.AudioInfoPresenter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.app.ui.audio.activity.AudioInfoStrategy
import com.galtetro.app.util.getAppComponent
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.core.user.UserPreferences
import app.ext.extractPrimaryColor
import app.ext.getAttrColor
import app.ext.loadImageWithPlaceholder

import torvenor.bajoca.lib.dpToPx
import torvenor.bajoca.lib.setVisible

import javax.inject.Inject

class AudioAppBarLayout constructor(
    context: Context, attrs: AttributeSet
) : AppBarLayout(context, attrs), AppBarLayout.OnOffsetChangedListener,
    AudioInfoPresenter.AudioInfoView {

    /**
     * Smallest play button side: the end size of expandHeader and the bound its guard compares the
     * measured width against.
     */
    private val contractedPlayButtonSize = resources.getDimensionPixelSize(R.dimen.play_button_contracted)
    /**
     * Largest play button side. initLayout replaces this default with play_button_expanded_big, so
     * both header sequences use the big value.
     */
    private var expandedPlayButtonSize = resources.getDimensionPixelSize(R.dimen.play_button_expanded)

    /**
     * Each view below is looked up on first use, so the lookups only find their views after
     * initLayout has inflated the header into this layout.
     */
    private val parentPlayButton by lazy { findViewById<LinearLayout>(R.id.parent_play_button) }

    private val parentToolbarTitle by lazy { findViewById<TextView>(R.id.parent_toolbar_title) }

    private val parentToolbar by lazy { findViewById<Toolbar>(R.id.parent_toolbar) }

    private val parentMarginLayout by lazy { findViewById<View>(R.id.parent_margin_layout) }

    private val supportButton by lazy { findViewById<MaterialButton>(R.id.support_button) }

    private val audioImage by lazy { findViewById<ImageView>(R.id.audio_image) }

    private val ivForeground by lazy { findViewById<View>(R.id.iv_foreground) }

    private val ivBackground by lazy { findViewById<ImageView>(R.id.iv_background) }

    private val audioTitle by lazy { findViewById<TextView>(R.id.audio_title) }

    private val audioCategory by lazy { findViewById<TextView>(R.id.audio_category) }

    private val audioDuration by lazy { findViewById<TextView>(R.id.audio_duration) }

    private val publishDate by lazy { findViewById<TextView>(R.id.publish_date) }

    private val numListeners by lazy { findViewById<TextView>(R.id.num_listeners) }

    private val headerContainer by lazy { findViewById<ConstraintLayout>(R.id.header_container) }

    private val mask by lazy { findViewById<ImageView>(R.id.mask) }
    /**
     * Faded by animateActionButtons and hidden by updateToolbarTitle; both header sequences also
     * give it a new bottom margin on every frame.
     */
    private val actionButtonsLayout by lazy { findViewById<LinearLayout>(R.id.action_buttons_layout) }

    /**
     * Filled by the inject call at the start of initLayout.
     */
    @Inject
    lateinit var userPreferences: UserPreferences

    /**
     * Set from parent by bindAudio and on every offset change; the cast throws while the view has
     * no parent.
     */
    lateinit var parentView: View
    private lateinit var presenter: AudioInfoPresenter
    /**
     * Stored by bindAudio from the callback given to bindAudioInfo.
     */
    var invalidateMenuCallback: (() -> Unit)? = null

    /**
     * Last offset handled by onOffsetChanged. Repeats of it are ignored, and a value of 0 lets
     * collapseHeader cut into a running expandHeader.
     */
    var lastOffset = 0

    /**
     * Runner shared by expandHeader and collapseHeader; its isRunning flag keeps a second sequence
     * from starting except under the guards in those methods.
     */
    internal val animations = AnimationRunner()

    /**
     * Gets each new raw offset before the play button check in onOffsetChanged, so it fires even
     * before the header is measured.
     */
    private var scrollListener: ((Int) -> Unit)? = null

    /**
     * Current fade on the third toolbar child; animateToolbarIcon checks whether it has ended
     * before starting another.
     */
    private var lastAnimation: Animation? = null
    /**
     * Target state of the icon fade, set when a fade starts rather than when it ends.
     */
    private var iconsVisible = true
    /**
     * True after collapseHeader starts its sequence and false after expandHeader does. While true,
     * expandHeader may start over a running sequence.
     */
    var prepareForCollapse = false
    /**
     * True while the scrolled fraction is above 0.95, the range in which expandHeader is chosen.
     */
    var isCollapsed = false
    /**
     * Separate runner for the action buttons fade, so that fade neither blocks nor is blocked by
     * the header sequences.
     */
    internal val animationActionButtons = AnimationRunner()

    fun setScrollListener(listener: ((Int) -> Unit)?) {
        scrollListener = listener
    }

    /**
     * The share menu item asks the header first. The header has no share action of its own, so it
     * returns false and the screen shares the audio.
     */
    fun onShareClick(): Boolean = false

    /**
     * Fades the action buttons in or out with a duration of 200 on their own runner. The end
     * callback drops the hardware layer only after a fade in, so a faded-out layout keeps its
     * layer.
     */
    private fun animateActionButtons(enter: Boolean) {
        actionButtonsLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        val initVal = if (enter) 0f else 1f
        val endVal = if (enter) 1f else 0f
        animationActionButtons.animateFloat(initVal, endVal) { actionButtonsLayout.alpha = it }
        animationActionButtons.startAnimations(200, {
            actionButtonsLayout.setLayerType(if (enter) View.LAYER_TYPE_NONE else View.LAYER_TYPE_HARDWARE, null)
        })
    }

    /**
     * Runs after all the property initializers above, so the value initLayout gives
     * expandedPlayButtonSize overrides the default.
     */
    init {
        initLayout()
    }

    private fun animateToolbarIcon(enter: Boolean) {
        // Once the first test holds, the second reduces to enter equal to iconsVisible. The method
        // returns while an unfinished fade already heads for the requested state, but lets a
        // reversal through.
        if (lastAnimation?.hasEnded() == false && (lastAnimation?.hasEnded() != false || (enter || !iconsVisible) && (!enter || iconsVisible))) {
            return
        }

        // Acts only on a change of state, and only when the toolbar has at least three children;
        // the child at index 2 is the one faded.
        if (enter != iconsVisible && (parentToolbar?.childCount ?: 0) >= 3) {
            iconsVisible = enter
            val animation = AlphaAnimation(if (enter) 0.0f else 1.0f, if (enter) 1.0f else 0.0f)
            animation.duration = 100
            // fillAfter holds the end alpha after the 100-long fade until the end listener sets
            // the visibility.
            animation.fillAfter = true
            parentToolbar.getChildAt(2).setLayerType(View.LAYER_TYPE_HARDWARE, null)
            parentToolbar.getChildAt(2).startAnimation(animation)

            lastAnimation = animation

            // The action buttons fade along with the icon, on their own runner and with a duration
            // of 200.
            animateActionButtons(enter)

            lastAnimation?.setAnimationListener(object : Animation.AnimationListener {
                // Once the fade is done, the layer is dropped and the visibility matches enter.
                override fun onAnimationEnd(animation: Animation?) {
                    parentToolbar.getChildAt(2).setLayerType(View.LAYER_TYPE_NONE, null)
                    parentToolbar.getChildAt(2).setVisible(enter)
                }

                override fun onAnimationRepeat(animation: Animation?) { }

                override fun onAnimationStart(animation: Animation?) { }
            })
        }
    }

    /**
     * Shrinks the play button from the expanded to the contracted size, narrows its padding and
     * the anchor margin, and fades out the header, support button and mask.
     */
    private fun expandHeader() {
        // Runs only while the button is wider than the contracted size, and only if no header
        // sequence is running or the last one started was a collapse.
        if ((!animations.isRunning || prepareForCollapse) && parentPlayButton.measuredWidth > contractedPlayButtonSize) {

            // Hardware layers are used for the per-frame size and alpha changes; the end callback
            // of startAnimations releases them.
            parentPlayButton.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            headerContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            mask.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            supportButton.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            parentMarginLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null)

            // Each animateInt or animateFloat call adds a value track whose callback writes the
            // current value. startAnimations below starts the tracks together with a duration of
            // 200.
            animations.animateInt(resources.getDimensionPixelSize(R.dimen.play_button_anchor_big), resources.getDimensionPixelSize(R.dimen.play_button_anchor)) { percentage ->
                parentMarginLayout.layoutParams.height = percentage
            }

            // Width and height get the same value, so the button stays square through the
            // sequence.
            animations.animateInt(expandedPlayButtonSize, contractedPlayButtonSize) { percentage ->
                parentPlayButton.layoutParams.height = percentage
                parentPlayButton.layoutParams.width = percentage
            }

            animations.animateInt(resources.getDimensionPixelSize(R.dimen.large_xpadding), resources.getDimensionPixelSize(R.dimen.content_xpadding)) { percentage ->
                parentPlayButton.setPadding(percentage, 0, percentage, 0)
            }

            // A fresh LayoutParams is built on every frame, so each constraint and the 30dp top
            // margin are set again, with only the bottom margin changing.
            animations.animateInt(resources.getDimensionPixelSize(R.dimen.large_xxxpadding), resources.getDimensionPixelSize(R.dimen.large_padding)) { percentage ->
                val params = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topToBottom = R.id.supportButtonContainer
                    bottomToBottom = ConstraintSet.PARENT_ID
                    startToStart = ConstraintSet.PARENT_ID
                    topMargin = 30.dpToPx(context).toInt()
                    bottomMargin = percentage
                }
                actionButtonsLayout.layoutParams = params
            }

            // Header, support button and mask fade from 1 to 0 together.
            animations.animateFloat(1f, 0f) {
                headerContainer.alpha = it
                supportButton.alpha = it
                mask.alpha = it
            }

            animations.startAnimations(200, {
                parentPlayButton.setLayerType(View.LAYER_TYPE_NONE, null)
                headerContainer.setLayerType(View.LAYER_TYPE_NONE, null)
                mask.setLayerType(View.LAYER_TYPE_NONE, null)
                supportButton.setLayerType(View.LAYER_TYPE_NONE, null)
                parentMarginLayout.setLayerType(View.LAYER_TYPE_NONE, null)
            })


            // Cleared right after the start, not in the end callback. A running expand then blocks
            // a new expand and lets collapseHeader in only when lastOffset is 0.
            prepareForCollapse = false
        }
    }

    /**
     * Reverses every track of expandHeader: it grows the play button back to the expanded size and
     * fades the header, mask and support button in.
     */
    private fun collapseHeader() {
        // Runs while the button is narrower than the expanded size, if nothing runs or if the
        // offset is back at 0 and the last sequence started was an expand.
        if ((!animations.isRunning || lastOffset == 0 && !prepareForCollapse) && parentPlayButton.measuredWidth < expandedPlayButtonSize) {
            parentPlayButton.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            headerContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            mask.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            supportButton.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            parentMarginLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null)

            animations.animateInt(resources.getDimensionPixelSize(R.dimen.play_button_anchor), resources.getDimensionPixelSize(R.dimen.play_button_anchor_big)) { percentage ->
                parentMarginLayout.layoutParams.height = percentage
            }

            animations.animateInt(contractedPlayButtonSize, expandedPlayButtonSize) { percentage ->
                parentPlayButton.layoutParams.height = percentage
                parentPlayButton.layoutParams.width = percentage
            }

            animations.animateInt(resources.getDimensionPixelSize(R.dimen.content_xpadding), resources.getDimensionPixelSize(R.dimen.large_xpadding)) { percentage ->
                parentPlayButton.setPadding(percentage, 0, percentage, 0)
            }

            animations.animateInt(resources.getDimensionPixelSize(R.dimen.large_padding), resources.getDimensionPixelSize(R.dimen.large_xxxpadding)) { percentage ->
                val params = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                params.topToBottom = R.id.supportButtonContainer
                params.bottomToBottom = ConstraintSet.PARENT_ID
                params.startToStart = ConstraintSet.PARENT_ID
                params.topMargin = 30.dpToPx(context).toInt()
                params.bottomMargin = percentage
                actionButtonsLayout.layoutParams = params
            }

            // Header, mask and support button fade from 0 to 1.
            animations.animateFloat(0f, 1f) {
                headerContainer.alpha = it
                mask.alpha = it
                supportButton.alpha = it
            }

            animations.startAnimations(200, {
                parentPlayButton.setLayerType(View.LAYER_TYPE_NONE, null)
                headerContainer.setLayerType(View.LAYER_TYPE_NONE, null)
                mask.setLayerType(View.LAYER_TYPE_NONE, null)
                supportButton.setLayerType(View.LAYER_TYPE_NONE, null)
                parentMarginLayout.setLayerType(View.LAYER_TYPE_NONE, null)
            })


            // Set right after the start, so a following expandHeader may cut into this sequence
            // while it runs.
            prepareForCollapse = true
        }
    }

    /**
     * Called from init. The order matters: the presenter must be in place before any binding, and
     * inflation before any lazy view lookup.
     */
    private fun initLayout() {
        GaltetroApplication.getInstance().component().inject(this)
        val context = context
        // The presenter is taken from the app component of this view's context.
        val audioInfoComponent = context.getAppComponent().audioInfoPresenter()
        presenter = audioInfoComponent
        expandedPlayButtonSize = resources.getDimensionPixelSize(R.dimen.play_button_expanded_big)

        // Inflates the header into this layout, which the lazy view lookups depend on.
        View.inflate(context, R.layout.audio_header_collapsing_toolbar, this)
        // Registers this layout as its own offset listener, feeding onOffsetChanged.
        addOnOffsetChangedListener(this)
    }

    /**
     * Always called with this from bindAudioInfo. It stores the callback and parent, binds the
     * view to the presenter and wires the support button.
     */
    private fun bindAudio(layout: AudioAppBarLayout, invalidate: () -> Unit, audio: Audio, strategy: AudioInfoStrategy) {
        layout.apply {
            invalidateMenuCallback = invalidate
            parentView = parent as View
            presenter.bind(this, audio, strategy)
            // A click on the support button is passed to the strategy with the audio.
            supportButton.setOnClickListener {
                context?.let { strategy.handleClick(it, audio) }
            }
        }
    }

    /**
     * Makes the toolbar title invisible and removes the end padding that updateToolbarTitle adds.
     */
    private fun hideToolbarTitle() {
        parentToolbarTitle.alpha = 0f
        parentToolbarTitle.setPadding(0, 0, 0, 0)
    }

    /**
     * With maxAlpha 0.95, an alpha of 0.96 gives (0.01 × 100) / 5 = 0.2 and an alpha of 1 gives 1.
     */
    private fun updateToolbarTitle(alpha: Float, maxAlpha: Float) {
        // Maps alpha from [maxAlpha, 1] onto [0, 1]
        val newAlpha = (alpha - maxAlpha) * 100f / (100f - maxAlpha * 100f)
        parentToolbarTitle.alpha = newAlpha
        parentToolbarTitle.setPadding(0, 0, resources.getDimensionPixelSize(R.dimen.podcast_title_margin), 0)
        // As soon as the title shows at all, the action buttons are set fully transparent.
        if (newAlpha > 0) {
            actionButtonsLayout.alpha = 0f
        }
    }

    /**
     * Turns each new offset into the scrolled fraction and selects the header sequence, the title
     * state and the icon fade from it.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {

        parentView = parent as View

        if (lastOffset == offset) {
            return
        }

        scrollListener?.invoke(offset)

        lastOffset = offset

        // Until the play button has been measured, its width checks are meaningless, so only the
        // listener and lastOffset are updated.
        if (parentPlayButton.measuredWidth == 0) {
            return
        }

        // Fraction of the scroll range already scrolled away
        var alpha = 1 - (totalScrollRange.toFloat() - Math.abs(offset)) / totalScrollRange

        // With totalScrollRange 500 and offset -480, alpha is 1 − 20/500 = 0.96, so the title
        // shows at 0.2 and expandHeader runs. At offset -300, alpha is 0.6, so the title is hidden
        // and collapseHeader runs.
        if (alpha > 0.95f) {
            updateToolbarTitle(alpha, 0.95f)
            expandHeader()
            isCollapsed = true
        } else {
            hideToolbarTitle()
            collapseHeader()
            isCollapsed = false
        }

        // The icon shows while less than 80% of the range is scrolled: at 0.6 it fades in, and at
        // 0.96 it fades out.
        animateToolbarIcon(alpha < 0.8)
    }

    override fun showListenersAndViews(showNumListeners: Boolean, numListenersValue: Int) {
        numListeners.setCompoundDrawablesWithIntrinsicBounds(R.drawable.listeners_small, 0, 0, 0)
        numListeners.text = numListenersValue.toString()
        // INVISIBLE rather than GONE, so the listener count keeps its space when hidden.
        numListeners.visibility = if (showNumListeners) View.VISIBLE else View.INVISIBLE
    }

    /**
     * post runs bindAudio later on the main thread rather than inside this call, so the parent
     * cast happens after the call returns.
     */
    fun bindAudioInfo(audio: Audio, strategy: AudioInfoStrategy, invalidateMenuCallback: () -> Unit) {
        post {
            bindAudio(this, invalidateMenuCallback, audio, strategy)
        }
    }

    override fun setAudioTitle(title: String) {
        audioTitle.text = title

    }

    override fun setAudioCategory(category: String) {
        audioCategory.setCompoundDrawablesWithIntrinsicBounds(R.drawable.category_small, 0, 0, 0)
        audioCategory.text = category
    }

    override fun setAudioDuration(duration: String) {
        audioDuration.setCompoundDrawablesWithIntrinsicBounds(R.drawable.publish_small, 0, 0, 0)
        audioDuration.text = duration

    }

    override fun setAudioPublication(date: String) {
        publishDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.calendar_small, 0, 0, 0)
        publishDate.text = date

    }

    /**
     * Lays a top-to-bottom gradient from two theme colours over the image. It then loads the image
     * with the thumbnail as fallback and paints the backdrop in the image's primary colour.
     */
    override fun setAudioImage(url: String, thumbnail: String) {
        val colorComStyleSheetHeaderImageGradientStart =
            context.getAttrColor(R.attr.colorComStyleSheetHeaderImageGradientStart)
        val colorComStyleSheetHeaderImageGradientEnd =
            context.getAttrColor(R.attr.colorComStyleSheetHeaderImageGradientEnd)
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                colorComStyleSheetHeaderImageGradientStart,
                colorComStyleSheetHeaderImageGradientEnd
            )
        )

        ivForeground.background = gradientDrawable


        // The callback receives the loaded image, extracts its primary colour and passes it on.
        audioImage.loadImageWithPlaceholder(
            url,
            fallbackUrl = thumbnail,
            placeholder = getPlaceholderImage(),
            callback = {
                it.extractPrimaryColor {
                    if (context != null) {
                        ivBackground.setBackgroundColor(it)
                    }
                }
            }
        )
    }

    /**
     * Sets the support button's text, and uses the colour of the given theme attribute for both
     * its stroke and its text.
     */
    override fun showMessage(text: String, colorAttribute: Int) {
        val context = context
        supportButton?.text = text
        supportButton?.strokeColor = ColorStateList.valueOf(context.getAttrColor(colorAttribute))
        supportButton?.setTextColor(context.getAttrColor(colorAttribute))
    }

    override fun setSupportButtonVisible(visible: Boolean) {
        if (visible) {
            supportButton.visibility = View.VISIBLE
        } else {
            // GONE, so the hidden support button also gives up its space.
            supportButton.visibility = View.GONE
        }
    }

    override fun onDetachedFromWindow() {
        // The screen is gone: its presenter stops listening to the event bus.
        presenter.unbind()
        super.onDetachedFromWindow()
    }

    /**
     * Returning false means this layout never intercepts a touch, so touches go on to its
     * children.
     */
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return false
    }

    /**
     * Returning false leaves every touch that reaches this layout unconsumed.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }
}

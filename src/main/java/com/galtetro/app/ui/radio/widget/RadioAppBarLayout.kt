/*
 * Collapsing app bar for a radio detail screen that crossfades between a large header and a small
 * toolbar title as it scrolls. It inflates its own header, listens to its own offset changes, and
 * gets a RadioDetailsPresenter that fills in the image and title through the RadioDetailsView
 * callbacks after setRadio binds it. Past 95% collapse, the toolbar title fades in with the offset
 * and the header fades out once. Below that point, the title is hidden and the header fades back
 * in.
 */
package com.galtetro.app.ui.radio.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.appbar.AppBarLayout
import app.animation.AnimationRunner
import com.galtetro.app.R
import com.galtetro.app.model.Radio
import app.ext.loadImage
import app.ext.loadImageWithPlaceholder
import app.radio.similar2.RadioDetailsPresenter
import app.util.dimenToString
import com.galtetro.app.util.getAppComponent
import com.galtetro.app.util.getPlaceholderImage
import kotlin.math.abs

class RadioAppBarLayout(context: Context, attrs: AttributeSet) : AppBarLayout(context, attrs), AppBarLayout.OnOffsetChangedListener, RadioDetailsPresenter.RadioDetailsView {

    private val parentToolbarTitle by lazy { findViewById<TextView>(R.id.parentToolbarTitle) }
    private val headerContainer by lazy { findViewById<ConstraintLayout>(R.id.headerContainer) }
    private val mask by lazy { findViewById<ImageView>(R.id.mask) }

    lateinit var parentView: View
    private val radioTitle by lazy { findViewById<TextView>(R.id.radioTitle) }
    private val radioBackground by lazy { findViewById<ImageView>(R.id.radioBackground) }
    private val radioImage by lazy { findViewById<ImageView>(R.id.radioImage) }

    /**
     * Holds the state from the previous offset; fadeOutHeader reads it before onOffsetChanged
     * updates it, so the fade-out starts only on the transition into collapse.
     */
    var collapsed = false

    /**
     * Lets onOffsetChanged skip repeated calls with the same offset.
     */
    var lastOffset = 0

    var invalidateMenuCallback: (() -> Unit)? = null

    private lateinit var presenter: RadioDetailsPresenter

    /**
     * Shared by both fades; fadeInHeader waits while a fade is running.
     */
    internal val animations = AnimationRunner()

    init {
        initView()
    }

    private fun initView() {
        inflate(context, R.layout.header_radio_collapsing_toolbar, this)
        addOnOffsetChangedListener(this)
        presenter = context.getAppComponent().radioDetailsPresenter()
    }

    private fun hideParentTitle() {
        parentToolbarTitle.alpha = 0f
        parentToolbarTitle.setPadding(0, 0, 0, 0)
    }

    /**
     * Maps alpha from [threshold, 1] onto [0, 1]: with threshold 0.95, alpha 0.975 gives 2.5/5 =
     * 0.5 and alpha 1 gives 1.
     */
    private fun updateTitleAlpha(alpha: Float, threshold: Float) {
        parentToolbarTitle.alpha = (alpha - threshold) * 100 / (100 - threshold * 100)
    }

    private fun fadeOutHeader() {
        // Runs once on entering the collapsed state, while the header is still showing.
        if (!collapsed && mask.alpha > 0) {
            // Hardware layers are used only while the fade runs and are dropped in the end
            // callback.
            headerContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            mask.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            animations.animateFloat(1f, 0f) { value ->
                headerContainer.alpha = value
                mask.alpha = value
            }
            animations.startAnimations(200L, {
                headerContainer.setLayerType(View.LAYER_TYPE_NONE, null)
                mask.setLayerType(View.LAYER_TYPE_NONE, null)
            })
        }
    }

    private fun fadeInHeader() {
        // Skipped while any fade runs or while the mask is not fully clear, so it never reverses a
        // fade-out in progress.
        if (!animations.isRunning && mask.alpha == 0f) {
            headerContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            mask.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            animations.animateFloat(0f, 1f) { value ->
                headerContainer.alpha = value
                mask.alpha = value
            }

            animations.startAnimations(200L, {
                headerContainer.setLayerType(View.LAYER_TYPE_NONE, null)
                mask.setLayerType(View.LAYER_TYPE_NONE, null)
            })
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        // Reassigned on every offset change, so it is only initialised once the first offset
        // arrives.
        parentView = parent as View
        // Fills the toolbar title from the radio title the first time it is found empty.
        if (parentToolbarTitle?.text?.isEmpty() == true) parentToolbarTitle?.text = radioTitle.text
        if (lastOffset == offset) return
        lastOffset = offset
        // Reduces to |offset| / totalScrollRange: with a range of 400 and an offset of -390, alpha
        // is 0.975, which counts as collapsed.
        val alpha = 1 - (totalScrollRange.toFloat() - abs(offset)) / totalScrollRange
        val collapsedState = alpha > .95f
        if (collapsedState) {
            updateTitleAlpha(alpha, 0.95f)
            fadeOutHeader()
        } else {
            hideParentTitle()
            fadeInHeader()
        }
        collapsed = collapsedState
    }

    /**
     * Never intercepts, so child views get every touch.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?) = false

    /**
     * Never consumes touches itself.
     */
    override fun onTouchEvent(ev: MotionEvent?) = false

    override fun setRadioImage(radio: Radio) {
        // Width and height come from the same dimension, so a square image is requested.
        val width = dimenToString(R.dimen.big_resizable_image_size, context)
        val height = dimenToString(R.dimen.big_resizable_image_size, context)
        val imageUrl = radio.getResizableImage(width, height, presenter.userPreferences.useWebpImages)
        radioBackground.loadImage(imageUrl)
        radioImage.loadImageWithPlaceholder(imageUrl, placeholder = getPlaceholderImage())
    }

    override fun setRadioTitle(title: String) {
        radioTitle.text = title
    }

    fun setRadio(radio: Radio, invalidateMenuCallback: () -> Unit) {
        // Deferred with post, so the callback and presenter binding happen after the current UI
        // work has run.
        post {
            this.invalidateMenuCallback = invalidateMenuCallback
            presenter.bind(this, radio)
        }
    }
}

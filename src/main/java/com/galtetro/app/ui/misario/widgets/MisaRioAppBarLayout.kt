/*
 * Drives a collapsing app bar whose look depends on views in its parent. It inflates its own
 * content, listens to its own scroll offsets, and records its parent on attach. Each new offset
 * becomes a collapse fraction that swaps the parent's podcast title with the bar's header title.
 * Near full collapse it also fades the parent toolbar's third child in or out.
 */
package com.galtetro.app.ui.misario.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.di.podcast.AudioListListener
import com.google.android.material.appbar.AppBarLayout
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.util.applyToolbarTopMargin
import torvenor.bajoca.lib.setVisible

class MisaRioAppBarLayout(context: Context, attrs: AttributeSet) : AppBarLayout(context, attrs), AppBarLayout.OnOffsetChangedListener {

    /**
     * Notified through onEmpty each time a header fade finishes; may stay null.
     */
    var parentContainer: AudioListListener? = null

    /**
     * Resolved from the parent on first use, so reading it before onAttachedToWindow fails because
     * parentView is lateinit.
     */
    private val parentToolbar by lazy { parentView.findViewById<Toolbar>(R.id.toolbar) }
    private lateinit var parentView: View
    private val parentPodcastTitle by lazy { parentView.findViewById<TextView>(R.id.podcastTitle) }
    private val toolbarSpace by lazy { findViewById<Toolbar>(R.id.toolbarSpace) }
    private val tvHeaderTitle by lazy { findViewById<TextView>(R.id.tvHeaderTitle) }

    /**
     * True while more than 95% collapsed.
     */
    var collapsed: Boolean = false
    /**
     * Last offset handled; starting at 0 means a first callback at offset 0 is ignored.
     */
    var lastOffset: Int = 0
    /**
     * Target state of the latest fade, recorded when it starts so a repeat request for the same
     * state is skipped.
     */
    private var headerVisible: Boolean = true
    private var fadeAnimation: AlphaAnimation? = null

    init {
        initLayout()
    }

    private fun initLayout() {
        // Inflation must come first, since toolbarSpace is found among the inflated children.
        injectLayout()
        toolbarSpace?.applyToolbarTopMargin()
    }

    private fun injectLayout() {
        GaltetroApplication.getInstance().appComponent().inject(this)
        context?.let {
            View.inflate(it, R.layout.app_bar_layout_galtetro_plus, this)
            addOnOffsetChangedListener(this)
        }
    }

    private fun showHeaderTitle() {
        parentPodcastTitle?.alpha = 0f
        tvHeaderTitle.alpha = 1f
        parentPodcastTitle?.setPadding(0, 0, 0, 0)
    }

    private fun fadePodcastTitle(progress: Float, threshold: Float) {
        // Maps progress from threshold..1 onto 0..1; with threshold 0.95, progress 0.975 gives 2.5
        // / 5 = 0.5.
        val alpha = ((progress - threshold) * 100) / (100 - threshold * 100)
        parentPodcastTitle?.alpha = alpha
        parentPodcastTitle?.setPadding(0, 0, resources.getDimensionPixelSize(R.dimen.podcast_title_margin), 0)
        tvHeaderTitle.alpha = progress * -1
    }

    private fun animateHeaderVisibility(visible: Boolean) {
        // Ignores requests while a fade is still running or when the state already matches, so at
        // most one fade runs at a time.
        if ((fadeAnimation != null && !fadeAnimation!!.hasEnded()) || visible == headerVisible) return

        // The faded view is the toolbar's third child
        val childCount = parentToolbar?.childCount ?: 0
        if (childCount < 3) return

        headerVisible = visible
        fadeAnimation = AlphaAnimation(if (visible) 0f else 1f, if (visible) 1f else 0f).apply {
            duration = 100
            fillAfter = true
        }
        parentToolbar?.getChildAt(2)?.startAnimation(fadeAnimation)
        fadeAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                // Real visibility changes only after the fade ends, then the listener is told.
                parentToolbar?.getChildAt(2)?.setVisible(visible)
                parentContainer?.onEmpty()
            }

        })
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        if (lastOffset == verticalOffset) return
        lastOffset = verticalOffset
        val threshold = 0.95f
        // Equals |offset| / totalScrollRange: range 200 and offset -195 give 0.975. A zero range
        // yields NaN, so both comparisons below are false.
        val progress = (1 - ((totalScrollRange.toFloat() - Math.abs(verticalOffset)) / totalScrollRange))
        if (progress > threshold) {
            fadePodcastTitle(progress, threshold)
            collapsed = true
        } else {
            showHeaderTitle()
            collapsed = false
        }

        // The header is shown below 80% collapse and hidden from 80% on.
        animateHeaderVisibility(progress < 0.8 )
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        parentView = parent as View
    }

    /**
     * Neither intercepts nor consumes touches, so they pass on to children or back to the parent's
     * dispatch.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false

    override fun onTouchEvent(event: MotionEvent?): Boolean = false

    fun setTitle(text: String) {
        tvHeaderTitle?.text = text
    }
}

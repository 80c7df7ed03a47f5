/*
 * Shows a podcast's image as the background of a detail app bar. It also fades in the parent's
 * podcast title as the bar nears full collapse. The bar listens to its own offsets from
 * construction. The toolbar and title come from the parent recorded on attach; they are looked up
 * on every access and stay null until then.
 */
package com.galtetro.app.ui.misario.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import com.galtetro.app.util.applyToolbarTopMargin
import imageloader.ImageLoader
import javax.inject.Inject
import app.subscribe.PodcastSubscriptionPresenter

class MisaRioDetailAppBarLayout(context: Context, attrs: AttributeSet) : AppBarLayout(context, attrs), AppBarLayout.OnOffsetChangedListener {

    /**
     * Filled by the injection call in injectLayout, which runs from init before any other use.
     */
    @Inject
    lateinit var presenter: PodcastSubscriptionPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    private var parentView: View? = null
    /**
     * Re-queried on each read, so it is null before attach.
     */
    private val toolbar get() = parentView?.findViewById<Toolbar>(R.id.toolbar)
    private val podcastTitle get() = parentView?.findViewById<View>(R.id.podcastTitle)
    private val ivBackground by lazy { findViewById<ImageView>(R.id.ivBackground) }

    private var collapsed: Boolean = false
    /**
     * Last handled offset; equal offsets are skipped.
     */
    var lastOffset: Int = 0

    init {
        injectLayout()
        addOnOffsetChangedListener(this)

    }

    private fun injectLayout() {
        GaltetroApplication.getInstance().appComponent().inject(this)
        inflate(context, R.layout.app_bar_layout_galtetro_detail_plus, this)
    }

    private fun hidePodcastTitle() {
        podcastTitle?.alpha = 0f
        podcastTitle?.setPadding(0, 0, 0, 0)
    }

    private fun fadePodcastTitle(progress: Float, threshold: Float) {
        // Linear ramp from threshold to full collapse: progress 0.96 gives 1 / 5 = 0.2 alpha.
        val alpha = ((progress - threshold) * 100) / (100 - threshold * 100)
        podcastTitle?.alpha = alpha
        podcastTitle?.setPadding(0, 0, resources.getDimensionPixelSize(R.dimen.podcast_title_margin), 0)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        if (lastOffset == verticalOffset) return
        lastOffset = verticalOffset
        val threshold = 0.95f
        // Collapse fraction |offset| / totalScrollRange; at or below 0.95 the title is hidden
        // outright.
        val progress = (1 - ((totalScrollRange.toFloat() - Math.abs(verticalOffset)) / totalScrollRange))
        if (progress > threshold) {
            fadePodcastTitle(progress, threshold)
            collapsed = true
        } else {
            hidePodcastTitle()
            collapsed = false
        }

    }

    fun setupPodcast(podcast: Podcast) {
        imageLoader.network {
            // A missing image becomes an empty string; the same rounded placeholder shows while
            // loading and on error.
            url { podcast.image ?: "" }
            placeholder { R.drawable.placeholder_rounded }
            error { R.drawable.placeholder_rounded }
        }.into(ivBackground)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        parentView = parent as View
        // Applied on each attach rather than at construction.
        findViewById<View>(R.id.toolbarSpace)?.applyToolbarTopMargin()
    }

    /**
     * Touches are never intercepted or consumed here.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false

    override fun onTouchEvent(event: MotionEvent?): Boolean = false
}

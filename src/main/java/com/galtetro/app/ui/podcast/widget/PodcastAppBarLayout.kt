package com.galtetro.app.ui.podcast.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.util.getAppComponent
import com.galtetro.core.user.UserPreferences
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import imageloader.ImageLoader
import javax.inject.Inject

/**
 * The collapsing app bar of the podcast screen. It holds what the cycle's callers need (the type,
 * for AppInjector.injectPodcastAppBarLayout) and the header members that the widget's lookups and
 * setters read.
 */
class PodcastAppBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppBarLayout(context, attrs) {

    @Inject
    lateinit var userPreferences: UserPreferences

    @Inject
    lateinit var imageLoader: ImageLoader

    /** Handles the header's action, retry and secondary action clicks. */
    lateinit var presenter: PodcastHeaderPresenter

    /** Widths of the subscribe label and button, measured with the collapsed and the expanded text. */
    var collapsedTextWidth = 0
    var collapsedButtonWidth = 0
    var expandedTextWidth = 0
    var expandedButtonWidth = 0

    init {
        GaltetroApplication.getInstance().getAppComponent().inject(this)
    }

    /** The screen's view that holds this app bar and the header views beside it. */
    fun parentViewOf(): View? = parent as? View

    fun subscribeButtonOf(): LinearLayout? = parentViewOf()?.findViewById(R.id.subscribeButton)

    fun subscribeTextOf(): TextView? = parentViewOf()?.findViewById(R.id.subscribeButtonText)

    fun abTestSubscribeButtonOf(): LinearLayout? = AbTestSubscribeButtonLookup(this)()

    fun abTestSubscribeTextOf(): TextView? = AbTestSubscribeButtonTextLookup(this)()

    fun supportButtonOf(): MaterialButton? = SupportButtonLookup(this)()

    fun numAudiosOf(): TextView? = NumAudiosLookup(this)()

    fun numFollowersOf(): TextView? = NumFollowersLookup(this)()

    fun backgroundOf(): ImageView? = PodcastBackgroundLookup(this)()

    fun foregroundOf(): View? = PodcastForegroundLookup(this)()

    companion object {
        fun setCollapsedTextWidthOf(layout: PodcastAppBarLayout, width: Int) { layout.collapsedTextWidth = width }
        fun setCollapsedButtonWidthOf(layout: PodcastAppBarLayout, width: Int) { layout.collapsedButtonWidth = width }
        fun setExpandedTextWidthOf(layout: PodcastAppBarLayout, width: Int) { layout.expandedTextWidth = width }
        fun setExpandedButtonWidthOf(layout: PodcastAppBarLayout, width: Int) { layout.expandedButtonWidth = width }
    }
}

/*
 * Ten small function objects, each holding one FanAppBarLayout and, when called with no arguments,
 * returning the view of its id in that app bar. Each is usable wherever a no-argument function
 * returning that view type is expected.
 */
package com.galtetro.app.ui.audio.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.galtetro.app.R
import com.galtetro.app.ui.widget.GaltetroImageView
import com.google.android.material.appbar.CollapsingToolbarLayout

// The views of the header FanAppBarLayout inflates (fan_header_collapsing_toolbar), looked up
// by id the first time each lazy property is read.

internal class FanToolbarFinder(private val appBar: FanAppBarLayout) : () -> Toolbar {
    /**
     * Each call searches the app bar's view tree again; no result is kept here, so repeated calls
     * repeat the lookup.
     */
    override fun invoke(): Toolbar = appBar.findViewById(R.id.toolbar)
}

/**
 * Returns a plain View, so callers see only View methods for the play button.
 */
internal class FanPlayButtonFinder(private val appBar: FanAppBarLayout) : () -> View {
    override fun invoke(): View = appBar.findViewById(R.id.playButton)
}

internal class FanToolbarTitleFinder(private val appBar: FanAppBarLayout) : () -> TextView {
    override fun invoke(): TextView = appBar.findViewById(R.id.toolbarTitle)
}

internal class FanHeaderContainerFinder(private val appBar: FanAppBarLayout) : () -> View {
    override fun invoke(): View = appBar.findViewById(R.id.headerContainer)
}

internal class FanMaskFinder(private val appBar: FanAppBarLayout) : () -> ImageView {
    override fun invoke(): ImageView = appBar.findViewById(R.id.mask)
}

internal class FanBackgroundImageFinder(private val appBar: FanAppBarLayout) : () -> ImageView {
    override fun invoke(): ImageView = appBar.findViewById(R.id.background)
}

/**
 * The declared return type picks findViewById's type parameter, so the view with this id must be a
 * GaltetroImageView.
 */
internal class HeaderImageFinder(private val appBar: FanAppBarLayout) : () -> GaltetroImageView {
    override fun invoke(): GaltetroImageView = appBar.findViewById(R.id.headerImage)
}

internal class TitleTextFinder(private val appBar: FanAppBarLayout) : () -> TextView {
    override fun invoke(): TextView = appBar.findViewById(R.id.title)
}

internal class CollapsingToolbarFinder(private val appBar: FanAppBarLayout) : () -> CollapsingToolbarLayout {
    override fun invoke(): CollapsingToolbarLayout = appBar.findViewById(R.id.collapsingToolbar)
}

/**
 * Like FanToolbarFinder this returns a Toolbar, but it looks up a different id.
 */
internal class ToolbarSpaceFinder(private val appBar: FanAppBarLayout) : () -> Toolbar {
    override fun invoke(): Toolbar = appBar.findViewById(R.id.toolbarSpace)
}

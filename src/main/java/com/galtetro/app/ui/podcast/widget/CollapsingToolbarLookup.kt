/*
 * Returns the CollapsingToolbarLayout with id collapsingToolbar, searched afresh in the given
 * PodcastAppBarLayout's view tree on each call.
 */
package com.galtetro.app.ui.podcast.widget

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.galtetro.app.R

internal class CollapsingToolbarLookup(private val appBarLayout: PodcastAppBarLayout) :
    () -> CollapsingToolbarLayout {

    override fun invoke(): CollapsingToolbarLayout {
        return appBarLayout.findViewById(R.id.collapsingToolbar)
    }
}

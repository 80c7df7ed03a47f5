/*
 * Searches the app bar's parentViewOf() view for the Toolbar toolbar, and yields null when that
 * view is null or has no match.
 */
package com.galtetro.app.ui.podcast.widget

import androidx.appcompat.widget.Toolbar
import com.galtetro.app.R

internal class ToolbarLookup(private val appBarLayout: PodcastAppBarLayout) :
    () -> Toolbar? {

    override fun invoke(): Toolbar? {
        val rootView = appBarLayout.parentViewOf()
        return rootView?.findViewById(R.id.toolbar)
    }
}

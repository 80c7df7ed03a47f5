/*
 * Searches the app bar's parentViewOf() view for podcastTitle, and yields null when that view is
 * null or has no match.
 */
package com.galtetro.app.ui.podcast.widget

import android.widget.TextView
import com.galtetro.app.R

internal class PodcastTitleLookup(private val appBarLayout: PodcastAppBarLayout) :
    () -> TextView? {

    override fun invoke(): TextView? {
        val rootView = appBarLayout.parentViewOf()
        return rootView?.findViewById(R.id.podcastTitle)
    }
}

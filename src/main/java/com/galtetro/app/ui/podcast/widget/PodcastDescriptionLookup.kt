/*
 * Returns the first TextView with id podcastDescription found in the PodcastAppBarLayout's view
 * tree on each call.
 */
package com.galtetro.app.ui.podcast.widget

import android.widget.TextView
import com.galtetro.app.R

internal class PodcastDescriptionLookup(private val appBarLayout: PodcastAppBarLayout) :
    () -> TextView {

    override fun invoke(): TextView {
        return appBarLayout.findViewById(R.id.podcastDescription)
    }
}

/*
 * Returns the ImageView with id podcastBackground, searched in the PodcastAppBarLayout's view tree
 * on each call.
 */
package com.galtetro.app.ui.podcast.widget

import android.widget.ImageView
import com.galtetro.app.R

internal class PodcastBackgroundLookup(private val appBarLayout: PodcastAppBarLayout) :
    () -> ImageView {

    override fun invoke(): ImageView {
        return appBarLayout.findViewById(R.id.podcastBackground)
    }
}

/*
 * Returns the LinearLayoutCompat with id infoContainer, searched in the PodcastAppBarLayout's view
 * tree on each call.
 */
package com.galtetro.app.ui.podcast.widget

import androidx.appcompat.widget.LinearLayoutCompat
import com.galtetro.app.R

internal class InfoContainerLookup(private val appBarLayout: PodcastAppBarLayout) :
    () -> LinearLayoutCompat {

    override fun invoke(): LinearLayoutCompat {
        return appBarLayout.findViewById(R.id.infoContainer)
    }
}

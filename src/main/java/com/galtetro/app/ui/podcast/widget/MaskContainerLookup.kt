/*
 * Returns the ConstraintLayout with id maskContainer, searched in the PodcastAppBarLayout's view
 * tree on each call.
 */
package com.galtetro.app.ui.podcast.widget

import androidx.constraintlayout.widget.ConstraintLayout
import com.galtetro.app.R

internal class MaskContainerLookup(private val appBarLayout: PodcastAppBarLayout) :
    () -> ConstraintLayout {

    override fun invoke(): ConstraintLayout {
        return appBarLayout.findViewById(R.id.maskContainer)
    }
}

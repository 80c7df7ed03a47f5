/*
 * Returns the ExpandableTextView with id abTestPodcastDescriptionPlaceholder, searched afresh in
 * the PodcastAppBarLayout's view tree on each call.
 */
package com.galtetro.app.ui.podcast.widget

import com.galtetro.app.ui.widget.ExpandableTextView
import com.galtetro.app.R

internal class AbTestDescriptionPlaceholderLookup(private val appBarLayout: PodcastAppBarLayout) :
    () -> ExpandableTextView {

    override fun invoke(): ExpandableTextView {
        return appBarLayout.findViewById(R.id.abTestPodcastDescriptionPlaceholder)
    }
}

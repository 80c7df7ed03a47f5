/*
 * Returns the Toolbar with id toolbarSpace from the PodcastAppBarLayout's view tree on each call.
 */
package com.galtetro.app.ui.podcast.widget

import androidx.appcompat.widget.Toolbar
import com.galtetro.app.R

internal class ToolbarSpaceLookup(private val appBarLayout: PodcastAppBarLayout) :
    () -> Toolbar {

    override fun invoke(): Toolbar {
        return appBarLayout.findViewById(R.id.toolbarSpace)
    }
}

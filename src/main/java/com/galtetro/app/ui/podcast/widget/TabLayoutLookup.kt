/*
 * Returns the TabLayout with id tabLayout, searched in the PodcastAppBarLayout's view tree on each
 * call.
 */
package com.galtetro.app.ui.podcast.widget

import com.google.android.material.tabs.TabLayout
import com.galtetro.app.R

internal class TabLayoutLookup(private val appBarLayout: PodcastAppBarLayout) :
    () -> TabLayout {

    override fun invoke(): TabLayout {
        return appBarLayout.findViewById(R.id.tabLayout)
    }
}

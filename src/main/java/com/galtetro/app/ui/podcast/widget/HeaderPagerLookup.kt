/*
 * Returns the PodcastPagerHeader with id headerPager from the PodcastAppBarLayout's view tree on
 * each call.
 */
package com.galtetro.app.ui.podcast.widget

import com.galtetro.app.R

internal class HeaderPagerLookup(private val appBarLayout: PodcastAppBarLayout) :
    () -> PodcastPagerHeader {

    override fun invoke(): PodcastPagerHeader {
        return appBarLayout.findViewById(R.id.headerPager)
    }
}

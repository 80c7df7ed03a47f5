/*
 * Searches the app bar's parentViewOf() view for the ImageView subscribeIcon, and yields null when
 * there is no match.
 */
package com.galtetro.app.ui.podcast.widget

import android.widget.ImageView
import com.galtetro.app.R

internal class SubscribeIconLookup(private val appBarLayout: PodcastAppBarLayout) :
    () -> ImageView? {

    override fun invoke(): ImageView? {
        val rootView = appBarLayout.parentViewOf()
        return rootView?.findViewById(R.id.subscribeIcon)
    }
}

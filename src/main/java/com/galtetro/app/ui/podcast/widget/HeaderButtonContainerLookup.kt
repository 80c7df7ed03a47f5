/*
 * Searches the app bar's parentViewOf() view for llHeaderButtonContainer, and yields null when
 * that view is null or has no match.
 */
package com.galtetro.app.ui.podcast.widget

import android.widget.LinearLayout
import com.galtetro.app.R

internal class HeaderButtonContainerLookup(private val appBarLayout: PodcastAppBarLayout) :
    () -> LinearLayout? {

    override fun invoke(): LinearLayout? {
        val rootView = appBarLayout.parentViewOf()
        return rootView?.findViewById(R.id.llHeaderButtonContainer)
    }
}

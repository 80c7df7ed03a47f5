/*
 * Returns the plain View with id tabsDivider from the PodcastAppBarLayout's view tree on each
 * call.
 */
package com.galtetro.app.ui.podcast.widget

import android.view.View
import com.galtetro.app.R

internal class TabsDividerLookup(private val appBarLayout: PodcastAppBarLayout) :
    () -> View {

    override fun invoke(): View {
        return appBarLayout.findViewById(R.id.tabsDivider)
    }
}

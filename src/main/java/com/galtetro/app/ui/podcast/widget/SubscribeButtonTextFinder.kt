/*
 * Finds the subscribeButtonText TextView by id inside the parentViewOf() view, or yields null when
 * that view is null.
 */
package com.galtetro.app.ui.podcast.widget

import android.widget.TextView
import com.galtetro.app.R

private class SubscribeButtonTextFinder(private val appBarLayout: PodcastAppBarLayout) : () -> TextView? {

    override fun invoke(): TextView? = appBarLayout.parentViewOf()?.findViewById(R.id.subscribeButtonText)
}

/*
 * Finds the subscribeButton LinearLayout by id inside the view that parentViewOf() returns, or
 * yields null when that view is null.
 */
package com.galtetro.app.ui.podcast.widget

import android.widget.LinearLayout
import com.galtetro.app.R

private class SubscribeButtonFinder(private val appBarLayout: PodcastAppBarLayout) : () -> LinearLayout? {

    override fun invoke(): LinearLayout? = appBarLayout.parentViewOf()?.findViewById(R.id.subscribeButton)
}

/*
 * Searches the app bar's parentViewOf() view for the MaterialButton supportButton, and yields null
 * when that view is null or has no match.
 */
package com.galtetro.app.ui.podcast.widget

import com.google.android.material.button.MaterialButton
import com.galtetro.app.R

internal class SupportButtonLookup(private val appBarLayout: PodcastAppBarLayout) :
    () -> MaterialButton? {

    override fun invoke(): MaterialButton? {
        val rootView = appBarLayout.parentViewOf()
        return rootView?.findViewById(R.id.supportButton)
    }
}

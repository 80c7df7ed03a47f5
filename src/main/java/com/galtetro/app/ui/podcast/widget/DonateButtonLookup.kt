/*
 * Returns the Button with id donateButton, searched in the PodcastAppBarLayout's view tree on each
 * call.
 */
package com.galtetro.app.ui.podcast.widget

import android.widget.Button
import com.galtetro.app.R

internal class DonateButtonLookup(private val appBarLayout: PodcastAppBarLayout) : () -> Button {

    override fun invoke(): Button {
        return appBarLayout.findViewById(R.id.donateButton)
    }
}

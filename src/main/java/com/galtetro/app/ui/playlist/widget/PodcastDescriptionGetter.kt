/*
 * Each invoke looks up the podcastDescription TextView inside the layout, or returns null if
 * absent.
 */
package com.galtetro.app.ui.playlist.widget

import android.widget.TextView
import com.galtetro.app.R

internal class PodcastDescriptionGetter(val layout: PlaylistAppBarLayout) : Function0<TextView?> {
  override fun invoke(): TextView? {
    return layout.findViewById(R.id.podcastDescription)
  }
}

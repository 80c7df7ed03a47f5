/*
 * Each invoke looks up the podcasterName TextView inside the layout, or returns null.
 */
package com.galtetro.app.ui.playlist.widget

import android.widget.TextView
import com.galtetro.app.R

internal class PodcasterNameGetter(val layout: PlaylistAppBarLayout) : Function0<TextView?> {
  override fun invoke(): TextView? {
    return layout.findViewById(R.id.podcasterName)
  }
}

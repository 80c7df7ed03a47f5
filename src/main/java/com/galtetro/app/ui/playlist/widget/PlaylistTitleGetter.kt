/*
 * Each invoke searches the layout's parentView, not the layout itself, for playlistTitle, or
 * returns null.
 */
package com.galtetro.app.ui.playlist.widget

import android.widget.TextView
import com.galtetro.app.R

internal class PlaylistTitleGetter(val layout: PlaylistAppBarLayout) : Function0<TextView?> {
  override fun invoke(): TextView? {
    return layout.parentView.findViewById(R.id.playlistTitle)
  }
}

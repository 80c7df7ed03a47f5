/*
 * Each invoke looks up the playlistImageContainer RelativeLayout inside the layout, or returns
 * null if it is absent.
 */
package com.galtetro.app.ui.playlist.widget

import android.widget.RelativeLayout
import com.galtetro.app.R

internal class PlaylistImageContainerGetter(val layout: PlaylistAppBarLayout) : Function0<RelativeLayout?> {
  override fun invoke(): RelativeLayout? {
    return layout.findViewById(R.id.playlistImageContainer)
  }
}

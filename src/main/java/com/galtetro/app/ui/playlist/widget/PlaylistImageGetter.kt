/*
 * Each invoke looks up the playlistImage view inside the layout, or returns null.
 */
package com.galtetro.app.ui.playlist.widget

import android.widget.ImageView
import com.galtetro.app.R

internal class PlaylistImageGetter(val layout: PlaylistAppBarLayout) : Function0<ImageView?> {
  override fun invoke(): ImageView? {
    return layout.findViewById(R.id.playlistImage)
  }
}

/*
 * Each invoke looks up the mosaic3 ImageView inside the layout, or returns null.
 */
package com.galtetro.app.ui.playlist.widget

import android.widget.ImageView
import com.galtetro.app.R

internal class Mosaic3Getter(val layout: PlaylistAppBarLayout) : Function0<ImageView?> {
  override fun invoke(): ImageView? {
    return layout.findViewById(R.id.mosaic3)
  }
}

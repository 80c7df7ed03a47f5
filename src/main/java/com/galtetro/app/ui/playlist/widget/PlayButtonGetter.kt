/*
 * Each invoke searches the layout's parentView, not the layout itself, for playButton, or returns
 * null.
 */
package com.galtetro.app.ui.playlist.widget

import android.widget.LinearLayout
import com.galtetro.app.R

internal class PlayButtonGetter(val layout: PlaylistAppBarLayout) : Function0<LinearLayout?> {
  override fun invoke(): LinearLayout? {
    return layout.parentView.findViewById(R.id.playButton)
  }
}

/*
 * Each invoke looks up the pagerIndicator view inside the layout, or returns null.
 */
package com.galtetro.app.ui.playlist.widget

import android.view.View
import com.galtetro.app.R

internal class PagerIndicatorGetter(val layout: PlaylistAppBarLayout) : Function0<View?> {
  override fun invoke(): View? {
    return layout.findViewById(R.id.pagerIndicator)
  }
}

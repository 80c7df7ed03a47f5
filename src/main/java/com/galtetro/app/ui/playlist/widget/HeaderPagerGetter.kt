/*
 * Each invoke looks up the headerPager PlaylistPagerHeader inside the layout, or returns null.
 */
package com.galtetro.app.ui.playlist.widget

import com.galtetro.app.R

internal  class HeaderPagerGetter(val layout: PlaylistAppBarLayout) : Function0<PlaylistPagerHeader?> {
  override fun invoke(): PlaylistPagerHeader? {
    return layout.findViewById(R.id.headerPager)
  }
}

/*
 * Each invoke looks up the followButton MaterialButton inside the layout, or returns null if
 * absent.
 */
package com.galtetro.app.ui.playlist.widget

import com.google.android.material.button.MaterialButton
import com.galtetro.app.R

internal class FollowButtonGetter(val layout: PlaylistAppBarLayout) : Function0<MaterialButton?> {
  override fun invoke(): MaterialButton? {
    return layout.findViewById(R.id.followButton)
  }
}

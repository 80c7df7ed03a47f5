/*
 * Each invoke searches the layout's parentView for the toolbar, or returns null.
 */
package com.galtetro.app.ui.playlist.widget

import androidx.appcompat.widget.Toolbar
import com.galtetro.app.R

internal class ToolbarGetter(val layout: PlaylistAppBarLayout) : Function0<Toolbar?> {
  override fun invoke(): Toolbar? {
    return layout.parentView.findViewById(R.id.toolbar)
  }
}

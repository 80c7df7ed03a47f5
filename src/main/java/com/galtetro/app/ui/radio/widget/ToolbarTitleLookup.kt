/*
 * Looks up the toolbar title within the layout's parentView, not the app bar itself, or returns
 * null.
 */
package com.galtetro.app.ui.radio.widget

import android.widget.TextView
import com.galtetro.app.R

internal class ToolbarTitleLookup(private val appBarLayout: RadioAppBarLayout) : () -> TextView? {
    override fun invoke(): TextView? = appBarLayout.parentView.findViewById(R.id.toolbarTitle)
}

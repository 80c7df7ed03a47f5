/*
 * Looks up the radio title text inside the given RadioAppBarLayout on every call, or returns null.
 */
package com.galtetro.app.ui.radio.widget

import android.widget.TextView
import com.galtetro.app.R

internal class RadioTitleLookup(private val appBarLayout: RadioAppBarLayout) : () -> TextView? {
    override fun invoke(): TextView? = appBarLayout.findViewById(R.id.radioTitle)
}

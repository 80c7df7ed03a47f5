/*
 * Looks up the header container inside the given RadioAppBarLayout on each call, returning null
 * when it is absent.
 */
package com.galtetro.app.ui.radio.widget

import androidx.constraintlayout.widget.ConstraintLayout
import com.galtetro.app.R

internal class HeaderContainerLookup(private val appBarLayout: RadioAppBarLayout) : () -> ConstraintLayout? {
    override fun invoke(): ConstraintLayout? = appBarLayout.findViewById(R.id.headerContainer)
}

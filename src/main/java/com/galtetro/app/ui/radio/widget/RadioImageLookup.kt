/*
 * Looks up the radio image inside the given RadioAppBarLayout on every call, returning null when
 * missing.
 */
package com.galtetro.app.ui.radio.widget

import android.widget.ImageView
import com.galtetro.app.R

internal class RadioImageLookup(private val appBarLayout: RadioAppBarLayout) : () -> ImageView? {
    override fun invoke(): ImageView? = appBarLayout.findViewById(R.id.radioImage)
}

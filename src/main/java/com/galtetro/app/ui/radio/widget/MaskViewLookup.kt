/*
 * Looks up the mask image inside the given RadioAppBarLayout on every call, or returns null.
 */
package com.galtetro.app.ui.radio.widget

import android.widget.ImageView
import com.galtetro.app.R

internal class MaskViewLookup(private val appBarLayout: RadioAppBarLayout) : () -> ImageView? {
    override fun invoke(): ImageView? = appBarLayout.findViewById(R.id.mask)
}

package com.galtetro.app.utils

import androidx.annotation.StringRes

/**
 * App-wide helpers called statically (Java: GaltetroUtils.x()). Holds only the members its callers
 * use so far.
 */
object GaltetroUtils {

    /** The string resource to show for [res]; the app has one set of texts, so it is [res] itself. */
    @JvmStatic
    @StringRes
    fun resolveStringRes(@StringRes res: Int): Int = res
}

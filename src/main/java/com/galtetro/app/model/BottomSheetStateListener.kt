/*
 * Callback that reports whether a bottom sheet is now expanded or collapsed.
 */
package com.galtetro.app.model

interface BottomSheetStateListener {
    fun onBottomSheetStateChanged(isExpanded: Boolean)
}

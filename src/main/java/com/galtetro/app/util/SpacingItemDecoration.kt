/*
 * Adds fixed spacing around RecyclerView items: horizontal on both sides, vertical below every
 * item, and vertical above only from position 3 on.
 */
package com.galtetro.app.util

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    private val horizontal: Int,
    private val vertical: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        itemPosition: Int,
        parent: RecyclerView
    ) {
        outRect.apply {
            left = horizontal
            right = horizontal
            bottom = vertical
            // Positions 0 to 2 get no top gap, while position 3 gets vertical.
            top = if (itemPosition > 2) vertical else 0
        }
    }
}

/*
 * Spaces the items of a horizontal RecyclerView: each item gets right spacing, the first item gets
 * a wider left inset, and the last item's right spacing can optionally be overridden.
 */
package com.galtetro.app.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HorizontalSpacingItemDecoration(
    private val spacing: Int,
    private val firstExtraSpacing: Int = 0,
    private val lastSpacing: Int = 0
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        outRect.right = spacing

        // Add firstExtraSpacing only to the first item
        if (parent.getChildAdapterPosition(view) == 0) {
            // Example: spacing 8 with firstExtraSpacing 16 gives the first item a left inset of
            // 24.
            outRect.left = spacing + firstExtraSpacing
        }

        // Applicar lastSpacing només si s'ha especificat un valor
        if (lastSpacing > 0) {
            val totalItemCount = parent.adapter?.itemCount ?: 0
            val currentPosition = parent.getChildAdapterPosition(view)
            if (currentPosition == totalItemCount - 1) {
                // This replaces the right spacing set above rather than adding to it.
                outRect.right = lastSpacing
            }
        }
    }
}

package alert.ui

import android.graphics.Rect

import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val sideSpacing: Int, private val verticalSpacing: Int, private val itemCount: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    // True when the position falls in the last row of a grid with the given span count
    private fun isLastRow(itemCount: Int, spanCount: Int, currentPosition: Int): Boolean {
        // spanCount must be positive. Example: itemCount 7 and spanCount 3 give 3 rows, so the
        // last row starts at 6.
        return currentPosition >= ((itemCount + spanCount - 1) / spanCount - 1) * spanCount
    }

    override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
        outRect.right = sideSpacing
        outRect.left = sideSpacing
        outRect.bottom = verticalSpacing
        // Positions in the first row (below spanCount) get no top spacing.
        if (position >= spanCount) outRect.top = verticalSpacing else outRect.top = 0

        // Without this guard, an itemCount of 0 would mark every position as last row.
        if (itemCount > 0 && isLastRow(itemCount, spanCount, position)) {
            outRect.bottom = 0
        }
    }
}

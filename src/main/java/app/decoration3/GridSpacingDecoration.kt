/*
 * Gives each grid cell a left offset that depends on its column, a bottom gap, and a top gap on
 * the first row. Positions in excludedPositions get no offsets and are left out of the column
 * count, so the cells after them keep their columns. All gaps are fixed in the constructor from
 * the screen width, space and columnCount.
 */
package app.decoration3

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galtetro.app.R
import com.galtetro.app.util.AppLog

class GridSpacingDecoration(context: Context, private val columnCount: Int, space: Int, screenWidth: Int? = null, private val excludedPositions: List<Int>? = null) : RecyclerView.ItemDecoration() {
    private val screenWidth: Int = screenWidth.takeIf { it != null && it != 0 } ?: context.resources.displayMetrics.widthPixels
    /**
     * Worked example with width 1080, space 300 and 3 columns: (1080 - 900) / 4 = 45. Then
     * smallSpace = 360 - 300 - 45 = 15 and smallSpace2 = 360 - 300 - 30 = 30. This gives left
     * offsets of 45, 30 and 15 for columns 0, 1 and 2.
     */
    private var horizontalSpacing: Int = (this.screenWidth - space * columnCount) / (columnCount + 1)
    private var topSpacing: Int = context.resources.getDimensionPixelSize(R.dimen.large_xpadding)
    private var bottomSpacing: Int = context.resources.getDimensionPixelSize(R.dimen.padding_22dp)
    private val smallSpace: Int = this.screenWidth / columnCount - space - horizontalSpacing
    private val smallSpace2: Int = this.screenWidth / columnCount - space - (horizontalSpacing - smallSpace)
    private fun getAdjustedPosition(position: Int): Int {
        // Each excluded position below this one shifts it back by one; with [0, 5], position 7
        // becomes 5.
        val itemsBefore = excludedPositions?.filter { it < position }?.size ?: 0
        return position - itemsBefore
    }
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        AppLog.debug("positionn getItemOffsets ${excludedPositions?.joinToString { it.toString() }}")
        if (excludedPositions?.contains(position) == true) {
            // no-op: excluded positions get no offsets
        } else {
            val adjustedPosition = getAdjustedPosition(position)
            // An unattached view reports -1, which lands here and gets no offsets.
            if (adjustedPosition < 0) {
                // no-op: position outside the grid
            } else {
                val column = adjustedPosition % columnCount
                if (column == 0) {
                    // First column left offset
                    outRect.left = horizontalSpacing
                } else if (column == 1) {
                    // Second column left offset
                    outRect.left = horizontalSpacing - smallSpace
                } else if (column > 1) {
                    // Remaining columns left offset
                    outRect.left = horizontalSpacing - smallSpace2
                }
                if (adjustedPosition < columnCount) {
                    // Special top spacing on first row
                    if (excludedPositions.isNullOrEmpty())
                        outRect.top = topSpacing
                }
                // Padding at botton for all
                outRect.bottom = bottomSpacing
            }
        }
    }
}

package app.decoration3

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ext.getAttrColor
import adapter.DataAdapter
import com.galtetro.app.R
import dynamiccontent.DynamicItem
import dynamiccontent.DynamicSectionItem

/**
 * Decoration to give bottom spacing to the last item and to alert items, and to draw a line
 * below each dynamic item that is followed by another dynamic row.
 * @property adapter The adapter whose data decides the decoration of each item
 */
class ListDividerDecoration(context: Context, private val adapter: DataAdapter<*>) : RecyclerView.ItemDecoration() {

    private val paint: Paint = Paint()
    private val resources = context.resources

    /**
     * Initializes colors.
     */
    init {
        paint.strokeWidth = resources.getDimension(R.dimen.home_border)
        paint.style = Paint.Style.STROKE
        paint.color = context.getAttrColor(R.attr.colorComDividerCell)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Positions are compared directly with adapter data indices, so the data must line up with
        // adapter positions.
        val index = parent.getChildAdapterPosition(view)

        //For last item on the list change margin to bottom
        if (index == adapter.data.size - 1) {
            // A bottom-only offset pushes the final row away from the list end.
            outRect.set(0, 0, 0, resources.getDimensionPixelSize(R.dimen.large_xmpadding))
        }

        // This check comes after the last-item rule, so an AlertItem at the end gets the alert
        // margin instead of large_xmpadding.
        if (isHeaderItem(index)) {
            outRect.set(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dynamic_alert_item_bottom_margin))
            return
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val index = parent.getChildAdapterPosition(child)

            // A line is drawn only between two consecutive dynamic rows. The last row never gets
            // one because the next lookup is null.
            if (adapter.data.getOrNull(index) is DynamicItem) {
                if (isFollowedByRow(index)) {
                    drawDivider(canvas, child)
                }
            }
        }
    }

    /**
     * Draws a divider line on the bottom of the list item
     * @property canvas the canvas used to draw the line.
     * @property view the Item in the RecyclerView of the line draw below.
     */
    private fun drawDivider(canvas: Canvas, view: View) {
        val parent = view.parent as View
        // Both ends are inset by 1.75 times the child's padding. For example, 16px of padding on a
        // 1080px parent draws from x=28 to x=1052.
        canvas.drawLine(
            (view.paddingLeft * 1.75f),
            view.bottom.toFloat(),
            (parent.width - view.paddingRight * 1.75f),
            view.bottom.toFloat(),
            paint
        )
    }

    /**
     * Determines if the next item in the list is an **DynamicItem** and is type isn't AlertItem.
     * In this case we want to be exclusive of AlertItem header
     *
     * @param i The index in the list.
     * @return A boolean flag indicating if is the case or not.
     */
    private fun isFollowedByRow(i: Int): Boolean {
        val next = adapter.data.getOrNull(i + 1)
        // An AlertItem below a row suppresses the line, so a divider never runs straight into an
        // alert header.
        return next is DynamicItem && next !is DynamicSectionItem.AlertItem
    }

    /**
     * Determines if the item in the list is an **AlertItem** or not.
     * @param i The index in the list.
     * @return A boolean flag indicating if is the case or not.
     */
    private fun isHeaderItem(i: Int): Boolean {
        // Outside the data this is null, so the item is not treated as a header.
        val next = adapter.data.getOrNull(i)
        return next is DynamicSectionItem.AlertItem
    }
}

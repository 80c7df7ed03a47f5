/*
 * Draws a divider under each dynamic item that is followed by another dynamic item other than an
 * alert. No line separates an item from an alert below it or from a following non-dynamic row. It
 * draws in onDraw over the attached children, using the adapter position of each to look up its
 * data.
 */
package app.decoration3

import adapter.DataAdapter
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ext.getAttrColor
import com.galtetro.app.R
import dynamiccontent.DynamicItem
import dynamiccontent.DynamicSectionItem

class SectionDividerDecoration(context: Context, private val adapter: DataAdapter<*>) : RecyclerView.ItemDecoration() {
    
    private val resources = context.resources
    private val dividerPaint = Paint().apply {
        strokeWidth = resources.getDimension(R.dimen.home_border)
        style = Paint.Style.STROKE
        color = context.getAttrColor(R.attr.colorComDividerCell)
    }
    
    private fun drawDivider(canvas: Canvas, view: View) {
        // Spans the parent's width minus the child's own padding, along the child's bottom edge.
        canvas.drawLine((view.paddingLeft).toFloat(), view.bottom.toFloat(), ((view.parent as View).width - view.paddingRight).toFloat(), view.bottom.toFloat(), dividerPaint)
    }
    
    private fun shouldDrawDivider(position: Int): Boolean {
        // At the last position the next lookup is null, so the final item never gets a divider.
        val nextItem = adapter.data.getOrNull(position + 1)
        return nextItem is DynamicItem && nextItem !is DynamicSectionItem.AlertItem
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            val item = adapter.data.getOrNull(position) ?: continue
            if (item is DynamicItem && shouldDrawDivider(position)) {
                drawDivider(canvas, child)
            }
        }
        
    }
}

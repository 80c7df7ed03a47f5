/*
 * Draws cell borders behind every visible child of a RecyclerView: a horizontal line along each
 * child's bottom edge running to the parent's right side, and a vertical line along its left edge.
 * The paint is set up once from a dimension and a theme color, and onDraw reuses it for every
 * child on each frame.
 */
package app.decoration2

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galtetro.app.R
import app.ext.getAttrColor

class DividerDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    private val paint: Paint
    private val resources: Resources = context.resources

    init {
        paint = Paint()
        // STROKE style with this width makes drawLine produce lines as thick as the home border
        // dimension.
        paint.strokeWidth = resources.getDimension(R.dimen.home_border)
        paint.style = Paint.Style.STROKE
        paint.color = context.getAttrColor(R.attr.colorComDividerCell)
    }

    private fun drawDividers(canvas: Canvas, view: View) {
        val parent = view.parent as View
        val recyclerView = parent as? RecyclerView
        recyclerView?.getChildAdapterPosition(view)
        recyclerView?.adapter?.itemCount
        canvas.drawLine(view.left.toFloat(), view.bottom.toFloat(), parent.width.toFloat(), view.bottom.toFloat(), paint)
        canvas.drawLine(view.left.toFloat(), view.top.toFloat(), view.left.toFloat(), view.bottom.toFloat(), paint)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val childAt = parent.getChildAt(i)
            drawDividers(c, childAt)
        }
    }
}

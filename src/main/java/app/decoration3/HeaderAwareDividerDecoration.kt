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

/**
 * Clase para usar con superAdapters que pueden tener items además de los headers
 */
class HeaderAwareDividerDecoration(
    private val context: Context,
    private val spacingResId: Int,
    private var adapter: DataAdapter<*>?,
    private val enableDivider: (adapterPosition: Int) -> Boolean
) : RecyclerView.ItemDecoration() {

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

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            // Positions are shifted so the first non-header item is 0. Headers and NO_POSITION
            // therefore reach enableDivider as negative values.
            val adapterPosition = parent.getChildAdapterPosition(child) - getHeaderCount()

            if (enableDivider(adapterPosition)) {
                drawDivider(canvas, child)
            }
        }
    }

    private fun drawDivider(canvas: Canvas, view: View) {
        val parent = view.parent as View
        // If the parent is not a RecyclerView the position is -1, which is below any header count,
        // so nothing is drawn.
        val recyclerView = parent as? RecyclerView
        val adapterPosition = recyclerView?.getChildAdapterPosition(view) ?: -1

        // This uses the raw position, so header rows never get a line even when enableDivider
        // accepts them.
        if (adapterPosition < getHeaderCount()) { //be sure is not drawing a line on header
            return
        }

        val lineAdapterPositionAux = adapterPosition - getHeaderCount()

        val totalItems = recyclerView?.adapter?.itemCount ?: 0
        val isLastItemOfList = (lineAdapterPositionAux == totalItems - 1)
        if (isLastItemOfList) {
            return//we don't need to put a line in the last card
        }

        // The spacing is read on every draw, so a dimension that changes with configuration is
        // picked up without rebuilding the decoration.
        val spacing = context.resources.getDimensionPixelSize(spacingResId)
        // A child with no padding falls back to spacing, so the inset is padding + spacing. With
        // spacing 16px, zero padding starts the line at 32px and padding 8px starts it at 24px.
        val paddingLeft = if (view.paddingLeft > 0) view.paddingLeft.toFloat() else spacing.toFloat()
        val paddingStart = if (view.paddingRight > 0) view.paddingRight.toFloat() else spacing.toFloat()
        val paddingX = paddingLeft + spacing
        val paddingXEnd = paddingStart + spacing

        //draw the line
        canvas.drawLine(
            paddingX,
            view.bottom.toFloat() + (spacing / 2),
            (parent.width - paddingXEnd),
            view.bottom + (spacing / 2).toFloat(),
            paint
        )
    }


    /**
     * With a null adapter there are no headers and every row counts as an item.
     */
    private fun getHeaderCount() = adapter?.headersCount ?: 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapterPosition = parent.getChildAdapterPosition(view) - getHeaderCount()

        if (adapterPosition < 0) return // header items get no offset

        val spacing = context.resources.getDimensionPixelSize(spacingResId)

        // Only the first item gets a top offset; later gaps come from the previous item's bottom,
        // so rows are separated by one spacing. The divider drawn at bottom + spacing / 2 (integer
        // division, 15px gives 7px) sits in the middle of that gap.
        if (adapterPosition == 0) {
            outRect.top = spacing  //this is for the first item after the headers
        }

        outRect.left = spacing
        outRect.right = spacing
        outRect.bottom = spacing
    }
}

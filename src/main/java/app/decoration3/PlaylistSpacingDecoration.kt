/*
 * Spaces a search results list by item type and draws a divider line under each audio or playlist
 * row. getItemOffsets gives playlist carousels a gap above and below and leaves audio rows and
 * audio sections flush. Every other item gets a bottom gap, including positions with no data.
 * onDraw runs before the children are drawn, walks only the attached children and looks each one
 * up in adapter.data.
 */
package app.decoration3

import adapter.DataAdapter
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ext.getAttrColor
import app.home.SelectableAudioView
import com.galtetro.app.R
import com.galtetro.app.model.search.SearchItemView

class PlaylistSpacingDecoration(context: Context, private val adapter: DataAdapter<*>) : RecyclerView.ItemDecoration() {
    
    private val resources = context.resources
    private val dividerPaint = Paint().apply {
        strokeWidth = resources.getDimension(R.dimen.home_border)
        style = Paint.Style.STROKE
        color = context.getAttrColor(R.attr.colorComDividerCell)
    }
    
    private fun drawDivider(canvas: Canvas, view: View) {
        // The line sits on the child's bottom edge and is inset at each end by twice the child's
        // own padding, measured against the width of its parent.
        canvas.drawLine((view.paddingLeft * 2).toFloat(), view.bottom.toFloat(), ((view.parent as View).width - (view.paddingRight * 2)).toFloat(), view.bottom.toFloat(), dividerPaint)
    }

    private fun isFollowedByPlaylist(position: Int): Boolean {
        val next = adapter.data.getOrNull(position + 1)
        return next is SelectableAudioView || next is SearchItemView.Playlist
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val viewPosition = adapter.data.getOrNull(position)
        // Read from resources on every call rather than kept like the paint.
        val space = resources.getDimensionPixelSize(R.dimen.content_mpadding)

        when (viewPosition) {
            is SearchItemView.PlaylistCarousel -> outRect.set(0, space, 0, space)
            is SelectableAudioView -> {
                //Do nothing
            }
            is SearchItemView.AudioSection -> {
                //Do nothing
            }
            else -> outRect.set(0, 0, 0, space)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val childPosition = parent.getChildAdapterPosition(child)
            val item = adapter.data.getOrNull(childPosition)

            if (item !is SelectableAudioView && item !is SearchItemView.Playlist) continue

            if (isFollowedByPlaylist(childPosition)) {
                drawDivider(canvas, child)
            } else {
                drawDivider(canvas, child)
            }

        }

    }
}

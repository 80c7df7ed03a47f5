/*
 * Draws separator lines in a RecyclerView of queue items, reading item types from the adapter's
 * data list. A visible row gets a line under it only when it is a NextAudioItem or a SimilarRadio
 * and the next data item is a NextAudioItem. The line runs from paddingLeft to the parent's full
 * width along the row's bottom edge, using a stroke paint set up once in init.
 */
package app.queue.decoration

import adapter.DataAdapter
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.queue.model.AudioQueueItem
import app.radio2.RadioSimilarItem as RadioSection
import com.galtetro.app.R

class QueueSeparatorDecoration(context: Context, private val adapter: DataAdapter<*>) : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {

    private val resources: Resources = context.resources
    private val paddingLeft: Int
    private val paint = Paint()

    init {
        paint.strokeWidth = resources.getDimension(R.dimen.home_border)
        paint.style = Paint.Style.STROKE
        paint.color = ResourcesCompat.getColor(resources, R.color.queue_separator, context.theme)
        paddingLeft = resources.getDimensionPixelSize(R.dimen.audio_queue_padding_left)
    }

    private fun drawSeparator(canvas: Canvas, view: View) {
        // The row's parent is the RecyclerView, so its width gives the line's right end.
        val parent = view.parent as View
        canvas.drawLine(paddingLeft.toFloat(), view.bottom.toFloat(), parent.width.toFloat(), view.bottom.toFloat(), paint)
    }

    /**
     * getOrNull gives null past the end, so the last item never gets a line.
     */
    private fun hasSeparatorAfter(pos: Int) = adapter.data.getOrNull(pos + 1) is AudioQueueItem.NextAudioItem

    override fun onDraw(c: Canvas, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // A row with no adapter position yields -1, which getOrNull maps to null, so no line
            // is drawn for it.
            val pos = parent.getChildAdapterPosition(child)
            val item = adapter.data.getOrNull(pos)
            if (item is AudioQueueItem.NextAudioItem || item is RadioSection.SimilarRadio) {
                if (hasSeparatorAfter(pos)) drawSeparator(c, child)
            }
        }
    }
}

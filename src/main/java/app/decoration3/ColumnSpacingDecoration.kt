/*
 * Adds horizontal gaps around the items of a RecyclerView row. Unpinned StoryGroup items get a
 * right gap of spacing. The first item gets spacing plus extraLeftSpacing on its left. A positive
 * lastColumnSpacing replaces the right gap of the last item.
 */
package app.decoration3

import adapter.DataAdapter
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import dynamiccontent.StoryGroup

class ColumnSpacingDecoration(private val spacing: Int, private val extraLeftSpacing: Int, private val lastColumnSpacing: Int, private val adapter: DataAdapter<*>): RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        val position = parent.getChildAdapterPosition(view)
        val storyGroup = adapter.data.getOrNull(position)

        if(storyGroup is StoryGroup && !storyGroup.isPinned) {
            outRect.right = spacing
        }

        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.left = spacing + extraLeftSpacing
        }

        // Checked after the pinned rule, so it overrides that right gap; zero or less keeps the
        // gap set above.
        if (lastColumnSpacing > 0) {
            val lastItemPosition = (parent.adapter?.itemCount ?: 0) - 1
            if (parent.getChildLayoutPosition(view) == lastItemPosition){
                outRect.right = lastColumnSpacing
            }
        }
    }
}

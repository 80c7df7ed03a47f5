/*
 * Limits ItemTouchHelper to vertical drag reordering of view holders that implement
 * SwipeableHolder, and reports each move and the end of each gesture to a SwipeListener.
 * getMovementFlags and canDropOver decide which rows take part. onMove passes adapter positions to
 * the listener. onChildDraw clamps the drawn offset so a row stays inside the list and never
 * slides past a neighbour that cannot be reordered. Long-press dragging is off, so a drag has to
 * be started through ItemTouchHelper.startDrag, and clearListener stops all further callbacks.
 */
package com.galtetro.app.ui.player.widget

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Handles drag-to-reorder on [RecyclerView] elements.
 */
class DragSwipeCallback(
        dragDirs: Int, swipeDirs: Int, private var listener: SwipeListener?) : ItemTouchHelper.SimpleCallback(
        dragDirs, swipeDirs) {

    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder): Boolean {
        // Rows of different view types never swap; returning false leaves the adapter untouched
        // and the listener uncalled.
        if (viewHolder.itemViewType != target.itemViewType) {
            return false
        }
        listener?.onItemMoved(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Swiping is not enabled by the movement flags, so there is nothing to handle here.
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView,
                             viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int,
                             isCurrentlyActive: Boolean) {
        // A var shadows the parameter so the offset can be clamped before it is passed to super.
        var dY = dY
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fades the row as it travels: a swipe of half the list width gives alpha 0.5, and a
            // full width gives 0.
            val alpha = 1 - Math.abs(dX) / recyclerView.width
            viewHolder.itemView.alpha = alpha
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            val top = viewHolder.itemView.top + dY
            val bottom = top + viewHolder.itemView.height
            // Clamps to the list bounds: for a row with top 100 and height 50 in a list 300 high,
            // a dY of 200 gives a bottom of 350, so dY becomes 300 - 50 - 100 = 150.
            if (top < 0) {
                dY = 0f
            } else if (bottom > recyclerView.height) {
                dY = (recyclerView.height - viewHolder.itemView.height - viewHolder.itemView.top).toFloat()
            }
            if (dY < 0) {
                val index = viewHolder.adapterPosition - 1
                // Upward movement is cancelled when there is no row above or the row above is not
                // a SwipeableHolder; a neighbour that is not laid out yields null and also blocks.
                if (index < 0 || recyclerView.findViewHolderForAdapterPosition(index) !is SwipeableHolder) {
                    dY = 0f
                }
            } else if (dY > 0) {
                val index = viewHolder.adapterPosition + 1
                if (index < 0 || index >= recyclerView.adapter?.itemCount ?: 0 || recyclerView.findViewHolderForAdapterPosition(
                                index) !is SwipeableHolder) {
                    dY = 0f
                }
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun getMovementFlags(recyclerView: RecyclerView,
                                  viewHolder: RecyclerView.ViewHolder): Int {
        // Returning 0 makes ItemTouchHelper ignore the row entirely, and the swipe directions are
        // always 0.
        if (viewHolder !is SwipeableHolder) return 0
        return ItemTouchHelper.Callback.makeMovementFlags(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Runs once the drag settles or is cancelled, after super has reset the row's view state.
        listener?.onInteractionEnded()
    }

    override fun canDropOver(recyclerView: RecyclerView,
                             current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return target is SwipeableHolder
    }


    /**
     * Clear reference to listener.
     */
    fun clearListener() {
        listener = null
    }

    /**
     * Swipe action listener interface. To be implemented by clients.
     */
    interface SwipeListener {
        fun onItemMoved(fromPosition: Int, toPosition: Int)
        fun onItemSwiped(viewHolder: RecyclerView.ViewHolder)
        fun onInteractionEnded()

        /**
         * Define if swipe action can be done.
         *
         * @return True if swipe action can be done, false otherwise.
         */
        fun canSwipe(): Boolean
    }


    /**
     * Interface that can be implemented by swipeable [RecyclerView.ViewHolder]s.
     */
    interface SwipeableHolder
}

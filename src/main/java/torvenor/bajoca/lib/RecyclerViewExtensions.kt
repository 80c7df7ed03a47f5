package torvenor.bajoca.lib

import android.util.TypedValue
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.addPositionVisibilityChanged(position: Int, listener: (isVisible: Boolean) -> Unit) {
    if (layoutManager !is LinearLayoutManager) throw IllegalArgumentException("Layout manager must be LinearLayoutManager")
    // lManager is captured here, so a layout manager set later is not consulted.
    val lManager = layoutManager as LinearLayoutManager
    this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        /** cache */
        var isPositionVisible: Boolean? = null

        var lastCheck: Long = System.currentTimeMillis()

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            // Uses partially visible bounds, so an item with any pixel on screen counts as
            // visible.
            val isVisible: Boolean = !(lManager.findFirstVisibleItemPosition() > position || lManager.findLastVisibleItemPosition() < position)

            if (isVisible != isPositionVisible) {
                listener(isVisible)
                isPositionVisible = isVisible
            }

            lastCheck = System.currentTimeMillis()
        }
    })
}

fun RecyclerView.improveHorizontalScroll() {
    this.addOnItemTouchListener(TouchListener())
}

fun RecyclerView.fixClickWhenScrolling() {
    this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            // Stopping as soon as a fling starts settling removes its momentum, so the list halts
            // when the finger lifts.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) recyclerView.stopScroll()
        }
    })
}

fun RecyclerView.isLastItemVisible(): Boolean =
    if (layoutManager !is LinearLayoutManager) {
        TODO("Not implemented. Required LinearLayout Manager")
    } else {
        (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() == ((adapter?.itemCount ?: 0) - 1)
    }

fun RecyclerView.isFirstItemVisible(): Boolean =
    if (layoutManager !is LinearLayoutManager) {
        TODO("Not implemented. Required LinearLayout Manager")
    } else {
        (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 0
    }

/**
 * until position isn't visible it will scroll, or until the list can't scroll further that way
 */
fun RecyclerView.customScrollToPosition(position: Int, dp: Float = 6f) {
    // Converts dp to pixels and truncates: 6 dp at a density of 3 gives 18 px per step.
    val pixel =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, this.resources.displayMetrics
        ).toInt()

    // Scrolls one fixed step at a time (downward for a positive dp, upward for a negative one) until
    // the item is completely visible or the list reaches its end in that direction.
    repeatWhile(
        condition = {
            !this.isPositionVisible(position) && canScrollVertically(pixel)
        },
        block = {
            scrollBy(0, pixel)
        }
    )
}

fun RecyclerView.isPositionVisible(position: Int): Boolean {
    return if (layoutManager !is LinearLayoutManager) {
        TODO("Not implemented. Required LinearLayout Manager")
    } else {
        val firstItem = (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        val lastItem = (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()

        // Tests an inclusive range of completely visible positions, so a partially cut-off item
        // counts as not visible.
        firstItem <= position && lastItem >= position
    }
}

package extensions

import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

/**
 * Keeps the user from collapsing or expanding the app bar by dragging it (the content below still
 * scrolls it). Without an AppBarLayout.Behavior the app bar stays draggable.
 */
fun AppBarLayout.disableDragging() {
    val params = layoutParams as? CoordinatorLayout.LayoutParams ?: return
    (params.behavior as? AppBarLayout.Behavior)?.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
        override fun canDrag(appBarLayout: AppBarLayout): Boolean = false
    })
}

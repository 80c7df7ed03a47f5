/*
 * Checks whether a view can scroll vertically in either direction.
 */
package app.util

import android.view.View

internal fun View.canScroll(): Boolean {
    return this.canScrollVertically(1) || this.canScrollVertically(-1)
}

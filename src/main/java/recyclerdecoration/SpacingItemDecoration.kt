package recyclerdecoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Add space between elements of the RecyclerView.
 *
 * @param context a valid context holder.
 * @param spacingRes how much space will be padded in resources dimen dp.
 */
class SpacingItemDecoration(context: Context, @DimenRes spacingRes: Int) : RecyclerView.ItemDecoration() {

    /**
     * Value in pixels of how many dp to pad in [spacingRes]
     */
    private val spacing = context.resources.getDimension(spacingRes)
        .toInt()

    /**
     * Retrieve any offsets for the given item. Each field of outRect specifies the number
     * of pixels that the item view should be inset by, similar to padding or margin.
     *
     * Here the left and right sides are padded with the configured spacing.
     */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Spacing is whole pixels, because the float from getDimension is truncated, so 5dp at
        // density 2.625 gives 13. Both sides get it, so two neighbours sit twice the spacing
        // apart, and top and bottom stay zero.
        outRect.left = spacing
        outRect.right = spacing
    }
}

package app.decoration3

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Decoration to give spacing on top and sides. To keep it simple only parameters
 * for to for spacing reference are used
 * In order to adapt this to your necessities you can add more spacing parameters
 * like bottom spacing and giver logic to when to use the parameters
 * In the actual constructor the bottom spacing has same value as top spacing,
 * so we only use the top spacing dimension
 *
 * @property topSpacingResId The top and bottom space to give in
 * @property sideSpacingResId The left and right space to give in
 */
class SpacingDecoration(
    private val context: Context,
    @DimenRes private val topSpacingResId: Int,
    @DimenRes private val sideSpacingResId: Int
) : RecyclerView.ItemDecoration() {

    private val resources = context.resources

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapterPosition = parent.getChildAdapterPosition(view)
        // The top resource is also used for the bottom offset.
        val spacingTop = context.resources.getDimensionPixelSize(topSpacingResId)
        val spacingSides = context.resources.getDimensionPixelSize(sideSpacingResId)

        // Only position 0 gets a top offset, so with 8px every row is 8px apart and the first also
        // has 8px above it.
        if (adapterPosition == 0) {
            outRect.top = spacingTop
        }
        //in this case I'll use the same spacing for bottom as for top
        outRect.left = spacingSides
        outRect.right = spacingSides
        outRect.bottom = spacingTop
    }
}

package app.decoration3

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import adapter.DataAdapter
import com.galtetro.app.R
import dynamiccontent.DynamicItem

/**
 * Decoration to give left and right padding to dynamic Items
 */
class MinPaddingDecoration(context: Context, private val adapter: DataAdapter<*>) : RecyclerView.ItemDecoration() {

    private val resources = context.resources

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapterPosition = parent.getChildAdapterPosition(view)
        val it = adapter.data.getOrNull(adapterPosition)

        // Only DynamicItem rows get the symmetric horizontal padding. A null lookup, such as
        // NO_POSITION, leaves the rect unchanged.
        if (it is DynamicItem) {
            val padding = resources.getDimensionPixelSize(R.dimen.min_padding)

            //here the padding will be applied to DynamicItem
            outRect.set(padding, 0, padding, 0)
        }
    }
}

/*
 * A RecyclerView adapter base that diffs each submitted list in the background with
 * AsyncListDiffer and forwards the resulting insert, remove, change and move events to itself.
 * Every position is shifted by getHeadersCount(), so header rows above the list are left
 * untouched. Subclasses supply the header count and the RecyclerView.
 */
package adapter

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

@Suppress("TooManyFunctions")
abstract class DiffAdapter<T : Any, VH : RecyclerView.ViewHolder> protected constructor(
    diffCallback: DiffUtil.ItemCallback<T>
) : RecyclerView.Adapter<VH>() {

    /**
     * The differ uses the given item callback and reports list-relative positions through
     * AdapterListUpdates, which adds the header offset.
     */
    private val differ: AsyncListDiffer<T> = AsyncListDiffer(
        AdapterListUpdates(this),
        AsyncDifferConfig.Builder(diffCallback).build()
    )

    abstract fun getHeadersCount(): Int
    abstract fun getRecyclerView(): RecyclerView?

    fun submitList(list: List<T?>?) {
        differ.submitList(list)
    }

    inner class AdapterListUpdates(private val adapter: RecyclerView.Adapter<*>) : ListUpdateCallback {

        override fun onInserted(position: Int, count: Int) {
            // The header count is added so list positions map to adapter rows. For example, with 2
            // headers, an insert at list position 0 notifies adapter position 2.
            adapter.notifyItemRangeInserted(position + getHeadersCount(), count)
        }

        override fun onRemoved(position: Int, count: Int) {
            adapter.notifyItemRangeRemoved(position + getHeadersCount(), count)
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            adapter.notifyItemRangeChanged(position + getHeadersCount(), count, payload)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            // Keep the layout manager's scroll state across the move notification.
            val state = getRecyclerView()?.layoutManager?.onSaveInstanceState()
            adapter.notifyItemMoved(fromPosition + getHeadersCount(), toPosition + getHeadersCount())
            getRecyclerView()?.layoutManager?.onRestoreInstanceState(state)
        }
    }
}

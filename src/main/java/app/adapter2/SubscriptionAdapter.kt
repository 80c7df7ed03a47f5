/*
 * Shows a fixed header row followed by one selectable row per SelectSubscriptionView, so every
 * adapter position is the list index plus one. updateItems is the only way the rows change: it
 * diffs the old list against the new one, swaps the backing list, and then reports the changes
 * shifted past the header. Taps on rows reach the callback through SelectSubscriptionViewHolder,
 * which also receives the image loader and context.
 */
package app.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.galtetro.app.R
import com.galtetro.app.model.SelectSubscriptionView
import imageloader.ImageLoader
import viewholder2.SelectSubscriptionViewHolder

class SubscriptionAdapter(
    private val callback: (item: SelectSubscriptionView) -> Unit,
    private val imageLoader: ImageLoader,
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list owned by the adapter. It excludes the header, so its size is always
     * getItemCount() minus one.
     */
    private val items = ArrayList<SelectSubscriptionView>()

    companion object {
        // These view type ids are arbitrary, and the code only relies on the two being different.
        private const val SUBSCRIPTION_HEADER = 45645
        private const val CHECKEABLE_SUBSCRIPTION = 65875
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
    class SubscriptionDiffCallback(private val oldList: List<SelectSubscriptionView>, private val newList: List<SelectSubscriptionView>) : DiffUtil.Callback() {

        override fun getNewListSize(): Int = newList.size
        override fun getOldListSize(): Int = oldList.size

        /**
         * Rows are matched by subscription id, so a row whose other fields change is reported as
         * changed rather than removed and inserted again.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].subscription.id == newList[newItemPosition].subscription.id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Uses the equals of SelectSubscriptionView, so a row that compares equal is not
            // rebound.
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }

    fun updateItems(newItems: List<SelectSubscriptionView>) {
        // The diff must be calculated before items is cleared, because the callback reads the live
        // items list and not a copy.
        val diffCallback = SubscriptionDiffCallback(items, newItems)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        items.clear()
        items.addAll(newItems)
        // The diff counts list positions; adapter positions are one more because of the header.
        diffResult.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(position + 1, count)
            override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position + 1, count)
            override fun onMoved(fromPosition: Int, toPosition: Int) = notifyItemMoved(fromPosition + 1, toPosition + 1)
            override fun onChanged(position: Int, count: Int, payload: Any?) = notifyItemRangeChanged(position + 1, count, payload)
        })
    }

    /**
     * An empty list still yields one row, which is the header.
     */
    override fun getItemCount() = items.count() + 1

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            SUBSCRIPTION_HEADER
        } else {
            CHECKEABLE_SUBSCRIPTION
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SelectSubscriptionViewHolder -> holder.bind(items[position - 1]) //-1 because position 0 is the header...
        }
    }

    /**
     * Any view type other than CHECKEABLE_SUBSCRIPTION inflates the header.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        CHECKEABLE_SUBSCRIPTION -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.select_subscription_row, parent, false)
            SelectSubscriptionViewHolder(view, callback, imageLoader, context)
        }
        else -> {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.header_subs_add_list_sm, parent, false)
            HeaderViewHolder(view)
        }
    }
}

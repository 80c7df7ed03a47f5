/*
 * Shows plus items in a RecyclerView. Podcast items get a podcast holder that is told the premium
 * state, and all other items get a placeholder holder. Both holders forward clicks to the
 * callback. New lists are diffed by key and then by content, so only changed rows are updated.
 */
package app.premium3

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.dorvotor.view.PlaceholderViewHolder
import app.dorvotor.view.PodcastViewHolder
import premium.PlusItem
import premium.PlusItem.PodcastPlusItem
import premium.PlusItem.RandomPlusItem
import com.galtetro.app.R

class PodcastPlusAdapter(private val callback: (PlusItem) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Only distinctness matters, because getItemViewType returns these and onCreateViewHolder
         * compares against the podcast one.
         */
        const val RANDOM_PLUS_ITEM = 45645
        const val PODCAST_PLUS_ITEM = 65875
    }

    private val items: MutableList<PlusItem> = mutableListOf()
    /**
     * Read at bind time, so a change reaches only rows bound afterwards.
     */
    private var premium: Boolean = true

    fun updateItems(newItems: List<PlusItem>) {
        // Computed synchronously before items is cleared, because the callback reads this same
        // mutable list as its old list.
        val diffResult = DiffUtil.calculateDiff(PodcastPlusDiffCallback(items, newItems))
        items.clear()
        items.addAll(newItems)
        // Dispatched only after the backing list is replaced, so the notified positions match what
        // getItemCount and binding now see.
        diffResult.dispatchUpdatesTo(this)
    }

    fun setPremium(premium: Boolean) {
        this.premium = premium
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int =
        if (items[position] is PodcastPlusItem) PODCAST_PLUS_ITEM
        else RANDOM_PLUS_ITEM

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is PodcastViewHolder -> holder.bind(item as PodcastPlusItem, premium)
            is PlaceholderViewHolder -> holder.bind(item as RandomPlusItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == PODCAST_PLUS_ITEM) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_galtetro_plus_podcast, parent, false)
            PodcastViewHolder(view, callback)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_placeholder_podcast, parent, false)
            PlaceholderViewHolder(view, callback)
        }
    }

    private class PodcastPlusDiffCallback(
        private val oldItems: List<PlusItem>,
        private val newItems: List<PlusItem>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldItems[oldItemPosition] == newItems[newItemPosition]

        /**
         * Equal keys mark the same row, possibly moved. areContentsTheSame then uses full equality
         * to decide whether that row is rebound.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = oldItems[oldItemPosition].key == newItems[newItemPosition].key
    }
}

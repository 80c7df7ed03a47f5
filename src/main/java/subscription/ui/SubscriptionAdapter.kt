/*
 * RecyclerView adapter for subscription rows. It keeps its own item list and creates one
 * SubscriptionViewHolder per row, sharing the click callback, image loader and context with it.
 * New lists are applied through DiffUtil so that only changed rows are redrawn.
 */
package subscription.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.MultisubscriptionRowBinding
import com.galtetro.app.model.MultiSubscriptionView
import imageloader.ImageLoader

class SubscriptionAdapter(
    private val callback: (MultiSubscriptionView) -> Unit,
    private val imageLoader: ImageLoader,
    private val context: Context
) : RecyclerView.Adapter<SubscriptionViewHolder>() {

    /**
     * Public and mutable; changing it directly skips the diff and the change notifications, so
     * updateItems is the path that keeps the views in step.
     */
    val items: MutableList<MultiSubscriptionView> = ArrayList()

    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        return SubscriptionViewHolder(
            MultisubscriptionRowBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            callback,
            imageLoader,
            context
        )
    }

    fun updateItems(newItems: List<MultiSubscriptionView>) {
        // The diff must be computed while items still holds the old contents. It is dispatched
        // only after the swap, so the adapter reports the new sizes when the updates arrive.
        val result = DiffUtil.calculateDiff(DiffCallback(items, newItems))
        items.clear()
        items.addAll(newItems)
        result.dispatchUpdatesTo(this)
    }

    class DiffCallback(
        private val oldList: List<MultiSubscriptionView>,
        private val newList: List<MultiSubscriptionView>
    ) : DiffUtil.Callback() {
        /**
         * Rows are matched by podcast id, so the same podcast at a new position counts as a move
         * rather than a remove and an insert.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition].podcast.id == newList[newItemPosition].podcast.id

        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        /**
         * Content equality uses equals on the whole item; a matched row that differs here gets
         * rebound.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition] == newList[newItemPosition]
    }
}

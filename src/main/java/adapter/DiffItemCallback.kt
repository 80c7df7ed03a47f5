package adapter

import androidx.recyclerview.widget.DiffUtil
import identity.Identifiable

/**
 * Used to compare values and inform the adapter if items are still the same or changed.
 */
class DiffItemCallback<T : Any> : DiffUtil.ItemCallback<T>() {
    /**
     * Uses equals to compare items contents.
     */
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        // Items that do not implement Identifiable never match here, even when equal.
        return oldItem is Identifiable<*> && newItem is Identifiable<*> && oldItem.id == newItem.id
    }
}

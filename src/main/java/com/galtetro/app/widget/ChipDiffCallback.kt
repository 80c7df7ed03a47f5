/*
 * Tells the list differ how to match chips: two items are the same chip when their ids match, and
 * unchanged when they are equal.
 */
package com.galtetro.app.widget

import androidx.recyclerview.widget.DiffUtil
import com.galtetro.app.model.ChipListViewItem

class ChipDiffCallback : DiffUtil.ItemCallback<ChipListViewItem>() {
    override fun areItemsTheSame(oldItem: ChipListViewItem, newItem: ChipListViewItem): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * Any difference that equals detects makes the differ rebind that chip, even when its id is
     * unchanged.
     */
    override fun areContentsTheSame(oldItem: ChipListViewItem, newItem: ChipListViewItem): Boolean {
        return oldItem == newItem
    }
}

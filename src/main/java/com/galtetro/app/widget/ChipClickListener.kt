/*
 * Callback that the chip adapter invokes with the tapped chip's adapter position and its item.
 */
package com.galtetro.app.widget

import com.galtetro.app.model.ChipListViewItem

interface ChipClickListener {
    fun onChipClick(position: Int, item: ChipListViewItem)
}

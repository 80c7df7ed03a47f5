/*
 * Renders named chips in a RecyclerView, styles at most one as selected, and reports taps to a
 * ChipClickListener. The adapter keeps the selected and previous indexes itself, outside the item
 * data. A tap updates them through updateSelection, which forces every visible holder to rebind.
 * During bind, each ChipViewHolder reads those indexes and selectionEnabled to choose the text
 * style, background and activated state, and animates the background only when the selection has
 * moved. submitChips replaces the list and resets the selection to the first chip.
 */
package com.galtetro.app.widget

import android.content.Context
import android.graphics.drawable.TransitionDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ChipListItemBinding
import com.galtetro.app.R
import com.galtetro.app.model.ChipListViewItem
import torvenor.bajoca.lib.onClick
import logging.Logger

class ChipListAdapter : ListAdapter<ChipListViewItem, ChipListAdapter.ChipViewHolder>(ChipDiffCallback()) {

    /**
     * Position of the chip drawn as selected. It is not checked against the list size, so a value
     * out of range simply leaves no chip selected.
     */
    private var selectedIndex = 0
    /**
     * Selection before the last updateSelection call. When it differs from selectedIndex, the
     * newly selected chip fades its background in instead of switching at once.
     */
    private var previousIndex = 0
    /**
     * When false, no chip is styled as selected, but taps still update selectedIndex and still
     * reach the listener.
     */
    var selectionEnabled = true
    /**
     * Must be set before any chip is tapped, because the click handler reads it and throws if it
     * is unset.
     */
    lateinit var listener: ChipClickListener

    override fun onBindViewHolder(holder: ChipViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ChipListItemBinding.inflate(inflater, parent, false)
        return ChipViewHolder(binding)
    }

    fun submitChips(newList: List<ChipListViewItem>) {
        // Resetting both indexes to 0 selects the first chip without a fade, since previousIndex
        // then equals selectedIndex.
        selectedIndex = 0
        previousIndex = 0
        Logger.log("TestChip update $newList")
        this.submitList(newList)
        // submitList diffs asynchronously and rebinds only changed items, so a full refresh is
        // forced to redraw the reset selection on chips whose data did not change.
        notifyDataSetChanged()
    }

    fun updateSelection(index: Int) {
        Logger.log("TestChip changeSelected $index")
        // Tapping the chip that is already selected leaves both indexes equal, so it rebinds with
        // the static selected shape. Example: selection 0, tap chip 2, previous becomes 0 and
        // selected becomes 2, and chip 2 fades in.
        previousIndex = selectedIndex
        selectedIndex = index
        // The differ cannot see selection because it is not item data, so every holder is rebound
        // to restyle both the old and the new selection.
        notifyDataSetChanged()
    }

    inner class ChipViewHolder(
        private val binding: ChipListItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ChipListViewItem, position: Int) {
            val context = itemView.context
            context?.let { ctx ->
                updateTextState(ctx, position)
                applyBackground(ctx, position)
                binding.section.text = item.name
                // The handler captures this bind's position and item, and each rebind installs a
                // fresh one. The selection is updated before the listener is told.
                binding.root.onClick {
                        Logger.log("TestChip itemClick $position")
                        updateSelection(position)
                        listener.onChipClick(position, item)
                }
            }
        }

        private fun updateTextState(
            context: Context?,
            position: Int
        ) {
            // Uses the same rule as applyBackground, so the text style and the background always
            // agree.
            val selected = selectedIndex == position && selectionEnabled
            TextViewCompat.setTextAppearance(
                binding.section,
                if (selected) R.style.ChipListItemTextSelected else R.style.ChipListItemTextUnselected
            )
        }

        private fun applyBackground(context: Context, position: Int) {
            val unselectedShape = ContextCompat.getDrawable(context, R.drawable.chip_list_view_item_unselected_shape)
            val selectedShape = ContextCompat.getDrawable(context, R.drawable.chip_list_view_item_selected_shape)
            val isSelected = selectionEnabled && position == selectedIndex

            Logger.log("TestChip performBackgroundTransition isSelected $isSelected")
            if (isSelected) {
                // Only the newly selected chip animates; the chip that loses selection switches
                // straight to the unselected shape.
                if (previousIndex != selectedIndex) {
                    // Layer order matters: startTransition fades from the first layer (unselected)
                    // to the second (selected) over 250 ms.
                    val transitionDrawable = TransitionDrawable(arrayOf(unselectedShape, selectedShape))
                    transitionDrawable.let {
                        binding.section.background = it
                        it.startTransition(250)
                    }
                } else {
                    binding.section.background = selectedShape
                }
                // Mirrors selection into the root's activated state, so activated-state resources
                // on the root follow the chip.
                binding.root.isActivated = true
            } else {
                binding.section.background = unselectedShape
                binding.root.isActivated = false
            }
        }
    }
}

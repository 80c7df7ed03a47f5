/*
 * Shows a list of chips in the inflated sectionsList. Chips are built through loadChips or
 * loadChipsFromResources, and each call creates a fresh adapter and smooth scroller. A click
 * listener set before or after loading is handed to the adapter. clickItemById replays a tap by id
 * through the same selection and listener path. loadChips must run before addClickListener,
 * clickItemById or smoothScrollTo, because those read the adapter or scroller it creates.
 */
package com.galtetro.app.widget

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearSmoothScroller
import com.galtetro.app.model.ChipListViewItem
import com.galtetro.app.util.SpacingItemDecoration
import app.binding.ChipListBinding
import torvenor.bajoca.lib.dpToPx
import logging.Logger

class ChipListView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    companion object {
        class ChipSmoothScroller constructor(context: Context) : LinearSmoothScroller(context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // Returns milliseconds per pixel, scaled so that one inch takes 250 ms at any
                // density; at 480 dpi each pixel takes about 0.52 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
            }
        }

        private const val MILLISECONDS_PER_INCH = 250f
    }

    private lateinit var binding: ChipListBinding
    lateinit var adapter : ChipListAdapter
    lateinit var listener: ChipClickListener
    lateinit var smoothScroller: LinearSmoothScroller

    init {
        initBinding()
    }

    /**
     * Keeps the spacing decoration to a single instance across repeated loadChips calls, because
     * each call builds a new decoration that would otherwise stack more spacing.
     */
    private var decorationAdded = false

    private fun initBinding() {
        binding = ChipListBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private fun initSmoothScroller(context: Context) {
        smoothScroller = ChipSmoothScroller(context)
    }

    fun addClickListener(listener: ChipClickListener) {
        this.listener = listener
        // Needs the adapter from loadChips, otherwise reading the lateinit throws; the copy in the
        // listener field lets later reloads pass it on.
        adapter.listener = listener
    }

    fun loadChips(list: List<ChipListViewItem>, selectionEnabled: Boolean) {
        initSmoothScroller(context)
        val sectionDecoration = SpacingItemDecoration(context.dpToPx(10), 0)
        if (!decorationAdded) {
            binding.sectionsList.addItemDecoration(sectionDecoration)
        }
        decorationAdded = true
        adapter = ChipListAdapter()
        // A listener set before this load carries over; the isInitialized check avoids the
        // exception that reading an unset lateinit throws.
        if (this::listener.isInitialized) adapter.listener = listener
        adapter.selectionEnabled = selectionEnabled
        Logger.log("TestChip load $list")
        adapter.submitChips(list)
        binding.sectionsList.setAdapter(adapter)
    }

    fun loadChipsFromResources(list: List<Int>, selectionEnabled: Boolean = true) {
        Logger.log("TestChip loadResources $list")
        // Each string resource id is passed along with its resolved text, so callers can refer to
        // chips by the same resource ids.
        val listItems = list.map { ChipListViewItem(resources.getString(it), it) }
        loadChips(listItems, selectionEnabled)
    }

    fun clickItemById(id: Int) {
        val items = adapter.currentList
        // Only the first item whose id matches gets the selection update and the listener call,
        // then the loop returns; no match does nothing, and adapter.listener must already be set.
        items.forEachIndexed { index, chipListViewItem ->
            if (chipListViewItem.id == id) {
                Logger.log("TestChip performClickItem $index $chipListViewItem")
                adapter.updateSelection(index)
                adapter.listener.onChipClick(index, chipListViewItem)
                return
            }
        }
    }

    fun smoothScrollTo(position: Int) {
        smoothScroller.setTargetPosition(position)
        // Without a layout manager the call does nothing.
        binding.sectionsList.layoutManager?.startSmoothScroll(smoothScroller)
    }

}

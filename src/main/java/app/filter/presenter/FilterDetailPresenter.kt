/*
 * Presents the options of one Filter and tracks which option is selected. bind either fetches
 * options through the loader for dynamic filters or shows the filter's own items. Fetched items go
 * through prepareItems, which marks the item matching selectedItemId, and then through applyItems
 * or, for language filters, partitionItems, which splits them into a primary list plus a view-more
 * entry, with the rest kept in moreItems. selectItem and removeItemAt edit data.items and the
 * presenter's selection indices, so those indices must stay in line with the lists that
 * partitionItems built.
 */
package app.filter.presenter

import adapter.BasePresenter
import android.content.Context
import app.search.filter.FilterLoader
import com.google.gson.Gson
import com.galtetro.app.R
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.filter.model.FilterItem
import com.galtetro.app.data.filter.model.FilterType
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.after
import javax.inject.Inject

class FilterDetailPresenter : BasePresenter<Filter, FilterDetailPresenter.FilterDetailView>() {

    @Inject lateinit var context: Context

    @Inject lateinit var getDynamicFilters: FilterLoader

    /**
     * Index of the selected item in the fetched list, set by prepareItems and copied into
     * data.selectedItemPosition by applyItems.
     */
    private var selectedIndex = 0
    /**
     * Ids of the items shown before the view-more entry; any other item goes to moreItems.
     */
    private val primaryIds = listOf("-1", "1", "3", "27", "7", "9")
    private val noSelection = -1

    private var items = mutableListOf<FilterItem>()
    private var primaryItems = mutableListOf<FilterItem>()
    private var moreItems = mutableListOf<FilterItem>()
    /**
     * Position of the selected item within moreItems, or noSelection when the selection lies in
     * the shown list.
     */
    private var moreSelectedIndex = noSelection

    override fun bind() {
        view?.hideTitle()
        view?.setTitle(data.name)
        if (data.isDynamic) loadDynamicItems()
        else {
            // Lists of more than 15 items show a loading state and render 250 ms later through
            // after; shorter lists render at once.
            if (data.items.size > 15) {
                view?.showLoading()
                after(250) { refreshView() }
            } else {
                refreshView()
            }
        }
        // position comes from BasePresenter, so navigation shows for every position above 0.
        view?.setNavigationVisible(position > 0)
    }

    private fun addDefaultItem() {
        data.run {
            // Inside data.run, items is the filter's own list, so its first entry is put in front
            // of the presenter's list. Otherwise a default selection with a name becomes one
            // selected item.
            if (items.isNotEmpty()) {
                val item = items[0]
                this@FilterDetailPresenter.items.add(0, item)
            } else if (hasDefaultSelectedItem()) {
                selectedItemName?.let { this@FilterDetailPresenter.items.add(FilterItem(it, selectedItemId, true)) }
            }
        }
    }

    private fun loadDynamicItems() {
        view?.showLoading()
        getDynamicFilters
            .withFilter(data.dynamicTerm, data.type)
            .loadWithErrorAction({
                // An empty result and a load error both fall back to addDefaultItem, so the filter
                // still shows an entry.
                if (it.isNotEmpty()) {
                    prepareItems(it.toMutableList())
                    if (data.type == FilterType.LANGUAGE_FILTER) {
                        partitionItems()
                    } else {
                        applyItems()
                    }
                } else {
                    addDefaultItem()
                    applyItems()
                }
            }, {
                it.printStackTrace()
                addDefaultItem()
                applyItems()
            })
    }

    private fun applyItems() {
        // Writes the fetched list and its selection back into the filter, so data.items holds the
        // fetched items from here on.
        data.selectedItemPosition = selectedIndex
        data.items = items
        refreshView()
    }

    private fun refreshView() {
        view?.run {
            clearList()
            showContent()
            showItems(data.items)
        }
    }

    // Items listed in primaryIds are shown directly; the rest go behind a "view more" item
    private fun partitionItems() {
        var pos = 0
        var morePos = 0
        moreItems.clear()
        for (item in items) {
            // Example: ids "1", "5", "9" give "1" and "9" at primary positions 0 and 1, and "5" at
            // morePos 0.
            if (primaryIds.firstOrNull { it == item.id } != null) {
                if (item.isSelected) data.selectedItemPosition = pos
                // primaryItems is never cleared, so contains keeps a repeated call from adding the
                // same item twice.
                if (!primaryItems.contains(item)) primaryItems.add(item)
                pos++
            } else {
                if (item.isSelected) moreSelectedIndex = morePos
                moreItems.add(item)
                morePos++
            }
        }
        // When nothing matches primaryIds, the full list is shown and no view-more entry is added.
        if (primaryItems.isEmpty()) data.items = items
        else data.items = primaryItems
        if (primaryItems.isNotEmpty() && moreItems.isNotEmpty()) context.getString(R.string.filter_view_more).let {
            // "-2" is the id of the view-more entry; contains keeps it from being added twice.
            val moreItem = FilterItem(it, "-2", isViewMoreItem = true)
            if (!data.items.contains(moreItem)) data.items.add(moreItem)
        }
        refreshView()
    }

    private fun prepareItems(responseItems: MutableList<FilterItem>) {
        val selectedId = data.selectedItemId
        items = responseItems
        // The filter's current first item stays at the front of the fetched list, unless the
        // filter has a default selection or the list already contains it.
        if (data.items.isNotEmpty() && !data.hasDefaultSelectedItem()) {
            val item = data.items[0]
            if (!items.contains(item)) items.add(0, item)
        }
        for (i in items.indices) {
            // Only the first match is marked; with no match, selectedIndex keeps its earlier
            // value, 0 at first.
            if (items[i].id == selectedId) {
                items[i].isSelected = true
                selectedIndex = i
                break
            }
        }
    }

    fun selectItem(i: Int) {
        data.run {
            // Clears the old selection, in the shown list when moreSelectedIndex is noSelection
            // and otherwise in moreItems, which has no shown row to notify.
            when (moreSelectedIndex == noSelection) {
                true -> {
                    items[selectedItemPosition].isSelected = false
                    view?.notifyItemChanged(selectedItemPosition)
                }
                false -> {
                    moreItems[moreSelectedIndex].isSelected = false
                    moreSelectedIndex = noSelection
                }
            }
            // Within data.run, items, selectedItemId and selectedItemPosition are the filter's own
            // fields.
            items[i].isSelected = true
            selectedItemId = items[i].id
            selectedItemPosition = i
            view?.notifyItemChanged(i)
        }
    }

    fun selectUserCountry() {
        val userCountry = UserPreferences(context, Gson()).userCountry.toString()
        // takeIf skips both a miss (-1) and a match at index 0.
        data.items.indexOfFirst { it.id == userCountry }
            .takeIf { it > 0 }
            ?.let { selectItem(it) }
    }

    fun removeItemAt(i: Int) {
        data.run {
            items.removeAt(i)
            if (moreSelectedIndex != noSelection) {
                // Example: with 5 items left after the removal and moreSelectedIndex 2, the
                // selection moves to position 7 once moreItems is appended.
                selectedItemPosition = items.size + moreSelectedIndex
                moreSelectedIndex = noSelection
            }
            items.addAll(moreItems)
            refreshView()
        }
    }

    interface FilterDetailView {
        fun showItems(items: List<FilterItem>)
        fun setTitle(value: String)
        fun hideTitle()
        fun showLoading()
        fun showContent()
        fun clearList()
        fun setNavigationVisible(visible: Boolean)
        fun notifyItemChanged(position: Int)
    }
}

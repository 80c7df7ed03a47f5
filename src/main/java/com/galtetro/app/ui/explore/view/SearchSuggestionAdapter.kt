/*
 * Backs an autocomplete dropdown with a list of ExploreSuggestion entries supplied through
 * setItems, and bypasses the ArrayAdapter's own storage. Each row is inflated from the item's own
 * layout, and the item then binds itself. getSearchType maps each kind of suggestion to a
 * SearchType, and findPositionInType uses that mapping to count items within one type. Removing a
 * history entry rebuilds the list and pushes it back through setItems.
 */
package com.galtetro.app.ui.explore.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.SearchType

class SearchSuggestionAdapter(
    context: Context,
) : ArrayAdapter<ExploreSuggestion>(context, R.layout.row_adapter_autocomplete_suggested_search) {

    /**
     * Only source of rows: getItem, getCount and getView all read this list, not the superclass's.
     */
    private var items: List<ExploreSuggestion> = listOf()

    override fun getItem(position: Int): ExploreSuggestion? = items.getOrNull(position)
    override fun getCount(): Int = items.size

    // No real filtering: the items are supplied from outside, the dropdown only has to stay visible.
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                // The count is fixed at 1 whatever the constraint, so the results are never empty;
                // publishResults ignores them and just redraws the current items.
                results.count = 1
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                notifyDataSetChanged()
            }
        }
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = items[position]
        // The layout is chosen per item, so rows of different kinds get different views.
        val layoutView = LayoutInflater.from(context).inflate(item.layout, parent, false)
        val holder = SuggestionViewHolder(layoutView)
        item.bindView(context, holder.view, this)
        return holder.view
    }

    override fun isEnabled(position: Int): Boolean {
        // A position with no item counts as enabled.
        return getItem(position)?.isSelectable() ?: true
    }

    class SuggestionViewHolder(val view: View)

    fun setItems(items: List<ExploreSuggestion>) {
        this.items = items
        notifyDataSetChanged()
    }

    // 1-based position of the item among the items of the same search type.
    fun findPositionInType(targetItem: ExploreSuggestion, targetType: SearchType): Int? {
        var position = 1
        for (item in items) {
            val type = getSearchType(item)
            if (type == targetType) {
                // Matching is by display text within the type. For example, with [Header, History
                // "a", History "b"] and LAST_SEARCHES, "b" gives 2, because the header's type is
                // null and it is skipped.
                if (item.getDisplayText() == targetItem.getDisplayText()) {
                    return position
                }
                position++
            }
        }
        return null
    }

    fun getSearchType(item: ExploreSuggestion): SearchType? {
        return when (item) {
            is ExploreSuggestion.SuggestedHistoryView -> SearchType.LAST_SEARCHES
            is ExploreSuggestion.SuggestedTopPodcast -> SearchType.POPULAR_SEARCHES
            is ExploreSuggestion.SuggestedSearch -> SearchType.SUGGESTIONS
            is ExploreSuggestion.SuggestedHeader -> null
            else -> SearchType.FULL_SEARCH
        }
    }

    fun removeSuggestedHistory(suggestedHistoryView: ExploreSuggestion.SuggestedHistoryView) {
        // remove drops only the first element equal to the argument.
        val updatedList = items.toMutableList().apply { remove(suggestedHistoryView) }

        val shouldKeepHeader = updatedList.any { it is ExploreSuggestion.SuggestedHistoryView }

        // Without any history entries left, the "last search" header is removed as well.
        if (!shouldKeepHeader) {
            updatedList.removeAll {
                it is ExploreSuggestion.SuggestedHeader &&
                        it.title == context.getString(R.string.last_search)
            }
        }

        setItems(updatedList.toList())
    }

}

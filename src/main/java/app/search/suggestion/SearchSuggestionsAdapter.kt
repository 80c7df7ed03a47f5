/*
 * Lists search suggestions of mixed kinds, each using its own layout resource as both view type
 * and layout to inflate. Rows are diffed by text, and a click is passed to the suggestion's own
 * onClick, whose result reaches the ActionListener. The listener and currentText set on the
 * adapter are handed to every row at bind time. removeItem rebuilds the list and also drops the
 * "last search" header once no history or suggested search remains.
 */
package app.search.suggestion

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.galtetro.app.R
import app.listener.ActionListener

class SearchSuggestionsAdapter(val context: Context) :
    ListAdapter<SearchSuggestion, SearchSuggestionsAdapter.SuggestionViewHolder>(
        SuggestionDiffCallback()
    ) {

    /**
     * Must be assigned before the first bind, since onBindViewHolder reads it for every row.
     */
    lateinit var listener: ActionListener

    /**
     * Passed to each row at bind time, so a change only shows on rows bound afterwards.
     */
    var currentText = ""

    // 1-based position of the item among the items of its search type
    fun findPosition(targetItem: SearchSuggestion): Int? =
        currentList
            .filter { it.searchType == targetItem.searchType }
            .run {
                indexOfFirst {
                    it.text == targetItem.text
                }.takeIf { it != -1 }?.plus(1)
            }

    /**
     * The list is copied into a new ArrayList so that ListAdapter does not skip an
     * already-submitted instance. After the diff commits, every row is rebound, which also
     * refreshes the positions and text captured in bind; null clears the list.
     */
    override fun submitList(list: List<SearchSuggestion>?) =
        super.submitList(list?.let { ArrayList(it) }) {
            notifyDataSetChanged()
        }

    /**
     * Only the first equal item is removed. If that leaves only headers and other kinds, each
     * header whose title matches the "last search" string goes too, and the result is submitted as
     * a new list.
     */
    fun removeItem(item: SearchSuggestion) =
        currentList.toMutableList().apply {
            remove(item)

            // Drop the "last search" header once no history or suggested search is left
            if (none { it is SearchSuggestion.SuggestedHistoryView || it is SearchSuggestion.SuggestedSearch }) {
                removeAll {
                    it is SearchSuggestion.SuggestedHeader && it.title == context.getString(R.string.last_search)
                }
            }
        }.let {
            submitList(it.toList())
        }

    /**
     * The suggestion's layout resource id serves as the view type.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).run { layout }

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) =
        holder.bind(context, getItem(position), position, currentText, listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder =
        SuggestionViewHolder(
            viewType
                .let { LayoutInflater.from(parent.context).inflate(it, parent, false) }
        )


    class SuggestionDiffCallback : DiffUtil.ItemCallback<SearchSuggestion>() {
        // Text alone identifies an item, so two suggestions with equal text count as the same row.
        override fun areItemsTheSame(oldItem: SearchSuggestion, newItem: SearchSuggestion): Boolean =
            oldItem.text == newItem.text

        // A row whose text stays the same but whose layout changes is rebound.
        override fun areContentsTheSame(oldItem: SearchSuggestion, newItem: SearchSuggestion): Boolean =
            oldItem.text == newItem.text && oldItem.layout == newItem.layout
    }

    class SuggestionViewHolder(
        item: View
    ) : RecyclerView.ViewHolder(item) {

        private fun handleClick(
            item: SearchSuggestion,
            context: Context,
            currentText: String,
            position: Int,
            listener: ActionListener,
            view: View
        ) {
            // The suggestion decides what was selected, and the listener then receives that
            // selection together with the original item.
            item.onClick(
                context,
                currentText,
                position
            ) { selectedSuggestion ->
                listener.onItemClick(selectedSuggestion, item)
            }
        }

        fun bind(
            context: Context,
            item: SearchSuggestion,
            position: Int,
            currentText: String,
            listener: ActionListener
        ) {
            // Position and text are captured at bind time, which is why submitList rebinds all
            // rows after each change.
            itemView.setOnClickListener { v ->
                handleClick(item, context, currentText, position, listener, v)
            }

            // The item binds its own views and also gets the listener for actions inside the row.
            item.bindView(context, itemView, listener)
        }
    }
}

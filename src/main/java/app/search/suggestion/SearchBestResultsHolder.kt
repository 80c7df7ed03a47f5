/*
 * Shows the "best results" section of search as a titled vertical list of suggestions in a nested
 * adapter. The injected presenter first calls showLoading, which sets the adapter's click listener
 * and attaches it to the list, and then calls showResults to fill it. A tapped suggestion is
 * opened through the presenter, played when it has a type, and then causes the custom listener to
 * refresh if it is an AudioListView.
 */
package app.search.suggestion

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.BaseViewHolder
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import app.listener.ActionListener
import app.listing.AudioListView
import com.galtetro.app.model.search.SearchItemView
import selection.SearchSelection
import search3.BestResultsPresenter
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import javax.inject.Inject

class SearchBestResultsHolder(containerView: View) : BaseViewHolder<SearchItemView.BestResults>(containerView),
    BestResultsPresenter.BestResultsView {

    private val list by lazy { itemView.findViewById<RecyclerView>(R.id.list) }
    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }
    /**
     * One adapter per holder, created on first use and kept when the list is refilled.
     */
    private val adapter by lazy { SearchSuggestionsAdapter(context) }

    @Inject
    override lateinit var presenter: BestResultsPresenter

    /**
     * This must run before results are bound, because the adapter's listener is lateinit and every
     * bind reads it.
     */
    override fun showLoading() {
        adapter.listener =
                object : ActionListener {
                    override fun onItemClick(
                        selectedSuggestion: SearchSelection,
                        item: SearchSuggestion
                    ) {

                        // Opening always happens first, whether or not the suggestion can also be
                        // played.
                        presenter.openSuggestion(selectedSuggestion, item.text)

                        // The result is a 1-based rank among suggestions of the same search type,
                        // or null when the text is not found.
                        val suggestionPositionStrategy = adapter.findPosition(item)

                        // Playback is requested only when the selection has a type, and the rank
                        // passed along may be null.
                        selectedSuggestion.type?.let {
                            presenter.playSuggestion(
                                selectedSuggestion,
                                suggestionPositionStrategy
                            )
                        }

                        (customListener as? AudioListView)?.refresh2()
                    }

                    override fun onPlayClick(item: SearchSuggestion.SuggestedSearch) {
                        //nothing to do
                    }

                    override fun onMenuClick(item: SearchSuggestion.SuggestedHistoryView) {
                        // nothing to do
                    }

                }

        // A vertical, non-reversed layout, so suggestions stack in list order.
        list.layoutManager = LinearLayoutManagerWrapper(context, LinearLayoutManager.VERTICAL, false)
        list.adapter = adapter
    }

    override fun showResults(data: List<SearchSuggestion>) {
        // The adapter copies the list and rebinds every row once the diff is applied.
        adapter.submitList(data)
    }

    override fun destroy() {
    }

    init {
        // Injection happens before the presenter is used, and the fixed section title is set once
        // per holder.
        GaltetroApplication.inject()
            .component(context)
            .inject(this@SearchBestResultsHolder)

        title.text = context.getString(R.string.search_best_results_title)
    }
}

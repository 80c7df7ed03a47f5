/*
 * Displays search suggestions in a RecyclerView, and new lists arrive only through the public
 * updateSuggestions method. Tapping an item hands it, with its current adapter position, to the
 * parent SearchFragment. Delete-style clicks remove the row from the adapter first, then ask the
 * view model to delete the stored suggestion. Starting a drag on the list asks the parent to reset
 * its search. The binding exists only between onCreateView and onDestroyView, while the adapter
 * lives as long as the fragment.
 */
package com.galtetro.app.search.presentation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.galtetro.app.model.search.SuggestionItemType
import com.galtetro.app.util.getFragmentComponent
import app.binding.FragmentSearchSuggestionsBinding
import app.listener.ActionListener
import selection.SearchSelection
import app.search.suggestion.SearchSuggestion
import app.search.suggestion.SearchSuggestionsAdapter
import app.injection2.SearchSuggestionViewModel

/** Shows the suggested content of search. */
class SearchSuggestionsFragment : Fragment() {

    private var _binding: FragmentSearchSuggestionsBinding? = null
    /**
     * Non-null accessor that throws if used before onCreateView or after onDestroyView has cleared
     * _binding.
     */
    private val binding get() = _binding!!

    /**
     * Lazy, so requireContext is only called on first use, once the fragment is attached; the same
     * adapter is reused when the view is recreated.
     */
    private val adapter by lazy { SearchSuggestionsAdapter(requireContext()) }
    private val viewModelFactory by lazy { getFragmentComponent().viewModelFactory() }

    /**
     * The factory comes lazily from the fragment component, so the component is queried only when
     * the view model is first read.
     */
    private val viewModel by viewModels<SearchSuggestionViewModel> { viewModelFactory }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSearchSuggestionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Listeners are cleared while the binding is still set; after _binding is nulled the list
        // can no longer be reached.
        binding.suggestionsList?.clearOnScrollListeners()
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        addScrollListener()
    }

    private fun addScrollListener() {
        binding.suggestionsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the start of a user drag triggers the reset; settling and idle transitions
                // are ignored.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    (parentFragment as? SearchFragment)?.resetSearch()
                }
            }
        })
    }

    private fun setupRecyclerView() {
        adapter.listener = (object : ActionListener {
            override fun onItemClick(selectedSuggestion: SearchSelection, item: SearchSuggestion) {
                // The position is looked up at click time, so it reflects the list after any
                // earlier removals.
                val position = adapter.findPosition(item)
                (parentFragment as? SearchFragment)?.applySuggestion(
                    selectedSuggestion,
                    item,
                    position
                )
            }

            override fun onPlayClick(item: SearchSuggestion.SuggestedSearch) {
                // The row disappears for every type, but only RADIO and PODCAST items with
                // non-null text reach the view model; other items are removed from the list only.
                adapter.removeItem(item)
                when (item.suggestedItem.type) {
                    SuggestionItemType.RADIO -> item.text?.let {
                        viewModel.deleteRadioSuggestedSearch(
                            it,
                            item.suggestedItem.radio
                        )
                    }
                    SuggestionItemType.PODCAST -> item.text?.let {
                        viewModel.deletePodcastSuggestedSearch(
                            it,
                            item.suggestedItem.podcast
                        )
                    }
                    else -> Unit
                }
            }

            override fun onMenuClick(item: SearchSuggestion.SuggestedHistoryView) {
                adapter.removeItem(item)
                // History items are always removed from both the adapter and the view model.
                viewModel.deleteHistorySuggestion(item)
            }
        })
        binding.suggestionsList.setAdapter(adapter)
    }

    /**
     * Shows the suggestions.
     *
     * @param suggestions the list of suggestions
     */
    private fun showSuggestions(suggestions: List<SearchSuggestion>) {
        // Skips the update when the fragment is detached, where the binding could be null.
        if (isAdded) {
            binding.suggestionsList?.setVisibility(View.VISIBLE)
            adapter?.submitList(suggestions)
        }
    }

    fun updateSuggestions(suggestionList: List<SearchSuggestion>, currentText: String) {
        // currentText is set even for an empty list, but an empty list leaves the previously shown
        // suggestions on screen because only non-empty lists reach showSuggestions.
        if (isAdded && context !== null) {
            adapter.currentText = currentText
            if (suggestionList.isNotEmpty()) showSuggestions(suggestionList)
        }
    }

    companion object {

        fun newInstance() = SearchSuggestionsFragment()
    }
}

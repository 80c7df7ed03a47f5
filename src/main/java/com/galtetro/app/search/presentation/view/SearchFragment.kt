/*
 * Hosts the search screen: a search bar on top, a chip row of result categories and a child
 * container that swaps between suggestion, summary and per-category result fragments. Search bar
 * callbacks put a suggestions or summary fragment into the container and update it. Chip clicks go
 * through selectFilter, which pops the previous child and adds the chosen category's fragment. The
 * page-tracking view model follows the fragment's lifecycle: resumed with the title, paused, and
 * closed when the view is destroyed. Back handling runs through goBack, which notifies both view
 * models before handing back to the activity.
 */
package com.galtetro.app.search.presentation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.galtetro.app.R
import com.galtetro.app.amplitude.domain.search.model.SearchQuery
import app.binding.FragmentMainSearchBinding
import app.di.session.PageTrackerViewModel
import app.explore.SearchAudiosFragment
import app.explore.SearchPodcastFragment
import app.explore.SearchRadioFragment
import app.explore.SearchResultsFragment
import app.explore.SearchSummaryFragment
import app.injection2.UserPreferencesViewModel
import com.galtetro.app.model.ChipListViewItem
import com.galtetro.app.model.search.SuggestionItem
import app.screen.ScreenView
import app.search.suggestion.SearchSuggestion
import com.galtetro.app.util.applyToolbarTopMargin
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.widget.ChipClickListener
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.showKeyboard
import selection.SearchSelection
import logging.Logger

class SearchFragment : Fragment(), ScreenView {

    companion object {
        fun newInstance(): SearchFragment {
            return SearchFragment()
        }
    }

    /**
     * Lazy so the fragment component is looked up on first view model access rather than at
     * construction; both view models below get the same factory.
     */
    private val factory by lazy { getFragmentComponent(this).provideViewModelFactory() }
    private val historyViewModel: UserPreferencesViewModel by viewModels { factory }
    private val searchViewModel: PageTrackerViewModel by viewModels { factory }

    private var backCallback: OnBackPressedCallback? = null

    private var _binding: FragmentMainSearchBinding? = null
    private val binding get() = _binding!!

    override val screenTitle: String
        get() = "Busqueda"

    /**
     * Called through ScreenView; it only forwards to the tracker's onBackFromPlayer.
     */
    override fun refresh() {
        searchViewModel.onBackFromPlayer()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBackCallback()
    }

    private fun registerBackCallback() {
        // Tied to this fragment's lifecycle, so the dispatcher drops it when the fragment is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true /* enabled by default */) {
            override fun handleOnBackPressed() {
                // Removed before goBack because goBack calls the activity's onBackPressed, which
                // would otherwise send the press to this same enabled callback again.
                remove()
                goBack()
            }
        }.also { backCallback = it })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMainSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun setupSearchBar() {
        binding.searchBar.setSearchListener(object : NewSearchView.SearchListener {
            override fun onSuggestionsUpdated(query: SearchQuery, suggestions: List<SuggestionItem>) {
                binding.filterButton.visibility = View.GONE
                // Reuses the summary fragment when it is already in the container; otherwise a new
                // one replaces whatever is shown and goes onto the back stack.
                val fragment = findSearchFragment()
                if (fragment is SearchSummaryFragment) {
                    fragment.updateSearch(query, suggestions)
                } else {
                    addFragment(SearchSummaryFragment.newInstance(query, suggestions))
                }
            }

            override fun onInitDataUpdated(suggestions: List<SearchSuggestion>) {
                if (isAdded) {
                    binding.filterButton.visibility = View.GONE
                    val fragment = findSearchFragment()
                    // An empty query is used when the bar gives no text.
                    val query = binding.searchBar?.currentText ?: ""
                    if (fragment is SearchSuggestionsFragment) {
                        fragment.updateSuggestions(suggestions, query)
                        setLoading(false)
                    } else {
                        // commit() runs asynchronously, so the suggestions are pushed to the new
                        // fragment through the 200L.after block instead of right after adding it.
                        val newFragment = SearchSuggestionsFragment.newInstance()
                        addFragment(newFragment)
                        200L.after {
                            newFragment.updateSuggestions(suggestions, query)
                            setLoading(false)
                        }
                    }
                }
            }

            override fun onSearchSubmitted() {
                // The reload happens after the 500L.after delay and only if the summary fragment
                // is still the one in the container then.
                500L.after {
                    val fragment = findSearchFragment()
                    if (fragment is SearchSummaryFragment) {
                        fragment.reloadSearch()
                    }
                }
            }
        })

        binding.searchBar.requestFocus()
        binding.searchBar.showKeyboard()
    }

    private fun setupListeners() {
        binding.searchBarContainer.applyToolbarTopMargin()

        binding.backButton.setOnClickListener { goBack() }
        binding.filterButton.setOnClickListener {
            val fragment = findSearchFragment()
            if (fragment is SearchAudiosFragment) {
                fragment.openFilters()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        setupSearchBar()
    }

    override fun onDestroyView() {
        // Closed before super and before the binding is cleared; after _binding is null, any
        // binding access throws.
        searchViewModel.close()
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        searchViewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        loadSearchResults()
    }

    private fun loadSearchResults() {
        // The tracker gets the fixed screen title and the current activity on every resume, paired
        // with onPause above.
        searchViewModel.withTitle(screenTitle).onResume(this, activity)
    }

    /**
     * Adds on top of the current child instead of replacing it, so both stay attached until
     * popLastFragment pops one.
     */
    private fun replaceFragment(fragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.add(R.id.searchContainer, fragment).addToBackStack(null).commit()
    }

    /**
     * Returns the fragment currently in searchContainer, or null when none is there or the manager
     * throws IllegalStateException.
     */
    private fun findSearchFragment(): Fragment? = try {
        childFragmentManager.findFragmentById(R.id.searchContainer)
    } catch (e: IllegalStateException) {
        null
    }

    private fun goBack() {
        searchViewModel.onBack()
        historyViewModel.disableUserSetting()
        backCallback?.remove()
        requireActivity().onBackPressed()
    }

    private fun popLastFragment() {
        try {
            // Counts all attached child fragments; with only one there is nothing underneath, so
            // the back stack is left alone.
            if (childFragmentManager.fragments.size > 1) {
                childFragmentManager.popBackStack()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * For each known chip id, nothing happens when the container is empty or already holds that
     * category's fragment. Otherwise the last child is popped and the category fragment is added
     * with the last keywords. Example: tapping the audios chip while the radio fragment shows pops
     * it, shows the filter button and adds SearchAudiosFragment. Any other id hides the filter
     * button and only pops.
     */
    private fun selectFilter(id: Int, lastKeywordsProduceSuggestion: String) {
        val fragment = findSearchFragment()
        when (id) {
            // Compares exact classes, so a subclass of SearchPodcastFragment counts as a different
            // fragment and is swapped out.
            R.string.programs -> if (fragment != null && fragment.javaClass != SearchPodcastFragment::class.java) {
                popLastFragment()
                binding.filterButton.visibility = View.GONE
                replaceFragment(SearchPodcastFragment.createInstance(lastKeywordsProduceSuggestion,
                        showToolbar = false, showLoading = false))
            }
            R.string.audiobooks_category_tag -> if (fragment != null && fragment !is SearchResultsFragment) {
                popLastFragment()
                binding.filterButton.visibility = View.GONE
                replaceFragment(SearchResultsFragment.FACTORY.newInstance(lastKeywordsProduceSuggestion,
                        showToolbar = false, showLoading = false))
            }
            R.string.search_chip_list_view_item_radios -> if (fragment != null && fragment !is SearchRadioFragment) {
                popLastFragment()
                binding.filterButton.visibility = View.GONE
                replaceFragment(SearchRadioFragment.createInstance(lastKeywordsProduceSuggestion, 0, false, false))
            }
            R.string.podcast_audios -> if (fragment != null && fragment !is SearchAudiosFragment) {
                popLastFragment()
                // Audios is the only category that shows the filter button; its click handler acts
                // only when SearchAudiosFragment is in the container.
                binding.filterButton.visibility = View.VISIBLE
                replaceFragment(SearchAudiosFragment.newInstance(lastKeywordsProduceSuggestion, false, false))
            }
            R.string.myGaltetro_lists -> if (fragment != null && fragment !is ViewMorePlaylistsFragment) {
                popLastFragment()
                binding.filterButton.visibility = View.GONE
                replaceFragment(ViewMorePlaylistsFragment.newInstance(lastKeywordsProduceSuggestion, false, false))
            }
            R.string.search_item_collections -> if (fragment != null && fragment !is ViewMoreCampaignFragment) {
                popLastFragment()
                binding.filterButton.visibility = View.GONE
                replaceFragment(ViewMoreCampaignFragment.newInstance(lastKeywordsProduceSuggestion, false, false))
            }
            else -> {
                binding.filterButton.visibility = View.GONE
                popLastFragment()
            }
        }
    }

    private fun addFragment(newFragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        // Replaces the container's current child, so after this only the new fragment is shown;
        // the back stack keeps the previous one.
        transaction.replace(R.id.searchContainer, newFragment).addToBackStack(null).commit()
    }

    /**
     * Only runs while attached; despite the parameter name it just shows the chip row for true and
     * hides it for false.
     */
    fun setLoading(isShow: Boolean) {
        if (isAdded) {
            binding.chipList.visibility = if (isShow) View.VISIBLE else View.GONE
        }
    }

    /**
     * Reloads the chips from the given resource ids and attaches a click listener on each call.
     */
    fun updateChipList(resourceList: List<Int>) {

        Logger.log("TestChip updateChipList $resourceList")

        binding.chipList.loadChipsFromResources(resourceList)
        binding.chipList.addClickListener(object : ChipClickListener {
            override fun onChipClick(position: Int, item: ChipListViewItem) {
                binding.chipList.smoothScrollTo(position)
                // A chip tap switches category only when the search bar has last keywords; the
                // keyboard is hidden in both cases.
                binding.searchBar.lastKeywordsProduceSuggestion?.let {
                    selectFilter(item.id, it)
                }
                resetSearch()
            }
        })
    }

    /**
     * Selects the chip matching the type of the given fragment; the audiobooks chip is chosen only
     * for a fragment that is both SearchPodcastFragment and SearchResultsFragment, and an
     * unmatched type selects nothing.
     */
    fun updateChipForFragment(fragment: Fragment) {
        if (fragment is SearchPodcastFragment) {
            if (fragment is SearchResultsFragment) {
                binding.chipList.clickItemById(R.string.audiobooks_category_tag)
            } else {
                binding.chipList.clickItemById(R.string.programs)
            }
        } else if (fragment is SearchAudiosFragment) {
            binding.chipList.clickItemById(R.string.podcast_audios)
        } else if (fragment is SearchRadioFragment) {
            binding.chipList.clickItemById(R.string.search_chip_list_view_item_radios)
        } else if (fragment is ViewMorePlaylistsFragment) {
            binding.chipList.clickItemById(R.string.myGaltetro_lists)
        } else if (fragment is ViewMoreCampaignFragment) {
            binding.chipList.clickItemById(R.string.search_item_collections)
        }
    }

    fun clearSearchText() {
        // Skipped when the fragment is not attached.
        if (isAdded) {
            binding.searchBar?.clearText()
        }
    }

    fun resetSearch() {
        binding.searchBar?.hideKeyboard()
    }

    /**
     * Forwards the chosen suggestion, its item and optional position to the search bar, which
     * handles the selection.
     */
    fun applySuggestion(selectedSuggestion: SearchSelection, item: SearchSuggestion, position: Int?) {
        binding.searchBar.onSuggestionSelected(selectedSuggestion, item, position)
    }
}

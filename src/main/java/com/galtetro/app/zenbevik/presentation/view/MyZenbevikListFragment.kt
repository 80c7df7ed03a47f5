/*
 * Shows the user's list of saved entries, loads it page by page through ZenbevikListViewModel, and
 * lets the user search, play, share, edit or delete entries. onViewCreated sets up the toolbar,
 * the LiveData observers, the adapter, the search box and swipe-to-refresh, then requests the
 * first page. Results come back through the observers, which switch between the recycler view and
 * the empty-state view and pass item counts to the ImpressionTracker; the tracker asks for later
 * pages through onLoadPage. Two view-model flags drive the screen: isSearchMode chooses between
 * searching and plain fetching, and isPlaying holds edit mode, which picks the options menu and
 * tells rows how to render.
 */
package com.galtetro.app.zenbevik.presentation.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.galtetro.app.R
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.empty.presentation.model.EmptyVoEnum
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.model.PlaylistEvent
import com.galtetro.app.zenbevik.presentation.model.ZenbevikVo
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.widget.SimpleSearchView
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.setupToolbarForFragment
import com.galtetro.app.util.showSnackbarMessage
import app.ext.postDelayed
import app.zenbevik.ZenbevikAdapter
import app.jallaro.ZenbevikView
import app.binding.ZenbevikListBinding
import dialog.DialogBuilder
import theme.FeatureRegistry
import paging.ImpressionTracker
import app.injection.factories.ZenbevikListViewModel

/**
 * Implements ImpressionTracker.Listener so the tracker built from this fragment can request
 * further pages through onLoadPage.
 */
class MyZenbevikListFragment : Fragment(), ImpressionTracker.Listener {

    companion object Factory {
        fun create(): MyZenbevikListFragment {
            return MyZenbevikListFragment()
        }
    }

    /**
     * Set only between onCreateView and onDestroyView. Reading binding outside that window throws,
     * so delayed work checks _binding instead.
     */
    private var _binding: ZenbevikListBinding? = null
    private val binding get() = _binding!!

    /**
     * Resolved lazily from the fragment component the first time viewModel is read, which needs
     * the fragment to be attached.
     */
    private val activityFactory: ViewModelProvider.Factory by lazy {
        getFragmentComponent().viewModelFactory()
    }

    /**
     * Scoped to this fragment, so the view model and its isSearchMode and isPlaying flags survive
     * view recreation.
     */
    private val viewModel: ZenbevikListViewModel by viewModels(ownerProducer = { this }, factoryProducer = { activityFactory })
    /**
     * Both are lazy, and the adapter gets this same tracker instance, so both share one paging
     * state; each restart of the list calls adapter.clear and pager.reset together.
     */
    private val pager: ImpressionTracker by lazy { ImpressionTracker(this) }
    private val adapter: ZenbevikAdapter by lazy { ZenbevikAdapter(pager) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called; each invalidateOptionsMenu rebuilds
        // the menu from scratch.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Cleared first because every invalidation rebuilds the whole menu, and old items would
        // otherwise pile up.
        menu.clear()

        // The edit menu is only offered while the list is shown and no search is active
        if (binding.emptyView.isVisible || viewModel.isSearchMode) {
            // Turns edit mode off whenever the menu is hidden, so returning to the list starts
            // outside edit mode.
            viewModel.isPlaying = false
        } else {
            // Chooses the normal menu or the editing menu according to the edit flag.
            when {
                !viewModel.isPlaying -> inflater.inflate(R.menu.menu_zenbevik_list_fragment, menu)
                else -> inflater.inflate(R.menu.menu_zenbevik_list_editing_fragment, menu)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ZenbevikListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resets the shared enum entry's callback to a no-op, so it no longer holds a lambda that
        // calls openHelpPage on this fragment once the view is gone.
        EmptyVoEnum.EMPTY_ZENBEVIK_LIST.setActionCallback { }
        _binding = null
    }

    /**
     * Returns true for the two handled ids to stop further dispatch; any other id goes to the
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.edit_zenbevik -> {
            setEditMode(true)
            true
        }
        R.id.finish_edit_zenbevik -> {
            setEditMode(false)
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Shows nothing when the fragment is detached and context is null. The progress bar turned on
     * at OK is hidden later by an observer through hideLoadingIndicator, for example on delete
     * failure.
     */
    private fun showDeleteMarkerDialog(zenbevikId: Long, position: Int) {
        context?.let {
            DialogBuilder(it)
                .setTitle(R.string.edit_markers)
                .setMessage(R.string.confirmation_delete_marker_title)
                .setOkButtonText(R.string.delete)
                .setCancelButtonText(R.string.cancel)
                .setOkButtonCallback {
                    binding.progressBarContainer.progressBar.isVisible = true
                    viewModel.deleteZenbevik(zenbevikId, position)
                }
                .create()
                .show()
        }
    }

    private fun startEditZenbevikActivity(zenbevik: ZenbevikVo) {
        requireActivity().startActivity(CreateEditZenbevikActivity.newIntent(requireContext(), 0, zenbevik, "zenbevik_list"))
    }

    private fun openHelpPage() {
        WebViewFragment.openUrl(this,
            "https://support.example/hc/es-es/articles/360017086957",
            getString(R.string.my_marker),
            true
        )
    }

    private fun hideLoadingIndicator() {
        // Runs half a second later, when the fragment may no longer be added or its view may be
        // gone; the checks skip the views then.
        postDelayed(500L) {
            if (isAdded && _binding != null) {
                // Both indicators are cleared, because a load may have started from a swipe
                // (refresh spinner) or from a search or delete (progress bar).
                binding.swipeRefreshLayout?.isRefreshing = false
                binding.progressBarContainer.progressBar?.isVisible = false
            }
        }
    }

    private fun setupAdapter() {
        // The adapter calls these for row actions. hasZenbevik reads the edit flag live from the
        // view model, so the full rebind in setEditMode picks up each change.
        adapter.listener = object : ZenbevikView {
            override fun showTitle(shareContent: String) {
                val shareIntent = AppUtils.createShareIntent(shareContent)
                viewModel.trackPodmarksScreen()
                startActivity(shareIntent)
            }

            override fun showZenbevik(zenbevik: ZenbevikVo) {
                viewModel.playAudio(zenbevik)
            }

            override fun showPosition(id: Long, position: Int) {
                // The id and the adapter position go through unchanged to deleteZenbevik.
                showDeleteMarkerDialog(id, position)
            }

            override fun hasZenbevik() = viewModel.isPlaying
        }

        binding.zenbevikRecyclerView.adapter = adapter
    }

    private fun setupSearch() {
        binding.searchLayout.setSearchViewListener(object : SimpleSearchView.SearchViewListener {
            override fun onQueryChanged(searchTerm: String) {
                // Search only starts from three characters on
                if (searchTerm.length > 2) {
                    viewModel.setSearchTerm(searchTerm)
                    binding.progressBarContainer.progressBar.isVisible = true
                    // Each accepted change restarts the search from the first page, because
                    // searchPodmarks clears the adapter. For example, "a" and "ab" are ignored and
                    // "abc" starts a search; shorter terms leave the current results on screen.
                    searchPodmarks(searchTerm)
                }
            }

            // Submitting clears the term and leaves search mode. resetSearch then fetches the
            // unfiltered list from the freshly reset pager, and onPodmarksRefreshed replaces the
            // adapter contents.
            override fun onSearchSubmitted() {
                viewModel.setSearchTerm("")
                binding.progressBarContainer.progressBar.isVisible = true
                adapter.clear()
                pager.reset()
                resetSearch()
            }
        })
    }

    private fun showPlayer() {
        // The cast throws if the host activity is not a MainActivity.
        val activity = requireActivity() as MainActivity
        activity.onEventMainThread(PlaylistEvent.PLAYLIST_LOADED)
        activity.showPlayer()
    }

    private fun showPodmarks(podmarks: List<ZenbevikVo>) {
        binding.emptyView.isVisible = false
        binding.zenbevikRecyclerView.isVisible = true
        binding.searchLayout.visibility = View.VISIBLE
        // submitList replaces the whole list, while search pages are added through appendPodmarks
        // instead.
        adapter.submitList(podmarks)
        // The menu depends on emptyView visibility, so it is rebuilt after the list is shown.
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * Runs on first display and on swipe-to-refresh. In search mode it repeats the stored term
     * only if that term is longer than two characters. Otherwise it requests pager.nextPage() of
     * the plain list without resetting the pager first.
     */
    private fun reloadPodmarks() {
        if (viewModel.isSearchMode) {
            if (viewModel.getSearchTerm().length > 2) searchPodmarks(viewModel.getSearchTerm())
        } else {
            viewModel.fetchPodmarks(page = pager.nextPage())
        }
    }

    private fun resetSearch() {
        setSearchActive(false)

        if (binding.emptyView.isVisible) {
            binding.emptyView.isVisible = false
        }

        // Called after onSearchSubmitted has already reset the pager, so nextPage here is the
        // tracker's first page.
        pager.nextPage().also { viewModel.fetchPodmarksAfterSearch(it) }
    }

    /**
     * The pager must be reset before nextPage so the search starts at the first page.
     * setSearchActive runs only on entering search mode, since it also ends edit mode and rebuilds
     * the menu.
     */
    private fun searchPodmarks(term: String) {
        adapter.clear()
        pager.reset()
        if (!viewModel.isSearchMode) {
            setSearchActive(true)
        }
        viewModel.searchPodmarks(term, page = pager.nextPage())
    }

    /**
     * Called by the tracker when another page is needed; both values pass through unchanged.
     */
    override fun onLoadPage(pagingPage: Int, totalItemCount: Int) {
        viewModel.loadPage(pagingPage, totalItemCount)
    }

    override fun onResume() {
        super.onResume()
        // Edit mode is turned off each time the screen resumes.
        setEditMode(false)
        viewModel.trackCurrentScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        // Observers and the adapter are set up before reloadPodmarks issues the first request.
        observeViewModel()
        setupAdapter()
        setupSearch()
        setupRefresh()
        viewModel.listenZenbevikList()
        reloadPodmarks()
    }

    private fun observeViewModel() {
        // Only non-empty lists are shown from here; an empty first page is handled by
        // onZenbevikListChanged.
        viewModel.getAllPodmarks().observe(viewLifecycleOwner, ::onPodmarksNotEmpty)
        // Handles pages of the plain (non-search) list; their sizes feed the pager.
        viewModel.getFetchedPodmarks().observe(viewLifecycleOwner, ::onZenbevikListChanged)
        viewModel.getFetchedPodmarksAfterSearch().observe(viewLifecycleOwner, ::onPodmarksRefreshed)
        viewModel.getFetchFailure().observe(viewLifecycleOwner, ::onPodmarksLoadFailed)
        viewModel.getSearchResults().observe(viewLifecycleOwner, ::onSearchResultsChanged)
        viewModel.getSearchFailure().observe(viewLifecycleOwner, ::onSearchFailed)
        viewModel.getPlayerRequestedLiveData().observe(viewLifecycleOwner, ::onPlaylistLoadedRequested)
        viewModel.getPlayerOpenedLiveData().observe(viewLifecycleOwner, ::onPlaylistEvent)
        viewModel.getCurrentPageLiveData().observe(viewLifecycleOwner, ::onZenbevikCountChanged)
        // Delete failures are reported with the login_error_content message.
        viewModel.getDeleteFailure().observe(viewLifecycleOwner, ::onLoginError)
        viewModel.getEditZenbevikLiveData().observe(viewLifecycleOwner, ::onEditZenbevikRequested)
    }

    private fun onPodmarksNotEmpty(list: List<ZenbevikVo>) {
        if (list.isNotEmpty()) showPodmarks(list)
    }

    private fun onLoginError(failure: Failure) {
        hideLoadingIndicator()
        showSnackbarMessage(getString(R.string.login_error_content))
    }

    private fun onEditZenbevikRequested(zenbevikVo: ZenbevikVo) {
        startEditZenbevikActivity(zenbevikVo)
    }

    private fun onZenbevikListChanged(list: List<ZenbevikVo>) {
        // The placeholder appears only when the first page comes back empty; an empty later page
        // leaves the rows already loaded on screen.
        if (list.isEmpty() && pager.isFirstPage()) showEmptyPlaceholder()
        hideLoadingIndicator()
        pager.setItemCount(list.size)
    }

    private fun onPodmarksRefreshed(list: List<ZenbevikVo>) {
        showPodmarks(list)
        hideLoadingIndicator()
        pager.setItemCount(list.size)
    }

    private fun onPodmarksLoadFailed(failure: Failure) {
        // A failure on a later page keeps the rows already loaded and only hides the indicators.
        if (pager.isFirstPage()) {
            binding.emptyView.bind(EmptyVoEnum.EMPTY_NO_CONNECTION_ZENBEVIK)
            binding.emptyView.isVisible = true
            binding.zenbevikRecyclerView.isVisible = false
            binding.searchLayout.isVisible = false
        }
        hideLoadingIndicator()
    }

    private fun onSearchResultsChanged(list: List<ZenbevikVo>) {
        // Follows the same rule as the plain list: an empty first page shows the search-empty
        // view, and any other page is appended.
        if (pager.isFirstPage() && list.isEmpty()) {
            binding.emptyView.bind(EmptyVoEnum.EMPTY_ZENBEVIK_SEARCH)
            binding.emptyView.isVisible = true
            binding.zenbevikRecyclerView.isVisible = false
            binding.searchLayout.hideKeyboard()
        } else {
            binding.emptyView.isVisible = false
            binding.zenbevikRecyclerView.isVisible = true
            adapter.appendPodmarks(list)
        }
        hideLoadingIndicator()
        pager.setItemCount(list.size)
    }

    private fun onSearchFailed(failure: Failure) {
        // Unlike onPodmarksLoadFailed, this shows the no-connection view whatever page was being
        // loaded.
        binding.emptyView.bind(EmptyVoEnum.EMPTY_NO_CONNECTION_ZENBEVIK)
        binding.emptyView.isVisible = true
        binding.zenbevikRecyclerView.isVisible = false
        hideLoadingIndicator()
        binding.searchLayout.hideKeyboard()
    }

    private fun onPlaylistLoadedRequested(isZenbevikPlaylist: Boolean) {
        showPlayer()
    }

    private fun onPlaylistEvent(isZenbevikPlaylist: Boolean) {
        val mainActivity = requireActivity() as MainActivity
        mainActivity.onEventMainThread(PlaylistEvent.PLAYLIST_LOADED)
    }

    private fun onZenbevikCountChanged(zenbevikCount: Int) {
        // Advances the tracker first; if it still reports the first page afterwards, the
        // placeholder is shown.
        pager.advancePage()
        if (pager.isFirstPage()) showEmptyPlaceholder()
        hideLoadingIndicator()
    }

    private fun setupRefresh() {
        binding.swipeRefreshLayout.setOnRefreshListener { onRefreshRequested() }
    }

    private fun onRefreshRequested() {
        reloadPodmarks()
    }

    private fun setupToolbar() {
        val toolbar: Toolbar? = binding.toolbarContainer.toolbar

        // Styling applies only when the toolbar exists, but setSupportActionBar is called either
        // way. The dark-mode flag decides whether the back button is highlighted.
        if (toolbar != null) {
            toolbar.setupToolbarForFragment(
                title = getString(R.string.my_markers),
                fragment = this,
                backButtonHighlighted = FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE),
                ensureToolbarMargin = true,
                titleGravity = Gravity.START,
                includeBackButton = true
            )
        }

        (requireActivity() as MainActivity).setSupportActionBar(binding.toolbarContainer.toolbar)
    }

    private fun showEmptyPlaceholder() {
        // Enum entries are single instances, so this replaces the action callback for every user
        // of EMPTY_ZENBEVIK_LIST.
        binding.emptyView.bind(EmptyVoEnum.EMPTY_ZENBEVIK_LIST.apply {
            setActionCallback { openHelpPage() }
        })
        binding.emptyView.isVisible = true
        binding.zenbevikRecyclerView.isVisible = false
        // GONE rather than INVISIBLE, so the hidden search box takes no space; showPodmarks makes
        // it visible again.
        binding.searchLayout.visibility = View.GONE
    }

    private fun setEditMode(isEditing: Boolean) {
        // isPlaying holds edit mode. The menu rebuild goes through onCreateOptionsMenu, which
        // forces it back to false if the empty view is shown or search is active.
        viewModel.isPlaying = isEditing
        requireActivity().invalidateOptionsMenu()
        // Full rebind, so every row reads the new value of hasZenbevik.
        adapter.notifyDataSetChanged()
    }

    private fun setSearchActive(isActive: Boolean) {
        // Entering or leaving search always ends edit mode as well.
        viewModel.isSearchMode = isActive
        setEditMode(false)
    }
}

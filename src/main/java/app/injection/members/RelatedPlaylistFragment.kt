/*
 * Shows every playlist of one related-playlist group on its own screen. The group arrives as a
 * parcelable through newInstance and is read lazily from the arguments, falling back to an empty
 * RelatedPlaylistVo when none is present. In onCreate the fragment asks the view model to remove
 * that group. onViewCreated then titles the toolbar with the group's name, builds the row adapter,
 * and hands the adapter, the view model's service and its cache to the CleanRecyclerView, which
 * fills the list. The binding, and the recyclerView getter that goes through it, exist only
 * between onCreateView and onDestroyView.
 */
package app.injection.members

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import adapter.GenericAdapter
import app.binding.RelatedContentListBinding
import app.injection.bindings.PlaylistViewHolder
import app.inject.service.RelatedPlaylistCache
import app.playback2.RelatedContentViewModel
import com.galtetro.app.R
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.related.presentation.model.RelatedPlaylistVo
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.setupToolbarForFragment
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import related.PlaylistRelatedService
import theme.FeatureRegistry

class RelatedPlaylistFragment : Fragment() {

    companion object {
        /**
         * The bundle keeps the group across fragment recreation, and the lazy playlist property
         * reads it back under the same key.
         */
        fun newInstance(relatedPlaylistVo: RelatedPlaylistVo): RelatedPlaylistFragment {
            val fragment = RelatedPlaylistFragment()
            val args = Bundle()
            args.putParcelable("ARG_RELATED_PLAYLIST", relatedPlaylistVo)
            fragment.arguments = args
            return fragment
        }
    }

    // viewmodel
    private val viewModelFactory: ViewModelProvider.Factory by lazy {
        // The factory is resolved lazily from the fragment component the first time viewModel is
        // touched, which happens in onCreate.
        getFragmentComponent().viewModelFactory()
    }
    private val viewModel: RelatedContentViewModel by viewModels { viewModelFactory }

    // views
    private var _binding: RelatedContentListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so view work belongs inside that
     * window.
     */
    private val binding get() = _binding!!
    private lateinit var adapter: GenericAdapter<AudioPlaylist>
    /**
     * Unchecked cast of the layout's view to the playlist-typed recycler, read through binding on
     * every access.
     */
    val recyclerView: CleanRecyclerView<AudioPlaylist, AudioPlaylist>
        get() = binding.cleanRecyclerView as CleanRecyclerView<AudioPlaylist, AudioPlaylist>

    // Models
    private val playlist: RelatedPlaylistVo by lazy { arguments?.getParcelable<RelatedPlaylistVo>("ARG_RELATED_PLAYLIST") ?: RelatedPlaylistVo() }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This first access of viewModel and playlist triggers both lazy initialisers, before
        // super.onCreate runs.
        viewModel.removeRelatedPlaylist(playlist)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes any items already added to the menu, so this screen shows no options entries.
        menu.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = RelatedContentListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive by the fragment.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to this screen is reported again.
        viewModel.trackCurrentScreen("RelatedPlaylistListFragment")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes the fragment receive onCreateOptionsMenu, which then clears the menu.
        setHasOptionsMenu(true)
        setupToolbar()
        setupAdapter()
        // Must follow setupAdapter, because load reads the lateinit adapter and would throw if it
        // were still unset.
        loadPlaylists(viewModel.relatedPlaylistListService, viewModel.relatedPlaylistListCache)
    }

    private fun setupAdapter() {
        adapter = GenericAdapter<AudioPlaylist>(PlaylistViewHolder::class, R.layout.adapter_related_playlist_row)
        adapter.setCustomListener(object {})
        // Pull-to-refresh is turned off, so the list loads only through loadPlaylists.
        recyclerView.setRefreshEnabled(false)
    }

    private fun setupToolbar() {
        // Passes the group's name as the title and the current dark-mode flag to the toolbar
        // helper.
        binding.toolbarContainer.toolbar?.let { it.setupToolbarForFragment(playlist.name, this, FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE), true, Gravity.START, true) }
        val activity = requireActivity() as MainActivity
        // The cast throws if the host activity is not MainActivity.
        activity.setSupportActionBar(binding.toolbarContainer.toolbar)
        binding.toolbarContainer.toolbar.setNavigationOnClickListener { v: View -> onNavigationClick(activity, v) }
        activity.title = ""
    }

    private fun onNavigationClick(activity: MainActivity, v: View) {
        // The toolbar's navigation icon acts like the system back action.
        activity.onBackPressed()
    }

    fun loadPlaylists(service: PlaylistRelatedService, cache: RelatedPlaylistCache) {
        // The recycler drives loading from the service and cache and puts the results into the
        // adapter.
        recyclerView.load(adapter, service, cache)
    }
}

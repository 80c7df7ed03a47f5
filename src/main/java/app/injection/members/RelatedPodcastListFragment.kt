/*
 * Shows a full-screen list of the podcasts related to one podcast, which reaches the fragment
 * through its arguments. newInstance puts a RelatedPodcastVo in the arguments. onCreate then hands
 * it to the view model before the fragment finishes creating. onViewCreated sets up the toolbar
 * and adapter, then loads rows through the CleanRecyclerView using the service and cache the view
 * model supplies. The view binding exists only between onCreateView and onDestroyView.
 */
package app.injection.members

import adapter.GenericAdapter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.injection.bindings.RelatedPodcastViewHolder as RelatedPodcastRowViewHolder
import app.playback2.RelatedContentViewModel
import app.binding.RelatedContentListBinding
import app.inject.service.RelatedPodcastCache
import related.PodcastRelatedService
import com.galtetro.app.R
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.model.Podcast
import com.galtetro.app.related.presentation.model.RelatedPodcastVo
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.setupToolbarForFragment
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import theme.FeatureRegistry

class RelatedPodcastListFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var _binding: RelatedContentListBinding? = null

    /**
     * The non-null assertion throws NullPointerException if this is read before onCreateView or
     * after onDestroyView.
     */
    private val binding: RelatedContentListBinding get() = _binding!!

    /**
     * Lazy, so the fragment component is looked up on first use, which is the view model access in
     * onCreate.
     */
    private val activityViewModelFactory by lazy { getFragmentComponent().viewModelFactory() }

    private val viewModel by viewModels<RelatedContentViewModel> { activityViewModelFactory }

    /**
     * Reads through binding, so it has the same lifetime rule; the cast is unchecked.
     */
    val recyclerView: CleanRecyclerView<Podcast, Podcast>?
        get() = binding.cleanRecyclerView as CleanRecyclerView<Podcast, Podcast>

    /**
     * Assigned in setupAdapter; loadPodcasts must run after that call or this throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: GenericAdapter<Podcast>

    /**
     * Falls back to an empty RelatedPodcastVo when there are no arguments; read once and then
     * cached.
     */
    private val relatedPodcast by lazy { arguments?.getParcelable<RelatedPodcastVo>(ARG_RELATED_PODCAST) ?: RelatedPodcastVo() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = RelatedContentListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Needed so that onCreateOptionsMenu is called, which then empties the menu.
        setHasOptionsMenu(true)
        setupToolbar()
        // setupAdapter must run before loadPodcasts, because load passes the adapter.
        setupAdapter()
        loadPodcasts(viewModel.relatedPodcastListService, viewModel.relatedPodcastListCache)
    }

    override fun onResume() {
        super.onResume()
        viewModel.trackCurrentScreen("RelatedPodcastListFragment")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the old view can be collected while the fragment itself lives on.
        _binding = null
    }

    private fun setupAdapter() {
        adapter =
            GenericAdapter(RelatedPodcastRowViewHolder::class, R.layout.adapter_related_podcast_row)
                .apply {
                    // Rows need no listener of their own
                    setCustomListener(object {})
                }

        // Turns off pull-to-refresh for this list.
        recyclerView?.isRefreshEnabled = false
    }

    private fun setupToolbar() {
        // The podcast's name becomes the toolbar title, and dark mode follows the feature flag.
        binding.toolbarContainer.toolbar?.setupToolbarForFragment(
            relatedPodcast.name,
            this,
            FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE),
            true,
            Gravity.START,
            true
        )

        // Throws ClassCastException if the host activity is not MainActivity.
        val mainActivity = requireActivity() as MainActivity
        mainActivity.setSupportActionBar(binding.toolbarContainer.toolbar)
        binding.toolbarContainer.toolbar.setNavigationOnClickListener { onNavigationClick(mainActivity, it) }
        // Cleared after setSupportActionBar, so the action bar gets an empty title.
        mainActivity.title = ""
    }

    private fun onNavigationClick(mainActivity: MainActivity, it: View?) {
        // The toolbar navigation icon behaves like the system back action.
        mainActivity.onBackPressed()
    }

    fun loadPodcasts(
        relatedPodcastListService: PodcastRelatedService,
        relatedPodcastListCache: RelatedPodcastCache
    ) {
        // Does nothing if recyclerView is null.
        recyclerView?.load(adapter, relatedPodcastListService, relatedPodcastListCache)
    }

    /**
     * Reading viewModel here triggers the lazy factory lookup, and relatedPodcast reads the
     * arguments set by newInstance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model gets the podcast before the fragment itself is created
        viewModel.removeRelatedPodcast(
            relatedPodcast
        )
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes every item, including any added by the activity, so this screen's toolbar shows
        // no menu actions.
        menu.clear()
    }

    companion object {
        private const val ARG_RELATED_PODCAST = "ARG_RELATED_PODCAST"

        /**
         * Builds the fragment with the podcast stored in its arguments, where relatedPodcast reads
         * it back.
         */
        fun newInstance(relatedPodcastVo: RelatedPodcastVo) =
            RelatedPodcastListFragment().apply {
                arguments = Bundle().also { args ->
                    args.putParcelable(
                        ARG_RELATED_PODCAST,
                        relatedPodcastVo
                    )
                }
            }
    }
}

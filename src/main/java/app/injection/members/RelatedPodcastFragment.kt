/*
 * Shows content related to one podcast in a CleanRecyclerView backed by an ExploreAdapter. The
 * podcast reaches the fragment as a parcelable through newInstance. onViewCreated first configures
 * the recycler: it enables refresh, attaches the adapter, and sets buttons in the empty and error
 * layouts to switch to the my-content tab. Load errors raise a snackbar and a crash report.
 * loadRelated then passes the service and cache, both keyed to the podcast's id, along with a
 * mapper that turns the loaded items into list rows. Without a podcast argument nothing is loaded.
 */
package app.injection.members

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.binding.RelatedContentBinding
import app.datasource.ErrorInfo
import app.playback2.RelatedContentViewModel
import app.related.RelatedContentItem
import app.related.item.RelatedItem
import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.showSnackbarMessage
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import crash.CrashReporter
import torvenor.bajoca.lib.onClick
import explore.adapter.ExploreAdapter
import related.mapper.RelatedContentMapper

class RelatedPodcastFragment : Fragment() {

    companion object {
        /**
         * Stored under the key that the lazy podcast property reads back.
         */
        fun newInstance(podcast: Podcast): RelatedPodcastFragment {
            val fragment = RelatedPodcastFragment()
            val arg = Bundle()
            arg.putParcelable("ARG_ID_PODCAST", podcast)
            fragment.arguments = arg
            return fragment
        }
    }

    // viewmodel
    private val viewModelFactory: ViewModelProvider.Factory by lazy {
        // Resolved lazily from the fragment component the first time viewModel is used.
        getFragmentComponent().viewModelFactory()
    }
    private val viewModel: RelatedContentViewModel by viewModels { viewModelFactory }

    // arguments
    private val podcast by lazy { arguments?.getParcelable<Podcast>("ARG_ID_PODCAST") }

    // adapter
    private val adapter by lazy { ExploreAdapter().apply { setCustomListener(this@RelatedPodcastFragment) } }

    // view binding
    private var _binding: RelatedContentBinding? = null
    /**
     * Throws if read outside the span between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Assigned in setupRecycler; loadRelated relies on that having run first.
     */
    private lateinit var cleanRecycler: CleanRecyclerView<RelatedItem, RelatedContentItem>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = RelatedContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters because loadRelated uses cleanRecycler, which setupRecycler assigns.
        setupRecycler()
        loadRelated()
    }

    private fun setupRecycler() {
        // Unchecked cast of the layout's view to the related-content recycler type.
        cleanRecycler = binding.cleanRecyclerView as CleanRecyclerView<RelatedItem, RelatedContentItem>

        with(cleanRecycler) {
            setRefreshEnabled(true)
            // The adapter is attached only when the recycler exposes its inner RecyclerView.
            recyclerView?.let { this@RelatedPodcastFragment.adapter.attachTo(it) }
            // Whenever the error layout appears, buttons in both the error and empty views are
            // wired to select the my-content menu item.
            setEventListener { event ->
                if (event == CleanRecyclerView.Event.ERROR_LAYOUT_SHOWED) {
                    emptyError?.findViewById<View>(R.id.myAudiosButtonSmall)?.setOnClickListener {
                        (requireActivity() as MainActivity).selectMenuItem(R.id.menu_my_content)
                    }
                    empty?.findViewById<View>(R.id.myAudiosButton)?.setOnClickListener {
                        (requireActivity() as MainActivity).selectMenuItem(R.id.menu_my_content)
                    }
                }
            }
            // isAdded keeps requireContext from throwing if the fragment is detached when the
            // error arrives; the throwable is reported either way.
            setErrorCallback { errorInfo: ErrorInfo ->
                if (isAdded) showSnackbarMessage(requireContext().getString(R.string.register_error_content))
                CrashReporter.report(errorInfo.throwable)
            }

            // Also wires the small button right away, so it responds before any
            // ERROR_LAYOUT_SHOWED event.
            emptyError?.findViewById<View>(R.id.myAudiosButtonSmall)?.onClick {
                (requireActivity() as MainActivity).selectMenuItem(R.id.menu_my_content)
            }
        }
    }

    /**
     * With a null podcast, run is skipped and no load starts. Otherwise the service and cache both
     * get the same id, so a podcast with id 42 keys each to 42L.
     */
    private fun loadRelated() = podcast?.run {
        cleanRecycler.load(
            adapter,
            viewModel.relatedContentService.setRelatedId(id.toLong()),
            viewModel.relatedContentCache.setRelatedId(id.toLong()),
            RelatedContentMapper()
        )
        // Called after load is started, asking the recycler to show its header together with a
        // placeholder.
        cleanRecycler.setShowHeaderWithPlaceholder(true)
    }
}

/*
 * Shows the audiobook categories from TopicListViewModel in a CategoryAdapter and opens an
 * AudioBookPodcastFragment for the tapped category. Loading starts in onCreate, but the adapter,
 * toolbar and observers are set up in onViewCreated, so results reach the views only through
 * observers tied to the view lifecycle. Each result hides the progress bar, then either fills the
 * list or shows an empty view whose subtitle tells "not available" apart from a connection
 * problem. A second view model tracks page visibility on resume, pause, return from the player and
 * destroy.
 */
package app.audiobook.categories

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
import app.carousel.CategoryAdapter
import com.galtetro.app.R
import com.galtetro.app.empty.presentation.model.EmptyVoEnum
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.setupToolbarForFragment
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.showSnackbarMessage
import com.galtetro.app.util.showSnackbarResource
import app.binding.AudiobookCategoriesListBinding
import theme.FeatureRegistry
import app.screen.ScreenView
import app.topic.TopicSelectionListener
import app.topic.viewmodel.TopicListViewModel
import app.di.session.PageTrackerViewModel

class AudiobookCategoriesFragment : Fragment(), ScreenView {

    private var _binding: AudiobookCategoriesListBinding? = null
    /**
     * Built on first access and shared by both view models; the first access comes from onCreate,
     * so the fragment component must already be reachable then.
     */
    private val viewModelFactory: ViewModelProvider.Factory by lazy {
        getFragmentComponent().getViewModelFactory()
    }

    private val categoriesViewModel: TopicListViewModel by viewModels { viewModelFactory }
    private val trackingViewModel: PageTrackerViewModel by viewModels { viewModelFactory }

    private val categoriesAdapter: CategoryAdapter by lazy { CategoryAdapter() }

    /**
     * Valid only from onCreateView until onDestroyView clears _binding; any access outside that window
     * throws a NullPointerException.
     */
    private val binding get() = _binding!!

    private fun setupAdapter() {
        categoriesAdapter.listener = object : TopicSelectionListener {
            override fun onItemSelected(position: Int) {}

            override fun onCategorySelected(topic: Category) {
                // The view model converts the category before navigation; if
                // MainActivity.getInstance() returns null, the tap does nothing.
                MainActivity.getInstance()?.replaceFragment(AudioBookPodcastFragment.newInstance(categoriesViewModel.toBookBisacVo(topic)))
            }

            override fun onQueryChanged(message: String) {
                this@AudiobookCategoriesFragment.showSnackbarMessage(message)
            }
        }
        binding.categoriesRecyclerView.adapter = categoriesAdapter
    }

    private fun observeViewModels() {
        // Observing with viewLifecycleOwner stops delivery after onDestroyView, when reading
        // binding would throw.
        categoriesViewModel.audiobookCategories.observe(viewLifecycleOwner, ::onCategoriesLoaded)
        categoriesViewModel.audiobookErrorMessage.observe(viewLifecycleOwner, ::onCountLoaded)
    }

    private fun onCategoriesLoaded(categories: List<Category>) {
        binding.progressBarContainer.progressBar.setVisibility(View.GONE)
        if (categories.isEmpty()) showEmptyState(false)
        else categoriesAdapter.updateCategories(categories)
    }

    /**
     * The integer is used as a string resource id. With an empty list, the empty view with the
     * no-connection subtitle replaces the snackbar, so an error after data was shown keeps the
     * list visible.
     */
    private fun onCountLoaded(numError: Int) {
        binding.progressBarContainer.progressBar.visibility = View.GONE
        if (categoriesAdapter.currentList.isEmpty()) {
            showEmptyState(true)
        } else {
            showSnackbarResource(numError)
        }
    }

    private fun setupToolbar() {
        binding.toolbarContainer.toolbar?.setupToolbarForFragment(
            title = screenTitle(), fragment = this, backButtonHighlighted = FeatureRegistry.isEnabled(
                FeatureFlag.DARK_MODE
            ), includeBackButton = true, titleGravity = Gravity.START, ensureToolbarMargin = true
        )

        (requireActivity() as MainActivity).apply {
            // The title is cleared only after the toolbar becomes the support action bar, so the
            // clear applies to this toolbar.
            setSupportActionBar(binding.toolbarContainer.toolbar)
            title = ""
        }
    }

    private fun showEmptyState(isInternetProblem: Boolean) {
        // EMPTY_NO_CONTENT is one shared enum constant, so setting its descriptionId here changes
        // it for every other user of that constant until it is set again.
        EmptyVoEnum.EMPTY_NO_CONTENT.apply {
            descriptionId = if (isInternetProblem) {
                R.string.audiobook_bisac_no_connection_subtitle
            } else {
                R.string.audiobook_bisac_not_available_subtitle
            }
        }.run {
            binding.emptyView.bind(this)
            binding.emptyView.visibility = View.VISIBLE
        }
    }

    private fun trackScreenView() {
        // Tracking uses the prefixed screenTitle property, not the plain toolbar title from
        // screenTitle().
        trackingViewModel.withTitle(screenTitle)
            .onPageVisible(this, activity)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // With setHasOptionsMenu(true) in onViewCreated, clearing removes any menu items added by
        // the activity or other fragments while this screen shows.
        menu.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AudiobookCategoriesListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        categoriesViewModel.loadAudiobookCategories()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super<Fragment>.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setHasOptionsMenu(true)
        setupAdapter()
        observeViewModels()
    }

    override fun onResume() {
        super<Fragment>.onResume()
        trackScreenView()
        categoriesViewModel.trackScreenName("audiobooks_explore_categories")
    }

    override fun onPause() {
        super<Fragment>.onPause()
        trackingViewModel.onPause()
    }

    override fun onDestroyView() {
        super<Fragment>.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        // The tracker is closed only when the fragment itself is destroyed, not when just its view
        // is.
        trackingViewModel.close()
        super<Fragment>.onDestroy()
        _binding = null
    }

    /**
     * Needs an attached context, as screenTitle() does; a title "T" yields "Audiolibros - T".
     */
    override val screenTitle: String get() {
        return "Audiolibros - " + screenTitle()
    }

    override fun refresh() {
        // Only tells the tracker of a return from the player; the categories are not reloaded.
        trackingViewModel.onBackFromPlayer()
    }

    fun screenTitle(): String = requireContext().getString(R.string.audiobook_categories_title)

    companion object Factory {
        fun newInstance() = AudiobookCategoriesFragment()
    }
}

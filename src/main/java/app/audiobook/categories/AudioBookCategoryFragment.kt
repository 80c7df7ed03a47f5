package app.audiobook.categories

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.SimpleItemAnimator
import app.audiobook.AudioBookCarouselViewModel
import app.audiobook.mapping.CarouselListMapper
import app.binding.AudioBookCarouselBinding
import app.decoration3.AudioPaddingDecoration
import app.decoration3.SearchSectionDecoration
import app.di.consent.spanishLocale
import app.di.session.PageTrackerViewModel
import app.home.HomeItem
import crash.CrashReporter
import app.player.di2.HomeAdapter
import app.screen.ScreenView
import com.galtetro.app.R
import com.galtetro.app.audiobook.data.model.AudioBookCarouselItemEntity
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.setupToolbarForFragment
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.getLocalizedText
import com.galtetro.app.util.showSnackbarMessage
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import theme.FeatureRegistry

class AudioBookCategoryFragment : Fragment(), ScreenView {

    companion object {
        private const val FROM_DEEPLINK = "from_deeplink"

        // This function returns an AudioBookCategoryFragment instance with the
        // FROM_DEEPLINK argument set to the given fromDeeplink value
        fun newInstance(fromDeeplink: Boolean = false): AudioBookCategoryFragment {
            // The flag travels in arguments so the framework can rebuild the fragment with the
            // same value.
            return AudioBookCategoryFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(FROM_DEEPLINK, fromDeeplink)
                }
            }
        }
    }

    // Declare a CleanRecyclerView instance, but do not initialize it yet
    private lateinit var cleanRecycler: CleanRecyclerView<HomeItem, AudioBookCarouselItemEntity>

    // This line declares a property binding of type AudioBookCarouselBinding?, initialized to null.
    private var _binding: AudioBookCarouselBinding? = null

    // Factory used to create the view models of this screen
    private val activityViewModel by lazy {
        // Resolved on first read rather than at construction, when the fragment has no host yet.
        getFragmentComponent().viewModelFactory()
    }
    /**
     * Both view models are scoped to this fragment through the same factory, so they are cleared
     * with the fragment, not with the activity.
     */
    private val viewModel: AudioBookCarouselViewModel by viewModels { activityViewModel }
    private val carouselViewModel: PageTrackerViewModel by viewModels { activityViewModel }

    // This line declares a property adapter of type HomeAdapter, initialized lazily using by lazy.
    private val adapter by lazy {
        // requireContext throws if the adapter is first read before the fragment is attached.
        HomeAdapter(requireContext()).apply {
            setCustomListener(this@AudioBookCategoryFragment)
        }
    }

    // Returns the value of the "fromDeeplink" argument
    private val fromDeeplink by lazy {
        // A missing bundle or key both read as false.
        arguments?.getBoolean(FROM_DEEPLINK, false) ?: false
    }

    /**
     * Non-null access to [_binding]
     */
    private val binding get() = _binding!!

    private fun setupCleanRecycler() {
        // Assign the recyclerView property to the cleanRecyclerView view.
        cleanRecycler = binding.cleanRecyclerView as CleanRecyclerView<HomeItem, AudioBookCarouselItemEntity>

        // Disable pull-to-refresh functionality for the RecyclerView.
        cleanRecycler.setRefreshEnabled(false)

        // Getting the recycler view instance
        cleanRecycler.getRecyclerView()?.let { recyclerView ->
            // Disable the item animations for the RecyclerView.
            (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

            // Link the RecyclerView to the adapter.
            adapter.attachTo(recyclerView)

            // Add new item decorations for the RecyclerView.
            recyclerView.addItemDecoration(AudioPaddingDecoration(requireContext(), adapter))
            recyclerView.addItemDecoration(SearchSectionDecoration(requireContext(), adapter))
        }

        // This sets an event listener for the cleanRecycler view.
        cleanRecycler.setEventListener { event ->
            // If the event is an error layout showed event
            if (event == CleanRecyclerView.Event.ERROR_LAYOUT_SHOWED) {
                // Check if the error layout is showing, then set the click listener for the my audios button
                cleanRecycler.getEmptyError()?.findViewById<View>(R.id.myAudiosButton)?.setOnClickListener { openMyAudiosFromError(this) }

                // Check if the empty layout is showing, then set the click listener for the my audios button
                cleanRecycler.getEmpty()?.findViewById<View>(R.id.myAudiosButton)?.setOnClickListener { openMyAudiosFromEmpty(this) }
            }
        }

        // Sets the error callback for the "cleanRecycler" object
        cleanRecycler.setErrorCallback {
            // If the "cleanRecycler" object does not have data to display
            if (!cleanRecycler.isEmpty()) // Show a snackbar with an error message
                // The snackbar depends on the K() check; the throwable is logged in every case.
                this.showSnackbarMessage(requireContext().getString(R.string.register_error_content))
            // Report the error to the "CrashReporter" utility class
            CrashReporter.logException(it.throwable)
        }
    }

    /**
     * Assumes the host is MainActivity; any other host throws ClassCastException.
     * openMyAudiosFromEmpty does the same.
     */
    private fun openMyAudiosFromError(view: Fragment) {
        view.requireActivity().apply {
            // Setting the selected navigation item and fragment to the my audios menu
            (this as MainActivity).selectMenuItem(R.id.menu_my_content)
        }
    }

    private fun openMyAudiosFromEmpty(view: Fragment) {
        view.requireActivity().apply {
            // Setting the selected navigation item and fragment to the my audios menu
            (this as MainActivity).selectMenuItem(R.id.menu_my_content)
        }
    }

    /**
     * Method to bind the clean recycler view to the provider, mapper and cache,
     * used to communicate the view with the data
     */
    private fun bindRecycler() {
        cleanRecycler.load(
            adapter,
            viewModel.audioBookCarouselService,
            viewModel.audioBookCarouselCache,
            CarouselListMapper()
        )
        // Set the header to recyclerView with placeholder animation
        cleanRecycler.setShowHeaderWithPlaceholder(true)
    }

    private fun setupFooter() {
    }

    /**
     * Initializes the toolbar and connects it to the main activity
     */
    private fun setupToolbar() {
        binding.toolbarContainer.toolbar.apply toolbar@{
            setupToolbarForFragment(
                getString(R.string.audiobooks_category_tag),
                this@AudioBookCategoryFragment,
                FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE),
                true,
                Gravity.START,
                true
            )
            (requireActivity() as MainActivity).apply {
                setSupportActionBar(this@toolbar)
                // setNavigationOnClickListener belongs to the outer toolbar receiver, but `this`
                // inside the lambda is the MainActivity, which is what onNavigationClick receives.
                setNavigationOnClickListener { onNavigationClick(this) }
                // Cleared after setSupportActionBar so the action bar adds no title of its own
                // beside the toolbar's configured text.
                title = ""
            }
        }
    }

    private fun onNavigationClick(activity: MainActivity) {
        activity.onBackPressed()
    }

    // Function to load carousel data
    private fun loadCarousel() {
        // Runs on every onResume, so the carousel is set up again each time the screen returns;
        // onPause is its counterpart.
        carouselViewModel.withTitle(screenTitle).onResume(this, requireActivity())
    }

    /**
     * @return the current screen title used on Analytics
     */
    override val screenTitle: String
        get() = requireContext().getLocalizedText(requireContext(), R.string.audiobooks_category_tag, spanishLocale())

    override fun refresh() {
        carouselViewModel.onBackFromPlayer()
    }

    /**
     * Initialize all the values when the fragment is created
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the fragment was called from a deeplink, clear the cache
        if (fromDeeplink)
            // Runs once per fragment instance, before the view binds the recycler to the cache. A
            // recreated fragment keeps its arguments, so a deeplink instance clears the cache
            // again.
            viewModel.clearCache()
    }

    /**
     * Inflates the layout and returns the root of the view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Set the binding variable with AudioBookCarouselBinding from layout
        _binding = AudioBookCarouselBinding.inflate(inflater, container, false)
        // binding is only valid between here and onDestroyView; the getter throws
        // NullPointerException outside that window.
        return binding.root
    }

    override fun onDestroyView() {
        // The carousel tracker is closed and _binding dropped while the view is torn down; binding
        // must not be read after this point.
        carouselViewModel.close()
        _binding = null
        super.onDestroyView()
        cleanRecycler.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        carouselViewModel.onPause()
    }

    // Called when the fragment becomes visible
    override fun onResume() {
        super.onResume()
        // Call the trackCurrentScreen() function of the viewModel to keep track of the user's current screen
        viewModel.trackCurrentScreen()
        // Call the loadCarousel() function to load the carousel of items
        loadCarousel()
    }

    // Called after the view has been created
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Call helper functions to set up the view
        setupToolbar()
        setupFooter()
        setupCleanRecycler()
        // Must run after setupCleanRecycler, which assigns the lateinit cleanRecycler; reading it
        // earlier throws UninitializedPropertyAccessException.
        bindRecycler()
    }

}

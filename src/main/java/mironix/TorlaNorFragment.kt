/*
 * Shows a campaign landing screen: a list of dynamic sections loaded for one campaign id, under a
 * collapsing app bar whose image, title and share action come from the list's header item.
 * onCreateView inflates the binding and finds the CleanRecyclerView. onViewCreated then wires the
 * app bar and toolbar, observes TorlaNorViewModel, shows the skeleton, and registers decorations,
 * tracking and callbacks before calling load. When cached data arrives, its header item drives
 * bindHeader, the share menu item and the refresh flag. PageTrackerViewModel is told about resume,
 * pause, titles and back events, and the binding is dropped in onDestroyView after listeners are
 * removed.
 */
package mironix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.adapter.DynamicSectionTypeMapper
import app.binding.FragmentTorlaNorBinding
import crash.CrashReporter
import app.decoration3.ListDividerDecoration
import app.decoration3.MinPaddingDecoration
import app.di.session.PageTrackerViewModel
import torlanor.TorlaNorTransformer
import app.torlanor.viewmodel.TorlaNorViewModel
import app.ext.ContextExt
import app.ext.showDownloadLimitDialog
import app.solvedex.ObriTraNavigator
import imageloader.ImageLoader
import imageloader.ImageLoaderConfig
import app.listing.AudioListView
import app.listing.RefreshListener
import app.player.injection.DefaultAudioOptions
import app.screen.ScreenView
import app.ui.audio.BaseAudioFragment
import com.google.android.material.appbar.AppBarLayout
import com.galtetro.app.R
import com.galtetro.app.dynamiccontent.presentation.model.DynamicHeaderVo
import com.galtetro.app.dynamiccontent.presentation.model.ShareActionVo
import com.galtetro.app.torlanor.data.model.TorlaNorItemEntity
import com.galtetro.app.empty.presentation.model.EmptyVoEnum
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.TorlaNorFragmentStrategy
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Section
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.applyToolbarTopMargin
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.setupToolbarForFragment
import com.galtetro.app.util.showSnackbarMessage
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import torvenor.bajoca.lib.getLastChild
import dynamiccontent.DynamicSectionItem
import playback.Player
import theme.FeatureRegistry
import kotlin.math.abs

/**
 * The adapter holds this fragment as its custom listener, and the app bar reports scroll offsets
 * to onOffsetChanged once onViewCreated registers it.
 */
class TorlaNorFragment : BaseAudioFragment(), RefreshListener,
    AppBarLayout.OnOffsetChangedListener, AudioListView,
    ScreenView {

    companion object {
        private const val ARG_CAMPAIGN_ID = "ARG_CAMPAIGN_ID"

        /**
         * The campaign id travels in the arguments Bundle, so it is read back lazily by campaignId
         * rather than passed to a constructor.
         */
        fun newInstance(campaignId: Long) = TorlaNorFragment().apply {
            arguments = Bundle().apply {
                putLong(ARG_CAMPAIGN_ID, campaignId)
            }
        }
    }

    private var _binding: FragmentTorlaNorBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding: FragmentTorlaNorBinding get() = _binding!!

    /**
     * Lazy, so the fragment component is looked up on first use, not at construction.
     */
    private val viewModelFactory: ViewModelProvider.Factory by lazy {
        getFragmentComponent().viewModelFactory()
    }
    private val viewModel: TorlaNorViewModel by viewModels { viewModelFactory }
    /**
     * Both view models come from the same factory and, through viewModels, are scoped to this
     * fragment.
     */
    private val sharedViewModel: PageTrackerViewModel by viewModels { viewModelFactory }

    /**
     * Falls back to 0 when there are no arguments; getLong also returns 0 when the key is absent.
     */
    private val campaignId: Long by lazy { arguments?.getLong(ARG_CAMPAIGN_ID) ?: 0 }
    private val networkRequester: ImageLoader by lazy {
        ImageLoader(requireContext(), ImageLoaderConfig(requireContext()))
    }
    /**
     * One lazy instance is shared by both decorations, the tracking lambda and cleanRecycler.load,
     * so all of them see the same data list.
     */
    private val adapter: DynamicSectionTypeMapper by lazy {
        DynamicSectionTypeMapper().apply {
            this.setCustomListener(this@TorlaNorFragment)
        }
    }
    private var menu: Menu? = null
    /**
     * Remembers the last app bar offset so repeated callbacks with the same value skip the alpha
     * work.
     */
    private var lastOffset = 0
    /**
     * Set from screenNameLiveData and used by screenTitle; until then screenTitle falls back to
     * the class's simple name.
     */
    private var title: String? = null
    /**
     * Assigned in onCreateView; listRecyclerView and every setup method read it afterwards.
     */
    private lateinit var cleanRecycler: CleanRecyclerView<DynamicSectionItem, TorlaNorItemEntity>
    private val listRecyclerView: RecyclerView?
        get() = cleanRecycler.recyclerView


    private fun setupRecyclerView() {
        // When the inner RecyclerView is null, decorations, adapter attachment and tracking are
        // all skipped.
        cleanRecycler.recyclerView?.apply {
            // Setting visual stuff
            addItemDecoration(ListDividerDecoration(requireContext(), this@TorlaNorFragment.adapter))
            addItemDecoration(MinPaddingDecoration(requireContext(), this@TorlaNorFragment.adapter))

            // After attaching, the tracking handler gets a lambda that maps a position to its
            // audio, podcast or playlist; positions outside the data or other section types map to
            // null.
            this@TorlaNorFragment.adapter.attachTo(this)

            // Tracking stuff
            viewModel.trackingEventHandler.setTrackerToRecyclerView(
                    this,
                    { this@TorlaNorFragment.adapter.data.getOrNull(it)
                            .let { section ->
                                when (section) {
                                    is DynamicSectionItem.AudioItem -> section.audioView.audio
                                    is DynamicSectionItem.PodcastItem -> section.podcast
                                    is DynamicSectionItem.PlaylistItem -> section.playlist
                                    else -> null
                                }
                            }
                    },
                    Origin.DYNAMIC_LANDING_FRAGMENT
            )
        }

        // Refresh stays off until shouldRefreshLiveData or onAudioStateChanged turn it on.
        cleanRecycler.setRefreshEnabled(false)

        // Called on list events, such as data loaded from cache
        cleanRecycler.setEventListener { event ->
            if (isAdded) {
                // Only the cache-loaded event resets tracking and binds the header; every event
                // seen while added sets overscroll to never.
                if(event == CleanRecyclerView.Event.DATA_LOADED_FROM_CACHE) {
                    viewModel.trackingEventHandler.reset()
                    val headerData =
                        adapter.data.firstOrNull { it is DynamicSectionItem.HeaderItem }
                    // An empty cached list keeps the skeleton visible, so loading stays shown
                    // until data or an error arrives.
                    val isListEmpty = adapter.data.isEmpty()
                    if (isListEmpty.not()) {
                        hideLoading()
                    }
                    if (headerData != null) {
                        // The cast matches the is check used in firstOrNull, so only a HeaderItem
                        // reaches here.
                        val headerVo = (headerData as DynamicSectionItem.HeaderItem).headerVo
                        bindHeader(headerVo)
                        updateShareAction(headerVo.shareAction)
                        // The header's shouldRefresh value seeds the view model, which later
                        // drives shouldRefreshLiveData observed in observeViewModel.
                        viewModel.initShouldRefresh(headerVo.shouldRefresh)
                    }
                }

                cleanRecycler.recyclerView?.overScrollMode = View.OVER_SCROLL_NEVER
            }
        }

        with(cleanRecycler) {
            // On a load error the skeleton is hidden; a list that already has content keeps it and
            // shows a snackbar, otherwise the no-connection empty state is shown.
            setErrorCallback {
                if (isAdded) {
                    hideLoading()
                    if (!isEmpty()) {
                        this@TorlaNorFragment.showSnackbarMessage(
                                requireContext().getString(R.string.register_error_content))
                    } else {
                        showEmptyState()
                    }
                }
                // Logged even when the fragment is no longer added.
                CrashReporter.log(it.throwable)
            }
        }
    }

    /**
     * Picks one of two layouts: with an image URL the image and both toolbar backgrounds are
     * shown, and the header title only when the title is non-empty. Without one, the backgrounds
     * and header title are hidden and the plain toolbar title is shown instead.
     */
    private fun bindHeader(headerVo: DynamicHeaderVo) {
        if (headerVo.imageUrl.isNotEmpty()) {
            (getHostActivity() as MainActivity).updateStatusBar(false)
            networkRequester.network { url { headerVo.imageUrl } }.into(binding.headerBackground)
            binding.headerBackground.visibility = View.VISIBLE

            binding.toolbarBackgroundCollapsed.visibility = View.VISIBLE
            binding.toolbarBackgroundExpanded.visibility = View.VISIBLE

            if (headerVo.title.isNotEmpty()) {
                binding.headerTitleLayout.visibility = View.VISIBLE
                binding.headerTitle.text = headerVo.title
            }
        } else {
            binding.headerBackground.visibility = View.GONE
            binding.toolbarBackgroundCollapsed.visibility = View.GONE
            binding.toolbarBackgroundExpanded.visibility = View.GONE
            binding.headerTitleLayout.visibility = View.GONE
            binding.toolbarTitle.visibility = View.VISIBLE

            val newApp = FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)
            // shouldRefresh is the inverse of the dark mode flag; with the flag on it becomes
            // false, so onPrepareOptionsMenu keeps the default share icon.
            viewModel.shouldRefresh = newApp.not()
            binding.toolbar.setupToolbarForFragment("", this, newApp, ensureToolbarMargin = true)
            binding.toolbarTitle.setTextColor(ContextExt.getAttrColor(requireContext(), R.attr.colorComStyleToolbarTitle))
        }

        // Runs in both branches, so a non-empty title always reaches the toolbar and the view
        // model's screen name.
        if(headerVo.title.isNotEmpty()) {
            binding.toolbarTitle.text = headerVo.title
            viewModel.updateScreenName(headerVo.title)
        }
    }

    private fun updateShareAction(shareActionVo: ShareActionVo) {
        // invalidateOptionsMenu makes onPrepareOptionsMenu run again, so share visibility follows
        // the new action.
        viewModel.shareAction = shareActionVo
        (getHostActivity() as AppCompatActivity).supportActionBar?.invalidateOptionsMenu()
    }

    private fun setupToolbar() {
        // Setup toolbar
        (getHostActivity() as AppCompatActivity).setSupportActionBar(binding.toolbar)
        (getHostActivity() as AppCompatActivity).supportActionBar?.setTitle("")
        // Always passes true here; bindHeader may set the toolbar up again with the dark mode flag
        // when the header has no image.
        binding.toolbar.setupToolbarForFragment("", this, true, ensureToolbarMargin = true)
        binding.toolbarTitle.applyToolbarTopMargin()
    }

    private fun setupCleanRecycler() {
        // Service and cache are both bound to campaignId, and TorlaNorTransformer converts
        // entities into section items for the shared adapter.
        cleanRecycler.load(
            adapter,
            viewModel.torlaNorService.with(campaignId),
            viewModel.torlaNorCache.with(campaignId),
            TorlaNorTransformer())

        cleanRecycler.setShowHeaderWithPlaceholder(true)
    }

    private fun observeViewModel() {
        // Each change toggles refresh and clears the pending audio state.
        viewModel.shouldRefreshLiveData.observe(viewLifecycleOwner) { shouldRefresh ->
            cleanRecycler.setRefreshEnabled(shouldRefresh)
            resetAudioPending()
        }

        // Empty titles are ignored, so title and the page tracker keep their previous values.
        viewModel.screenNameLiveData.observe(viewLifecycleOwner) { title ->
            if (title.isNotEmpty()) {
                navigateToTitle(title)
                this.title = title
            }
        }
    }

    private fun navigateToTitle(screenName: String) {
        sharedViewModel.withTitle(screenName).onPageVisible(this, getHostActivity(), true)
    }

    override fun getRecyclerView(): RecyclerView? = listRecyclerView

    /**
     * The app bar reports negative offsets. With totalScrollRange 200 and offset -160, scrollRange
     * is (200-160)/200 = 0.2, offsetAlpha 0.8 and toolbarAlpha 0.2; 0.8 is not above the
     * threshold, so the toolbar title stays gone until it collapses further.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        if(lastOffset == offset) return

        lastOffset = offset
        val totalScrollRange = 1.0f
        val scrollRange = (binding.appBarLayout.totalScrollRange.toFloat() - abs(offset)) / binding.appBarLayout.totalScrollRange.toFloat()
        val offsetAlpha: Float = totalScrollRange - scrollRange
        val toolbarAlpha = totalScrollRange - offsetAlpha

        // The toolbar title appears only when more than 80% collapsed; the header title and
        // expanded background fade out as it and the collapsed background fade in.
        if(offsetAlpha > 0.8) {
            binding.toolbarTitle.visibility = View.VISIBLE
        } else {
            binding.toolbarTitle.visibility = View.GONE
        }

        binding.headerTitleLayout.alpha = toolbarAlpha
        binding.toolbarTitle.alpha = offsetAlpha
        binding.toolbarBackgroundCollapsed.alpha = offsetAlpha
        binding.toolbarBackgroundExpanded.alpha = toolbarAlpha
    }

    /**
     * Each call returns a new strategy instance.
     */
    override fun getProviderStrategy(): AudioListProviderStrategy = TorlaNorFragmentStrategy()

    override fun createDefaultState() = DefaultAudioOptions()

    override val screenTitle: String get() = title ?: javaClass.simpleName

    override fun initPresenter() {
        getFragmentComponent().inject(this)
    }

    override fun getPresenter(): Player<Any>? {
        return null
    }

    override fun refresh2() {
    }

    /**
     * Opens PlusActivity with the explore-episode strategy.
     */
    override fun onBackPressed2() {
        startActivity(
            PlusActivity.createIntent(requireContext(), PremiumPlusStrategy.PlusFromExploreEpisodeStrategy())
        )
    }

    override fun openPodcast(id: Long) {
        ObriTraNavigator.startObriTraTracked(
            requireContext(),
            id,
            CustomFirebaseEventFactory.PodcastAudioList,
            WebViewFragment.Origin.AUDIO_INFO
        )
    }

    /**
     * Shows the download limit dialog for the given position.
     */
    override fun setPosition(position: Int) {
        showDownloadLimitDialog(position)
    }

    override val section get() = Section.DYNAMIC_LANDING

    /**
     * Wraps the position in a select-item event from the given factory before handing it to the
     * view model.
     */
    override fun trackEvent(position: Int, customFirebaseEventFactory: CustomFirebaseEventFactory) {
        viewModel.trackEvent(customFirebaseEventFactory.selectItem(position))
    }

    override fun showFragment(fragment: Fragment) {}

    /**
     * Makes the skeleton visible with shimmer; hideLoading only hides it again.
     */
    fun showLoading() {
        binding.skeletonContainer.skeletonLayout.visibility = View.VISIBLE
        binding.skeletonContainer.skeletonLayout.showShimmer = true
        binding.skeletonContainer.skeletonLayout.showSkeleton()
    }

    fun hideLoading() {
        binding.skeletonContainer.skeletonLayout.visibility = View.GONE
    }

    fun showEmptyState() {
        binding.emptyView.bind(EmptyVoEnum.EMPTY_NO_CONNECTION)
        binding.emptyView.visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)

        binding.appBarLayout.addOnOffsetChangedListener(this)
        setupToolbar()

        // Takes the last child of the recycler's first child as its empty view and moves it from
        // centered in both directions to horizontally centered only.
        val emptyView = cleanRecycler.getChildAt(0)?.getLastChild()
        val emptyViewParams = emptyView?.layoutParams as RelativeLayout.LayoutParams
        emptyViewParams.removeRule(RelativeLayout.CENTER_IN_PARENT)
        emptyViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL)

        // Observers and the skeleton come before setupRecyclerView, and the event and error
        // callbacks are registered before setupCleanRecycler starts the load.
        observeViewModel()
        showLoading()
        setupRecyclerView()
        setupCleanRecycler()
    }

    /**
     * The share item is reported as handled even when no share action is set.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            R.id.action_share_landing -> {
                viewModel.shareAction?.let {
                    AppUtils.shareActionWithUrl(requireContext(), it)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentTorlaNorBinding.inflate(inflater, container, false)
        val view = binding.root
        cleanRecycler = view.findViewById(R.id.cleanRecyclerView)
        (cleanRecycler.recyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        return view
    }

    /**
     * Clearing first keeps a repeated call from adding the menu items twice.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // First clear menu if was already inflated and modified
        menu.clear()
        this.menu = menu
        // Inflate the menu with its original items
        inflater.inflate(R.menu.menu_dynamic_landing, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        val shareIcon = menu.findItem(R.id.action_share_landing)

        // Swaps in the black share icon only when shouldRefresh is true.
        if (viewModel.shouldRefresh && shareIcon != null) {
            shareIcon.icon = ContextCompat.getDrawable(requireContext(), R.drawable.share_black)
        }

        // Visible only when a share action exists and its URL is non-empty.
        shareIcon?.isVisible = viewModel.shareAction != null
            && !viewModel.shareAction?.shareUrl.isNullOrEmpty()
    }

    override fun onPause() {
        super.onPause()
        sharedViewModel.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Reports this screen to the view model under a fixed name each time the fragment resumes.
        viewModel.trackCurrentScreen("TorlaNorFragment")
        sharedViewModel.onResume(this, getHostActivity())
    }

    /**
     * Tracking release and listener removal happen before the binding is nulled, because removing
     * the listener reads the binding.
     */
    override fun onDestroyView() {
        viewModel.trackingEventHandler.release()
        binding.appBarLayout.removeOnOffsetChangedListener(this)
        super.onDestroyView()
        sharedViewModel.close()
        _binding = null
    }

    /**
     * Forwards a return from the player to the page tracker.
     */
    override fun refresh() {
        sharedViewModel.onBackFromPlayer()
    }

    /**
     * Resets the host status bar before telling the page tracker about the back event.
     */
    override fun onRefresh() {
        (getHostActivity() as MainActivity).updateStatusBar(false)
        sharedViewModel.onBack()
    }

    /**
     * Refresh is enabled only when shouldRefreshLiveData holds true and no audio is pending; a
     * missing value counts as false.
     */
    override fun onAudioStateChanged() {
        val refreshEnabled = viewModel.shouldRefreshLiveData.value?.let {
            it && !isAudioPending()
        } ?: false
        cleanRecycler.setRefreshEnabled(refreshEnabled)
    }

}

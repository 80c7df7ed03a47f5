/*
 * Shows the home screen as a paged, sectioned list in a CleanRecyclerView, with a skeleton shimmer
 * while loading and empty or no-connection states in its place. onCreateView inflates the binding
 * and configures the recycler with decorations, item tracking and scroll listeners. onViewCreated
 * then attaches view-model observers and the adapter and calls refreshList, and a listLoaded
 * emission leads to loadPaged. Recycler events hide the shimmer, pick the empty state, read
 * refresh permission from the header item and trigger pagination reloads. A purchase flow stores
 * the selected type and loads products, and a network error opens login, whose OK result reloads
 * the list and retries the stored purchase.
 */
package home

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.adapter.DynamicSectionTypeMapper
import app.binding.LansaRixBinding
import app.decoration3.ListDividerDecoration
import app.decoration3.MinPaddingDecoration
import app.di.session.PageTrackerViewModel
import app.lansarix.LansaRixContent
import app.melvemex.LansaRixViewModel
import app.dynamiccontent.mapping.LansaRixTransformer
import app.ext.showDownloadLimitDialog
import app.solvedex.ObriTraNavigator
import app.listing.AudioListView
import app.listing.RefreshListener
import app.home3.ToggleListenerHost
import app.player.injection.HomeAudioOptions
import app.premium.presentation.PremiumPlusViewModel
import app.screen.ScreenView
import app.ui.audio.BaseAudioFragment
import com.asksira.loopingviewpager.LoopingViewPager
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.empty.presentation.model.EmptyVoEnum
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.LansaRixFragmentStrategy
import com.galtetro.app.model.FeaturedGalleryReset
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Section
import com.galtetro.app.premium.presentation.model.PurchaseTypeEnum
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.activity.PremiumSuccessActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.misario.PlusPurchaseSuccessActivity
import com.galtetro.app.ui.login.activity.LoginMainActivity
import com.galtetro.app.ui.login.activity.LoginSuccessClose
import com.galtetro.app.util.DialogFactory
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.applyToolbarTopMargin
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.showSnackbarMessage
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import crash.CrashReporter
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.onClick
import dynamiccontent.DynamicSectionItem
import de.greenrobot.event.EventBus
import playback.Player
import logging.Logger
import app.injector.fragment.HomeGalleryViewHolder.VisibilityListener

class HomeFragment : BaseAudioFragment(),
    RefreshListener,
    ToggleListenerHost,
    AudioListView,
    VisibilityListener,
    ScreenView {

    companion object {
        /**
         * Milliseconds that hideShimmerAfterDelay waits before hiding the skeleton.
         */
        private const val HIDE_SHIMMER_DELAY = 300L
    }

    /**
     * Holds one callback, which each setOnVisibilityChangedListener call replaces, unlike
     * scrollMovingListeners, which grows with every registration.
     */
    private var scrollMovingCallback: ((shouldShow: Boolean) -> Unit)? = null
    /**
     * Assigned in initCleanRecycler during onCreateView, and every member that touches it assumes
     * that has happened; isCleanRecyclerReady reports whether it has.
     */
    private lateinit var cleanRecycler: CleanRecyclerView<DynamicSectionItem, LansaRixContent>
    /**
     * Non-null only from onCreateView until onDestroyView sets it back to null; requireBinding
     * throws outside that window.
     */
    private var binding: LansaRixBinding? = null
    /**
     * Set while blockPaginationFor is running; while it is true, hideShimmerAfterDelay schedules
     * nothing, so the skeleton stays visible.
     */
    private var paginationBlocked: Boolean = false

    /**
     * Lazy, so the fragment component is resolved on first view-model access rather than at
     * construction.
     */
    private val viewModelFactory: ViewModelProvider.Factory by lazy {
        getFragmentComponent().viewModelFactory()
    }
    private val homeViewModel: LansaRixViewModel by viewModels { viewModelFactory }
    private val plusViewModel: PageTrackerViewModel by viewModels { viewModelFactory }
    private val purchaseViewModel: PremiumPlusViewModel by viewModels { viewModelFactory }

    /**
     * setToggleListener appends to this list without removing duplicates, so a lambda registered
     * twice is called twice per scroll event.
     */
    private val scrollMovingListeners: MutableList<(shouldShow: Boolean) -> Unit> = mutableListOf()
    /**
     * Read from the current cleanRecycler each time. Reading this before initCleanRecycler has run
     * throws, because cleanRecycler is lateinit.
     */
    @get:JvmName("recyclerViewValue")
    private val recyclerView: RecyclerView? get() = cleanRecycler.getRecyclerView()

    /**
     * One lazily created adapter per fragment, with this fragment set as its custom listener; it
     * is attached to the recycler's RecyclerView in both initCleanRecycler and initAdapter.
     */
    private val adapter: DynamicSectionTypeMapper by lazy {
        DynamicSectionTypeMapper().apply {
            setCustomListener(this@HomeFragment)
        }
    }

    override fun getProviderStrategy(): AudioListProviderStrategy =
        LansaRixFragmentStrategy()
    override val screenTitle: String
        get() = "home"
    override val section: Section
        get() = Section.HOME
    override fun getPresenter(): Player<Any>? =
        null
    /**
     * Goes through the private property, so calling it before onCreateView throws on the
     * uninitialised cleanRecycler.
     */
    override fun getRecyclerView(): RecyclerView? = recyclerView

    init {
        // Injection runs when the fragment is constructed, before any lifecycle callback.
        GaltetroApplication.getInstance().appComponent.inject(this)
    }

    // PlusViewModel

    private fun trackHomeScreen() {
        // Reports the page as visible under the title "home"; called from onResume and, after a
        // delay, from refreshAfterDelay.
        plusViewModel
            .withTitle(screenTitle)
            .onPageVisible(this, getHostActivity(), true)
    }

    // /PlusViewModel

    private val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Runs only when login returns RESULT_OK: the list reloads with shimmer, then any
            // purchase type stored before login resumes. Other result codes do nothing.
            reloadData()
            Logger.log("Pagination loginActivityResult OK")
            purchaseViewModel.getSelectedPurchaseType()?.let {
                startPurchaseFlow(it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LansaRixBinding.inflate(inflater, container, false)
        return requireBinding().root.also {
            // Configuring the recycler here means cleanRecycler is set before onViewCreated runs
            // initAdapter and the observers.
            initCleanRecycler(it)
        }
    }

    override fun onDestroyView() {
        // The tracker is released before the recycler is destroyed, and binding is cleared last.
        // Delayed blocks that run later see a null binding: hideShimmerAfterDelay uses safe calls,
        // while requireBinding would throw.
        homeViewModel.trackingEventHandler.release()
        super.onDestroyView()
        cleanRecycler.onDestroy()
        plusViewModel.close()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        plusViewModel.onPause()
        // findLoopingPager returns null when the gallery row is not in the list, and then nothing
        // is paused.
        findLoopingPager()?.pauseAutoScroll()
    }

    override fun onResume() {
        super.onResume()
        homeViewModel.initDownloadEvent()
        homeViewModel.trackScreen()
        trackHomeScreen()
        // Runs only when the gallery view is found: it posts FeaturedGalleryReset on the default
        // EventBus first, then resumes auto-scroll.
        findLoopingPager()?.run {
            EventBus.getDefault().post(FeaturedGalleryReset())
            resumeAutoScroll()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are attached before refreshList, so the list-loaded result it produces reaches
        // onPopulateList and bindAdapter.
        observeViewModels()
        showShimmer()
        initAdapter()
        Logger.log("Pagination ON VIEW CREATED initList")
        homeViewModel.refreshList()
        // The answer arrives through shouldLogoutLiveData and is handled in onShowBannerChanged.
        homeViewModel.shouldLogout()
    }

    override fun onBackPressed2() {
        startActivity(
            PlusActivity.createIntent(requireContext(), PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()),
        )
    }

    override fun initPresenter() {}

    override fun showFragment(fragment: Fragment) {}

    override fun setToggleListener(isScrollMoving: (shouldShow: Boolean) -> Unit) {
        scrollMovingListeners.add(isScrollMoving)
    }

    override fun onAudioStateChanged() {
        // The Elvis operator binds tighter than &&, so this reads (value ?: false) && !pending.
        // For example, a null value with no pending audio gives false, and true with no pending
        // audio gives true.
        cleanRecycler.setRefreshEnabled(
            homeViewModel.shouldRefreshLiveData.value ?: false && super.isAudioPending().not(),
        )
    }

    override fun setOnVisibilityChangedListener(l: (shouldShow: Boolean) -> Unit) {
        scrollMovingCallback = l
    }

    override fun trackEvent(position: Int, customFirebaseEventFactory: CustomFirebaseEventFactory) {
        homeViewModel.sendFirebaseEvent(customFirebaseEventFactory.selectItem(position))
    }

    override fun onRefresh() {
        // Load-more is disabled on the adapter after 500 ms. The view-model and status-bar updates
        // run immediately, and the status-bar update requires the host activity to be a
        // MainActivity or the cast throws.
        after(500L) {
            adapter?.disableLoadMore()
        }
        plusViewModel.onBack()
        (getHostActivity() as MainActivity).updateStatusBar(true)
    }

    fun reloadData(replaceList: Boolean = true) {
        // Passing false reloads the list without showing the skeleton.
        if (replaceList) showShimmer()
        cleanRecycler.reloadData()
        Logger.log("Pagination RELOAD DATA")
    }
    override fun refresh() {
        plusViewModel.onBackFromPlayer()
    }

    override fun setPosition(position: Int) {
        // The position is forwarded unchanged to the download-limit dialog.
        showDownloadLimitDialog(position)
    }

    override fun refresh2() {
    }

    override fun openPodcast(podcastId: Long) {
        // Opens the podcast with the PodcastAudioList event and AUDIO_INFO as origin, for
        // analytics.
        ObriTraNavigator.startObriTraTracked(
            requireContext(),
            podcastId,
            CustomFirebaseEventFactory.PodcastAudioList,
            WebViewFragment.Origin.AUDIO_INFO,
        )
    }

    override fun createDefaultState() = HomeAudioOptions()

    fun pauseGallery() {
        findLoopingPager()?.pauseAutoScroll()
    }

    fun resumeGallery() {
        findLoopingPager()?.resumeAutoScroll()
    }

    fun refreshAfterDelay() {
        // Re-tracks the page after 200 ms, but only if the fragment is still added by then.
        after(200L) {
            if (isAdded) {
                trackHomeScreen()
            }
        }
    }

    fun isCleanRecyclerReady(): Boolean {
        return this::cleanRecycler.isInitialized
    }

    /**
     * Throws a NullPointerException when called before onCreateView or after onDestroyView.
     */
    private fun requireBinding(): LansaRixBinding = binding!!

    private fun findLoopingPager(): LoopingViewPager? {
        // Looks up R.id.homeGallery inside the list; the as? cast gives null if that view is
        // missing or not a LoopingViewPager.
        return cleanRecycler.getRecyclerView()?.findViewById<View>(R.id.homeGallery) as? LoopingViewPager
    }

    private fun initAdapter() {
        cleanRecycler.run {
            // Turns on pull-to-refresh, which initCleanRecycler left off; onRefreshToggled and
            // onAudioStateChanged change it later.
            setRefreshEnabled(true)
            getRecyclerView()?.let {
                this@HomeFragment.adapter.attachTo(it)
            }

            // Added alongside the listener from initCleanRecycler. Events are handled only while
            // the fragment is added, but the overscroll setting below is applied on every event.
            addEventListener { event ->
                if (isAdded) {
                    Logger.log("initAdapter setEventListener ${event.name}")
                    when (event) {
                        // A cache load hides the shimmer after a delay, clears any empty view and
                        // shows the list.
                        CleanRecyclerView.Event.DATA_LOADED_FROM_CACHE -> {
                            hideShimmerAfterDelay()
                            hideEmptyState()
                            showCleanRecycler()
                        }
                        // An empty result swaps the list for the no-content empty view.
                        CleanRecyclerView.Event.EMPTY_LAYOUT_SHOWED -> {
                            hideShimmerAfterDelay()
                            showNoContent()
                        }
                        else -> Unit
                    }
                }

                (getRecyclerView()?.apply { overScrollMode = View.OVER_SCROLL_NEVER })
            }
            setErrorCallback {
                Logger.log("initAdapter errorCallback ${it.case}")
                // When cleanRecycler.isEmpty() is true, the no-connection empty state replaces the list.
                // Otherwise a snackbar is shown and the existing list stays visible.
                if (cleanRecycler.isEmpty()) {
                    showNoConnection()
                } else {
                    // A load error with items already on screen only shows this snackbar and keeps
                    // the current list.
                    requireContext().getString(R.string.register_error_content).let { message ->
                        this@HomeFragment.showSnackbarMessage(message)
                    }
                    showCleanRecycler()
                }
                // The shimmer is hidden in both branches, then the throwable is reported.
                hideShimmerAfterDelay()

                CrashReporter.report(it.throwable)
            }
        }
    }

    private fun initCleanRecycler(root: View) {
        // Generic types are erased, so this cast checks only that the view is a CleanRecyclerView.
        cleanRecycler = root.findViewById<View?>(R.id.cleanRecyclerView) as CleanRecyclerView<DynamicSectionItem, LansaRixContent>
        cleanRecycler.applyToolbarTopMargin()
        cleanRecycler.run {
            // Pull-to-refresh starts off here and is enabled in initAdapter.
            setRefreshEnabled(false)
            setItemNumberToLoadMore(4)
            // Positions the refresh indicator from 0 to the refresh_padding dimension.
            getRefresh()?.setProgressViewOffset(
                false,
                0,
                this@HomeFragment.resources.getDimensionPixelSize(R.dimen.refresh_padding),
            )
            getRecyclerView()?.run {
                (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                this@HomeFragment.adapter.attachTo(this)
                // Both decorations receive the adapter so they can inspect its items when spacing
                // rows.
                addItemDecoration(ListDividerDecoration(requireContext(), this@HomeFragment.adapter))
                addItemDecoration(MinPaddingDecoration(requireContext(), this@HomeFragment.adapter))
                // The tracker maps a position to its model: AudioItem gives its audio, PodcastItem
                // its podcast and PlaylistItem its playlist. Any other item type, or a position
                // past the end (getOrNull), gives null.
                homeViewModel.trackingEventHandler.setTrackerToRecyclerView(
                    this,
                    { position -> this@HomeFragment.adapter.data.getOrNull(position).let { ceil ->
                        when(ceil) {
                            is DynamicSectionItem.AudioItem -> ceil.audioView.audio
                            is DynamicSectionItem.PodcastItem -> ceil.podcast
                            is DynamicSectionItem.PlaylistItem -> ceil.playlist
                            else -> null
                        }
                    } },
                    Origin.DYNAMIC_HOME_FRAGMENT,
                )
            }

            addEventListener { event ->
                Logger.log("initCleanRecycler addEventListener ${event.name}")
                // A pull-to-refresh shows the skeleton; the cache-loaded, empty and error handlers
                // hide it again.
                if (event == CleanRecyclerView.Event.ON_REFRESH) {
                    Logger.log("ON_REFRESH")
                    showShimmer()
                }

                if (event == CleanRecyclerView.Event.DATA_LOADED_FROM_CACHE) {
                    // Uses the first HeaderItem in the data. With no header, tracking is not reset
                    // and shouldRefresh is not re-initialised.
                    val header = this@HomeFragment.adapter.data.find { it is DynamicSectionItem.HeaderItem }
                    header?.let {
                        homeViewModel.trackingEventHandler.resetTracking()
                        homeViewModel.initShouldRefresh((it as DynamicSectionItem.HeaderItem).headerVo.shouldRefresh)
                    }
                    // When the view model reports a pending pagination update, the list reloads
                    // with shimmer.
                    if (homeViewModel.consumeShouldUpdatePagination()) {
                        Logger.log("Pagination ReloadData shouldUpdatePagination")
                        reloadData()
                    }
                }
            }

            setEventListener { event ->
                Logger.log("initCleanRecycler setEventListener ${event.name}")
                if (event == CleanRecyclerView.Event.ERROR_LAYOUT_SHOWED) {
                    // When the error layout appears, a myAudiosButton, if present, switches
                    // MainActivity to the my-content menu item.
                    cleanRecycler.findViewById<View>(R.id.myAudiosButton)?.let {
                        it.onClick {
                            (getHostActivity() as MainActivity).selectMenuItem(R.id.menu_my_content)
                        }
                    }
                }
            }

            setErrorCallback {
                Logger.error(it.throwable, "initCleanRecycler Error in home error callback was received")
                CrashReporter.report(it.throwable)
            }

            // The first callback sends false to every listener and to the single callback. The
            // second ignores dy: listeners always get true, and the callback gets true only when
            // item 0 is the first visible row. For example, with row 3 first it gets false, and it
            // also gets false if the layout manager is not a LinearLayoutManagerWrapper, since
            // null == 0 is false.
            setScrollListeners(
                {
                    scrollMovingListeners.forEach { it(false) }
                    scrollMovingCallback?.invoke(false)
                },
                { dy ->
                    val lm = cleanRecycler.getRecyclerView()?.layoutManager as? LinearLayoutManagerWrapper
                    val shouldShowANB = (lm?.findFirstVisibleItemPosition() == 0)
                    scrollMovingCallback?.invoke(shouldShowANB)
                    scrollMovingListeners.forEach { it(true) }
                },
            )
        }
    }

    /*
     * PURCHASE FLOW
     */

    private fun startPurchaseFlow(pte: PurchaseTypeEnum) {
        // An unavailable type hides the progress bar and shows the already-bought dialog.
        // Otherwise the purchase starts with the "web_deeplink" source, and billing launches only
        // while a host activity exists.
        if (!purchaseViewModel.isPurchaseAvailable(pte)) {
            requireBinding().progressBarContainer.progressBar.visibility = View.GONE
            DialogFactory.showProductAlreadyBoughtDialog(
                parentFragmentManager,
            )
        } else {
            requireBinding().progressBarContainer.progressBar.visibility = View.VISIBLE
            purchaseViewModel.startPurchase(pte, "web_deeplink") { provider, skuDetails ->
                getHostActivity()?.let {
                    provider.launchBillingFlow(it, skuDetails)
                }
            }
        }
    }

    /*
     * OBSERVERS
     */

    private fun observeViewModels() {
        // Each emission restarts the flow for the stored purchase type; with no stored type,
        // nothing happens.
        purchaseViewModel.getPurchaseFlowDoneLiveData().apply {
            observe(viewLifecycleOwner) {
                purchaseViewModel.getSelectedPurchaseType()?.let {
                    startPurchaseFlow(it)
                }
            }
        }
        // This observer receives a string resource id; the next one receives raw text that is
        // formatted into purchases_error. Both hide the progress bar.
        purchaseViewModel.getErrorMessageIdLiveData().apply {
            observe(viewLifecycleOwner) {
                requireBinding().progressBarContainer.progressBar.visibility = View.GONE
                showSnackbarMessage(requireContext().getString(it))
            }
        }
        purchaseViewModel.getErrorMessageLiveData().apply {
            observe(viewLifecycleOwner) { message ->
                requireBinding().progressBarContainer.progressBar.visibility = View.GONE
                showSnackbarMessage(requireContext().getString(R.string.purchases_error, message))
            }
        }
        purchaseViewModel.getPurchaseActionSuccessLiveData().apply {
            observe(viewLifecycleOwner) {
                Logger.log("PurchaseBug -> NewHomeFragment purchaseActionSuccess")
                requireBinding().progressBarContainer.progressBar.visibility = View.GONE
                startActivity(
                    when (it) {
                        // Monthly and annual premium open PremiumSuccessActivity with the product
                        // id; every other type opens PlusPurchaseSuccessActivity.
                        PurchaseTypeEnum.PREMIUM_MONTHLY,
                        PurchaseTypeEnum.PREMIUM_ANNUAL,
                        -> PremiumSuccessActivity.createIntent(
                            requireContext(),
                            PremiumPlusStrategy.PremiumHomeFromDeepLinkStrategy(),
                            it.productId,
                        )
                        else -> PlusPurchaseSuccessActivity.createIntent(requireContext())
                    },
                )
            }
        }
        purchaseViewModel.getPurchaseCanceledLiveData().apply {
            observe(viewLifecycleOwner) {
                requireBinding().progressBarContainer.progressBar.visibility = View.GONE
            }
        }

        homeViewModel.listLoadedLiveData.observe(viewLifecycleOwner) {
            // The Boolean is passed through but never read, so any emission shows the shimmer and
            // rebinds the paged source.
            onPopulateList(it)
        }
        homeViewModel.shouldRefreshLiveData.observe(viewLifecycleOwner) {
            onRefreshToggled(it)
        }
        homeViewModel.shouldLogoutLiveData.observe(viewLifecycleOwner) {
            onShowBannerChanged(it)
        }
        purchaseViewModel.getNetworkErrorLiveData().observe(viewLifecycleOwner) {
            requireBinding().progressBarContainer.progressBar.visibility = View.GONE
            // A purchase network error sends the user to login; the result returns through
            // loginLauncher.
            loginLauncher.launch(LoginMainActivity.createLogoutIntentWithStrategy(requireContext(), LoginSuccessClose()))
        }
    }

    /*
     * ON DECOUPLED
     */

    private fun onPopulateList(isLoaded: Boolean) {
        Logger.log("Pagination Observer loadListLiveData populate adapter")
        showShimmer()
        bindAdapter()
    }

    private fun bindAdapter() {
        // Loads pages from the view model's service and cache, using a new transformer on each
        // bind.
        cleanRecycler.loadPaged(adapter, homeViewModel.lansaRixService, homeViewModel.lansaRixCache, LansaRixTransformer())
    }

    private fun onRefreshToggled(shouldRefresh: Boolean) {
        cleanRecycler.setRefreshEnabled(shouldRefresh)
        // The pending-audio state is reset right after refresh permission changes.
        resetAudioPending()
    }

    private fun onShowBannerChanged(showBanner: Boolean) {
        // Only true shows the last-session dialog, then tells the view model to hide it; false
        // does nothing.
        if (showBanner) {
            DialogFactory.showLastSessionDialog(
                parentFragmentManager,
            )
            homeViewModel.hideLogoutDialog()
        }
    }

    /*
     * AUX FUNCTIONS
     */

    fun blockPaginationFor(millis: Long) {
        // For example, blockPaginationFor(1000) shows the skeleton and ignores hide requests for
        // 1000 ms, then clears the flag and hides the skeleton 300 ms later, about 1300 ms in all.
        paginationBlocked = true
        showShimmer()
        after(millis) {
            paginationBlocked = false
            hideShimmerAfterDelay()
        }
    }

    fun startPurchase(purchaseType: PurchaseTypeEnum) {
        // Shows progress, stores the purchase type and attribution strategy, then loads products;
        // the purchase-flow-done observer later reads the stored type.
        requireBinding().progressBarContainer.progressBar.visibility = View.VISIBLE
        purchaseViewModel.apply {
            setSelectedPurchaseType(purchaseType)
            setAttributable(PremiumPlusStrategy.PremiumHomeFromDeepLinkStrategy())
            loadAllProducts()
        }
    }

    private fun hideEmptyState() {
        requireBinding().lansaRixEmptyView.visibility = View.GONE
    }

    private fun showNoContent() {
        requireBinding().lansaRixEmptyView.bind(EmptyVoEnum.EMPTY_NO_CONTENT)
        requireBinding().lansaRixEmptyView.visibility = View.VISIBLE
    }

    private fun showNoConnection() {
        requireBinding().lansaRixEmptyView.bind(EmptyVoEnum.EMPTY_NO_CONNECTION)
        requireBinding().lansaRixEmptyView.visibility = View.VISIBLE
    }

    private fun showCleanRecycler() {
        cleanRecycler.visibility = View.VISIBLE
    }

    private fun showShimmer() {
        // Skipped when the fragment is not added, because requireBinding could otherwise throw.
        if (isAdded) {
            requireBinding().skeletonContainer.skeleton.run {
                visibility = View.VISIBLE
                showShimmer = true
                showSkeleton()
            }
        }
    }

    private fun hideShimmerAfterDelay() {
        // The isAdded check and the binding safe calls in the delayed block keep a destroyed view
        // from being touched 300 ms later.
        if (paginationBlocked.not()) {
            after(HIDE_SHIMMER_DELAY) {
                if (isAdded) {
                    binding?.skeletonContainer?.skeleton?.visibility = View.GONE
                }
            }
        }
    }

}

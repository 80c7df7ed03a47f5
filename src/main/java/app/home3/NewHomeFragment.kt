/*
 * Shows the home audio list in a CleanRecyclerView with a looping featured gallery in its first
 * row, and runs a premium purchase flow through PremiumPlusViewModel. setupHome asks the presenter
 * to refresh the gallery, then loads the list from HomeService and the local cache through
 * HomeAdapter and HomeTransformer. Views exist only between onCreateView, which creates the
 * binding, and onDestroyView, which nulls it. onViewCreated wires the LiveData observers, the
 * list's decorations and tracking, and the refresh callbacks that pause or resume gallery
 * movement. A purchase starts in startPurchase, which stores the chosen type. handlePurchaseType
 * later reads that type, when the view model reports the flow done or after a login opened on a
 * network error returns RESULT_OK.
 */
package app.home3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.SimpleItemAnimator
import com.asksira.loopingviewpager.LoopingViewPager
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.data.home.api.HomeService
import com.galtetro.app.data.home.model.HomeItemEntity
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.NewHomeFragmentStrategy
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
import com.galtetro.app.util.firstChild
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.showSnackbarMessage
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import torvenor.bajoca.lib.onClick
import logging.Logger
import playback.Player
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import app.data.audio.HomeDataRepository
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import de.greenrobot.event.EventBus
import app.analytics3.AnalyticsTracker
import app.analytics3.TrackingEventHandler
import app.audio.ads.HomeTransformer
import app.binding.HomeNewBinding
import app.datasource.ErrorInfo
import app.decoration3.ItemPaddingDecoration
import app.decoration3.SearchDividerDecoration
import app.ext.showDownloadLimitDialog
import app.solvedex.ObriTraNavigator
import app.home.HomeItem
import app.home.presenter.NewHomePresenter
import app.injector.fragment.HomeGalleryViewHolder
import app.listing.AudioListView
import app.listing.RefreshListener
import app.player.di2.HomeAdapter
import app.player.injection.HomeAudioOptions
import app.premium.presentation.PremiumPlusViewModel
import app.ui.audio.BaseAudioFragment
import crash.CrashReporter

/**
 * Serves as the presenter's view, the refresh listener, the audio list view and the gallery
 * holder's visibility listener. It also holds the gallery toggle listeners that the refresh
 * callbacks invoke.
 */
class NewHomeFragment :
    BaseAudioFragment(),
    NewHomePresenter.NewHomeView,
    RefreshListener,
    AudioListView,
    HomeGalleryViewHolder.VisibilityListener,
    ToggleListenerHost {

    /**
     * Set by the injection in initPresenter; being lateinit, any read before that throws.
     */
    @Inject
    lateinit var mPresenter: NewHomePresenter

    @Inject
    lateinit var mContext: Context
    @Inject
    lateinit var appAnalytics: AnalyticsTracker
    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    /**
     * Created in initPresenter by a ViewModelProvider scoped to this fragment, so it outlives a
     * single view; observers are attached per view in observeViewModel.
     */
    lateinit var purchaseViewModel: PremiumPlusViewModel
    /**
     * Registered when the fragment is constructed, because the Activity Result API needs
     * registration before the fragment starts. Only openLoginMain launches it. On RESULT_OK the
     * list reloads and, if a purchase type is stored, the purchase is retried through
     * handlePurchaseType; any other result does nothing.
     */
    private val purchaseLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                cleanRecyclerView?.reloadData()
                purchaseViewModel.getSelectedPurchaseType()?.let { handlePurchaseType(it) }
            }
        }

    /**
     * Assigned in onViewCreated from the binding's list view; while it is null, every ?. call on
     * it is skipped.
     */
    private var cleanRecyclerView: CleanRecyclerView<HomeItem, HomeItemEntity>? = null

    fun getCleanRecyclerView() = cleanRecyclerView

    /**
     * Builds a new default HomeAudioOptions on every call; nothing is kept.
     */
    fun provideState(): HomeAudioOptions = HomeAudioOptions()

    override fun getProviderStrategy(): AudioListProviderStrategy =
        NewHomeFragmentStrategy()

    /**
     * Holds one callback, written only by setOnVisibilityChangedListener; each new call replaces
     * the earlier one.
     */
    var toggleGalleryMovement: ((isScrolling: Boolean) -> Unit)? = null
        private set
    /**
     * Unlike toggleGalleryMovement, this keeps every listener passed to setToggleListener,
     * duplicates included, and none is ever removed; all of them run on each refresh callback.
     */
    val toggleGalleryListeners: MutableList<(isScrolling: Boolean) -> Unit> = mutableListOf()
    private var _binding: HomeNewBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because _binding is null outside that
     * window.
     */
    private val binding get() = _binding!!

    /**
     * The gallery is the first item of the RecyclerView, so it is looked up as the first child
     * of the view at position 0.
     */
    private val loopingPager: LoopingViewPager?
        get() = cleanRecyclerView?.getRecyclerView()
            ?.layoutManager
            ?.findViewByPosition(0)
            ?.firstChild as? LoopingViewPager

    /**
     * Does nothing while the gallery row is not laid out at position 0, for example after it is
     * scrolled off screen.
     */
    fun startGalleryScroll() {
        loopingPager?.resumeAutoScroll()
    }

    fun stopGalleryScroll() {
        loopingPager?.pauseAutoScroll()
    }

    fun reload() {
        mPresenter.reload()
    }

    override fun refresh2() {
    }

    override fun getPresenter(): Player<Any>? = mPresenter as Player<Any>

    override fun setOnVisibilityChangedListener(toggleGalleryMovement: (isScrolling: Boolean) -> Unit) {
        this.toggleGalleryMovement = toggleGalleryMovement
    }

    /**
     * Shows the progress bar, stores the type and attribution strategy, and asks for the product
     * list. The billing flow itself is launched by handlePurchaseType, which reads the type stored
     * here.
     */
    fun startPurchase(purchaseType: PurchaseTypeEnum) {
        binding.progressBar.progressBar.visibility = View.VISIBLE
        purchaseViewModel.setSelectedPurchaseType(purchaseType)
        purchaseViewModel.setAttributable(PremiumPlusStrategy.PremiumHomeFromDeepLinkStrategy())
        purchaseViewModel.loadAllProducts()
    }

    /**
     * When the type is not purchasable, it hides the progress bar, shows the already-bought dialog
     * and stops. Otherwise it starts the purchase tagged "web_deeplink". Billing launches only if
     * getParentActivity returns an activity; if not, the progress bar stays visible.
     */
    private fun handlePurchaseType(purchaseType: PurchaseTypeEnum) {
        if (purchaseViewModel.isPurchaseAvailable(purchaseType).not()) {
            binding.progressBar.progressBar.visibility = View.GONE
            DialogFactory.showProductAlreadyBoughtDialog(parentFragmentManager)
            return
        }

        binding.progressBar.progressBar.visibility = View.VISIBLE
        purchaseViewModel.startPurchase(purchaseType, "web_deeplink") { billing, itemList ->
            getParentActivity()?.let { billing.launchBillingFlow(it, itemList) }
        }
    }

    /**
     * All six observers are bound to viewLifecycleOwner, so they detach in onDestroyView and are
     * added again on each onViewCreated without stacking up.
     */
    private fun observeViewModel() {
        purchaseViewModel.getPurchaseFlowDoneLiveData().observe(
            viewLifecycleOwner,
            onPurchaseStatusChanged()
        )
        purchaseViewModel.getErrorMessageIdLiveData().observe(
            viewLifecycleOwner,
            onErrorResource()
        )
        purchaseViewModel.getErrorMessageLiveData().observe(
            viewLifecycleOwner,
            onErrorString()
        )
        purchaseViewModel.getPurchaseActionSuccessLiveData().observe(
            viewLifecycleOwner,
            onPurchaseActionSuccess()
        )
        purchaseViewModel.getPurchaseCanceledLiveData().observe(
            viewLifecycleOwner,
            onPurchaseCanceled()
        )
        purchaseViewModel.getNetworkErrorLiveData().observe(
            viewLifecycleOwner,
            openLoginMain()
        )
    }


    /**
     * The Boolean is ignored: every emission retries with the current stored type, and nothing
     * happens when none is stored.
     */
    private fun onPurchaseStatusChanged(): (Boolean) -> Unit {
        return {
            purchaseViewModel.getSelectedPurchaseType()?.let { handlePurchaseType(it) }
        }
    }

    /**
     * The emitted Int is a string resource id, resolved here before it is shown.
     */
    private fun onErrorResource(): (Int) -> Unit {
        return {
            binding.progressBar.progressBar.visibility = View.GONE
            showSnackbarMessage(requireContext().getString(it))
        }
    }

    /**
     * The raw message is passed as the format argument of R.string.purchases_error.
     */
    private fun onErrorString(): (String) -> Unit {
        return {
            binding.progressBar.progressBar.visibility = View.GONE
            showSnackbarMessage(requireContext().getString(R.string.purchases_error, it))
        }
    }

    /**
     * Monthly and annual premium open PremiumSuccessActivity with the product id; every other type
     * opens PlusPurchaseSuccessActivity.
     */
    private fun onPurchaseActionSuccess(): (PurchaseTypeEnum) -> Unit {
        return { purchaseType ->
            Logger.log("PurchaseBug -> NewHomeFragment purchaseActionSuccess")
            binding.progressBar.progressBar.visibility = View.GONE

            val intent =
                when (purchaseType) {
                    PurchaseTypeEnum.PREMIUM_MONTHLY, PurchaseTypeEnum.PREMIUM_ANNUAL -> {
                        PremiumSuccessActivity.createIntent(
                            requireContext(),
                            PremiumPlusStrategy.PremiumHomeFromDeepLinkStrategy(),
                            purchaseType.productId
                        )
                    }

                    else -> {
                        PlusPurchaseSuccessActivity.createIntent(requireContext())
                    }
                }
            startActivity(intent)
        }
    }

    private fun onPurchaseCanceled(): (Boolean) -> Unit {
        return {
            binding.progressBar.progressBar.visibility = View.GONE
        }
    }

    /**
     * On a network error, the login screen is opened through purchaseLauncher, so a successful
     * login resumes the stored purchase.
     */
    private fun openLoginMain(): (Boolean) -> Unit {
        return {
            binding.progressBar.progressBar.visibility = View.GONE
            purchaseLauncher.launch(LoginMainActivity.createLogoutIntentWithStrategy(requireContext(), LoginSuccessClose()))
        }
    }


    override val section = Section.HOME

    /**
     * The gallery refresh is requested before the list load; the load is skipped while
     * cleanRecyclerView is null.
     */
    override fun setupHome(webService: HomeService, localCache: HomeDataRepository?) {
        mPresenter.refreshGallery()

        cleanRecyclerView?.load(adapter, webService, localCache, HomeTransformer())
    }

    /**
     * Lazy, so the injected mContext is read on first use, after initPresenter; the fragment is
     * set as customListener so the adapter's callbacks reach it.
     */
    private val adapter by lazy {
        HomeAdapter(mContext).apply {
            customListener = this@NewHomeFragment
        }
    }

    /**
     * The factory builds the select-item event for the given position, and the tracker sends it.
     */
    override fun trackEvent(position: Int, eventToSend: CustomFirebaseEventFactory) {
        appAnalytics.trackEvent(eventToSend.selectItem(position))
    }

    override fun setToggleListener(toggleGalleryListener: (isScrolling: Boolean) -> Unit) {
        toggleGalleryListeners.add(toggleGalleryListener)
    }

    override fun onRefresh() {
        (getParentActivity() as MainActivity).updateStatusBar(true)
    }

    /**
     * Opens the podcast tagged with the PodcastAudioList event and the AUDIO_INFO origin.
     */
    override fun openPodcast(podcastId: Long) {
        ObriTraNavigator.startObriTraTracked(
            requireContext(),
            podcastId,
            CustomFirebaseEventFactory.PodcastAudioList,
            WebViewFragment.Origin.AUDIO_INFO
        )
    }

    override fun showFragment(fragment: Fragment) {
    }

    override fun setPosition(position: Int) {
        showDownloadLimitDialog(position)
    }

    override fun onBackPressed2() {
        startActivity(PlusActivity.createIntent(requireContext(), PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()))
    }

    /**
     * Read from the current cleanRecyclerView each time. A read before onViewCreated sets
     * cleanRecyclerView returns null.
     */
    @get:JvmName("recyclerViewValue")
    private val recyclerView get() = cleanRecyclerView?.getRecyclerView()

    override fun getRecyclerView() = recyclerView

    /**
     * Both the injected fields and purchaseViewModel must be set by the time onViewCreated runs,
     * since observeViewModel and the lazy adapter read them.
     */
    override fun initPresenter() {
        GaltetroApplication.getInstance().getAppComponent().inject(this)
        val activityComponent = getFragmentComponent()
        purchaseViewModel = ViewModelProvider(this, activityComponent.viewModelFactory()).get(PremiumPlusViewModel::class.java)
    }

    /**
     * dismissLogoutDialog runs right after the dialog is shown, so the presenter's request is
     * consumed at once; false does nothing.
     */
    override fun setLogoutDialogVisible(show: Boolean) {
        if (show) {
            DialogFactory.showLastSessionDialog(parentFragmentManager)
            mPresenter.dismissLogoutDialog()
        }
    }

    /**
     * Item events from MainActivity are debounced by 50 ms, then passed to the presenter on the
     * main thread. For example, three events 20 ms apart yield only the last one, 50 ms after it.
     * The subscription joins the disposables that onDestroyView clears; with any other parent
     * activity nothing subscribes.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (getParentActivity() as? MainActivity)
            ?.observeItems()
            ?.debounce(PLAYER_METADATA_DEBOUNCE_TIME_MS, TimeUnit.MILLISECONDS)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeBy(onNext = { mPresenter.initView(it.visible) })
            ?.addTo(getDisposables())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = HomeNewBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Teardown order: the tracker is released first, then the subscriptions are cleared and the
     * list is destroyed. The binding is nulled last so the earlier steps can still reach views.
     */
    override fun onDestroyView() {
        trackingEventHandler.release()
        super.onDestroyView()
        // remove all Disposables

        getDisposables().clear()

        cleanRecyclerView?.onDestroy()
        _binding = null
    }

    /**
     * Auto-scroll pauses whenever the fragment leaves the foreground; onResume restarts it.
     */
    override fun onPause() {
        super.onPause()
        stopGalleryScroll()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.initDownloadEvent()

        // The screen name "home" is cached on every resume, not only the first.
        mPresenter.cacheScreen("home")

        // Only when the gallery row is laid out is a FeaturedGalleryReset posted on the default
        // EventBus and auto-scroll resumed.
        loopingPager?.let {
            EventBus.getDefault()
                .post(FeaturedGalleryReset())
            it.resumeAutoScroll()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()

        // The as? cast yields null if the list view is of another type, and then every later step
        // in this method is skipped.
        cleanRecyclerView = binding.list as? CleanRecyclerView<HomeItem, HomeItemEntity>

        cleanRecyclerView?.applyToolbarTopMargin()

        // The pull-to-refresh spinner moves from offset 0 to refresh_padding, without scaling.
        cleanRecyclerView?.refresh?.setProgressViewOffset(
            false,
            0,
            resources.getDimensionPixelSize(R.dimen.refresh_padding)
        )

        cleanRecyclerView?.getRecyclerView()?.apply rClick@{

            (this@rClick.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)

            // The adapter is attached before the two decorations, which both take it to base
            // spacing and dividers on its items.
            this@NewHomeFragment.adapter.attachTo(this)
            this@rClick.addItemDecoration(ItemPaddingDecoration(requireContext(), this@NewHomeFragment.adapter))
            this@rClick.addItemDecoration(SearchDividerDecoration(requireContext(), this@NewHomeFragment.adapter))

            // A position maps to an audio only for SelectableAudioViewItem rows; other rows and
            // out-of-range positions give null.
            trackingEventHandler.setTrackerToRecyclerView(
                this,
                { position ->
                    when (val item = this@NewHomeFragment.adapter.getData().getOrNull(position)) {
                        is HomeItem.SelectableAudioViewItem -> item.audioView?.audio
                        else -> null
                    }
                },
                Origin.HOME
            )
        }
        // Of all the events, only DATA_LOADED_FROM_CACHE is forwarded, telling the tracker that
        // the cached list is on screen.
        cleanRecyclerView?.addEventListener { event ->
            when (event) {
                CleanRecyclerView.Event.DATA_LOADED_FROM_CACHE -> {
                    trackingEventHandler.onCacheLoaded()
                }
                else -> {
                    // Do nothing.
                }
            }
        }

        cleanRecyclerView?.setEventListener { event ->
            when (event) {

                // Each time the error layout shows, its myAudiosButton gets a click handler that
                // switches MainActivity to the my-content menu item.
                CleanRecyclerView.Event.ERROR_LAYOUT_SHOWED -> {
                    /* Redirect to my content when user clicks on the button of the error layout */
                    cleanRecyclerView?.findViewById<View>(R.id.myAudiosButton)?.onClick {
                        (getParentActivity() as MainActivity).selectMenuItem(R.id.menu_my_content)
                    }
                }

                else -> { /** do nothing */ }
            }
        }

        cleanRecyclerView?.setErrorCallback(HomeErrorCallback)

        // The first lambda tells every listener and the single callback false. The second tells
        // toggleGalleryMovement whether the gallery is on screen, while every listener gets true.
        // For example, with first visible position 3 the callback gets false and the listeners get
        // true.
        cleanRecyclerView?.setRefreshCallbacks(
            {
                for (toggleListener in toggleGalleryListeners) {
                    toggleListener.invoke(false)
                }
                toggleGalleryMovement?.invoke(false)
            },
            {
                // If the layout manager is not a LinearLayoutManagerWrapper, the chain yields
                // null, null == 0 is false, and the gallery is told false.
                val isTopItemVisible = ((cleanRecyclerView?.getRecyclerView()
                    ?.layoutManager) as? LinearLayoutManagerWrapper)
                    ?.findFirstVisibleItemPosition() == 0
                toggleGalleryMovement?.invoke(isTopItemVisible)
                for (toggleListener in toggleGalleryListeners) {
                    toggleListener.invoke(true)
                }
            }
        )
    }

    /**
     * Logs and reports the errors received by the home list.
     */
    object HomeErrorCallback : (ErrorInfo) -> Unit {
        /**
         * A stateless singleton, so the same instance is handed over on each onViewCreated; the
         * user gets no message from here.
         */
        override fun invoke(error: ErrorInfo) {
            Logger.error(error.throwable, "Error in home error callback was received")
            CrashReporter.report(error.throwable)
        }
    }

    companion object {
        /**
         * The window, in milliseconds, for the debounce in onActivityCreated.
         */
        private const val PLAYER_METADATA_DEBOUNCE_TIME_MS = 50L
    }
}

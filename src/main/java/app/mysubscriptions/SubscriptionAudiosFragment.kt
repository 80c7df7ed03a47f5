/*
 * Shows the audio episodes from the user's subscriptions as a list, on top of AudioListFragment.
 * The injected service, cache and presenter share one filter list: initFilters copies the
 * presenter's loaded filters into service and cache on create, and a result from FilterActivity
 * overwrites all three before the list reloads. Scrolling the list hides or shows the
 * add-subscription button of the enclosing SubscriptionsParentFragment. A popup menu offers
 * mark-all-read or filters, and the search menu item appears only when the search feature flag is
 * on.
 */
package app.mysubscriptions

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.PopupWindow
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import audio.adapter.AudioAdapter
import app.ext.showDownloadLimitDialog
import app.filter.FilterFactory
import app.home3.AudioListFragment
import app.listing.AudioListView
import transformer.ListTransformer
import app.audio.ads.AudioAdsTransformer
import app.search.podcast.SearchAudiosInPodcastFragment
import app.subscription.AudioSubscriptionRepository
import app.subscriptions.SubscribedAudioTransformer
import app.solvedex.ObriTraNavigator
import com.google.android.material.button.MaterialButton
import com.galtetro.app.R
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.subscription.api.AudioSubscriptionsService
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.SubscriptionsAudiosStrategy
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Section
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.filter.activity.FilterActivity
import playback.BasePlayer as Presenter
import com.galtetro.app.ui.search.fragment.searchaudios.SearchAudiosInSubscriptions
import com.galtetro.app.util.AbTestStrings
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.DialogFactory
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.hasLayoutNoLimitsFlag
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.getStatusBarHeight
import javax.inject.Inject
import subscription.presenter.SubscriptionsAudioPresenter
import theme.FeatureRegistry

/**
 * The lateinit fields below are filled only when initPresenter injects the fragment component, so
 * none of them may be read before that call.
 */
class SubscriptionAudiosFragment:AudioListFragment<Audio>(), SubscriptionsAudioPresenter.SubscriptionsAudioView, AudioListView {

    /**
     * Its filters are kept equal to the cache's and the presenter's filters, and onActivityResult
     * reads them to pick the empty layout.
     */
    @Inject
    override lateinit var service: AudioSubscriptionsService
    @Inject
    override lateinit var cache: AudioSubscriptionRepository
    @Inject
    lateinit var mPresenter: SubscriptionsAudioPresenter
    @Inject
    lateinit var subscriptionMapper: SubscribedAudioTransformer
    @Inject
    lateinit var userPreferences: UserPreferences
    /**
     * Holds the dialog from the latest showLoading so that hideLoading can dismiss it.
     */
    private var loadingDialog: AlertDialog? = null
    override val layoutResId = R.layout.fragment_subscriptions_audios

    /**
     * Looks up the string id that AbTestStrings returns for the subscriptions label, and falls
     * back to an empty string when the fragment has no context.
     */
    override val title: String
        get() = context?.resources?.getString(AbTestStrings.getAbTestStringId(R.string.myGaltetro_subscriptions)) ?: ""

    override fun getProviderStrategy(): AudioListProviderStrategy = SubscriptionsAudiosStrategy()

    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.Suscriptions

    override fun trackEvent(position: Int, eventFactory: CustomFirebaseEventFactory) {
        //Not implemented
    }

    /**
     * The same injected subscriptionMapper serves as the ads transformer here and as the list
     * mapper through createMapper.
     */
    override fun createAudioAdsTransformer(): AudioAdsTransformer {
        return subscriptionMapper
    }

    override fun createMapper(): ListTransformer<AudioView, Audio> {
        // The object from createAudioAdsTransformer must also be a ListTransformer<AudioView, Audio?>, or
        // this cast throws ClassCastException.
        return createAudioAdsTransformer() as ListTransformer<AudioView, Audio>
    }

    /**
     * Request code 15 must match the check in onActivityResult, or the chosen filters are ignored.
     */
    override fun showFilters(filterList: ArrayList<Filter>) {
        this.startActivityForResult(FilterActivity.createIntent(getParentActivity(), filterList), 15)
    }

    /**
     * Opens the podcast through the navigator, tagged with the PodcastAudioList event and the
     * AUDIO_INFO origin.
     */
    override fun openPodcast(podcastId: Long) {
        val context = requireContext()
        ObriTraNavigator.startObriTraTracked(
            context,
            podcastId,
            CustomFirebaseEventFactory.PodcastAudioList,
            WebViewFragment.Origin.AUDIO_INFO
        )
    }

    override val origin: Origin
        get() = Origin.SUBSCRIPTION_AUDIOS_FRAGMENT

    /**
     * Does nothing while the recycler view is not yet created.
     */
    fun refreshList() {
        recycler?.reloadData()
    }

    override fun refresh2() {
        //Not implemented
    }

    override val section: Section
        get() = Section.SUBSCRIPTION_AUDIOS

    /**
     * The position is only used to show the download-limit dialog for that item.
     */
    override fun setPosition(position: Int) {
        showDownloadLimitDialog(position)
    }

    /**
     * This is an unchecked cast: the injected presenter must be a BasePlayer, or the call throws
     * ClassCastException.
     */
    override fun getRetryObservable(): Presenter<Any> {
        return mPresenter as Presenter<Any>
    }

    override fun createAdapter(): AudioAdapter {
        return AudioAdapter(requireContext())
    }

    /**
     * Built on first use and then reused, so itemSelected stays set across popups; the !! throws
     * if this runs while the fragment has no context.
     */
    val popupAdapter: SubscriptionsMenuAdapter by lazy {
        SubscriptionsMenuAdapter(this.requireContext(), R.layout.adapter_popup,
                context?.resources?.getStringArray(R.array.subscription_audios_menu_Array)!!, false)
    }

    override fun initPresenter() {
        getFragmentComponent().inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
        // The lambda captures lastScrollY, so each callback compares against the previous offset.
        // For example, going from 120 to 180 gives a delta of 60 and hides the button, and going
        // back to 150 gives -30 and shows it.
        var lastScrollY = 0
        recycler?.addScrollPositionListener({ scrollY ->
            val scrollDelta = scrollY - lastScrollY
            lastScrollY = scrollY
            when {
                // The button belongs to the grandparent fragment; if that is not a
                // SubscriptionsParentFragment, scrolling changes nothing.
                scrollDelta > 0 -> (parentFragment?.parentFragment as? SubscriptionsParentFragment)?.hideAddSubscriptionButton()
                scrollDelta < 0 -> (parentFragment?.parentFragment as? SubscriptionsParentFragment)?.showAddSubscriptionButton()
                else -> { }
            }
        })
        // Pull-to-refresh is turned off, so the list reloads only after a filter change or a
        // refreshList call.
        recycler?.setRefreshEnabled(false)

        (parentFragment?.parentFragment as? SubscriptionsParentFragment)?.showAddSubscriptionButton()

        // Starts with the unfiltered empty layout; onActivityResult may later swap it for the
        // filtered one.
        setupEmptyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or missing data leaves the filters and the list untouched.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK && data != null) {
            val filterList = data.getParcelableArrayListExtra<Filter>("filters_extra")
            // When the extra is absent the filters stay as they were, but the list still reloads
            // and the empty layout is chosen again.
            filterList?.let {
                service.filters = it
                cache.filters = it
                mPresenter.filters = it
            }
            recycler?.reloadData()

            // If the current filters still hold every default episode filter, the plain empty
            // layout is used. Removing even one of them makes containsAll false, which selects the
            // placeholder whose button reopens the filters.
            if (service.filters.containsAll(FilterFactory.createEpisodeFilters(requireContext()))) {
                setupEmptyView()
            } else {
                setupFilteredEmptyView()
            }
            AppUtils.trackAnalyticsEvent(getParentActivity(), Analytics.AUDIO, R.string.apply_filter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initFilters()
    }

    /**
     * loadFilters must run first, because the next lines copy mPresenter.filters into the service
     * and the cache.
     */
    private fun initFilters() {
        mPresenter.loadFilters()

        service.filters = mPresenter.filters
        cache.filters = mPresenter.filters
        cache.origin = Origin.SUBSCRIPTION_AUDIOS_FRAGMENT
    }

    private fun setupEmptyView() {
        recycler?.setEmptyLayout(R.layout.subscriptions_audios_fragment_empty_layout)
        // In this layout the goFilters button sends the user to the explore tab through the
        // MainActivity instance.
        recycler?.empty?.findViewById<MaterialButton>(R.id.goFilters)?.setOnClickListener(this::openExplore)
    }


    private fun openExplore(view: View){
        MainActivity.getInstance()?.selectMenuItem(R.id.menu_explore)
    }
    /**
     * Reuses the goFilters id, but here the button reopens the filter screen through the
     * presenter.
     */
    private fun setupFilteredEmptyView() {
        recycler?.setEmptyLayout(R.layout.placeholder_empty_filter)
        recycler?.empty?.findViewById<MaterialButton>(R.id.goFilters)?.setOnClickListener(this::resetFilters)
    }

    private fun resetFilters(view: View) {
        mPresenter.openFilters()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_audios_subscriptions, menu)
        menu.findItem(R.id.action_search_subscription_audios).apply {
            // The search item is hidden unless FeatureRegistry reports SEARCH_ENABLED.
            isVisible = FeatureRegistry.isEnabled(FeatureFlag.SEARCH_ENABLED)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true for the two handled items and passes any other item to the base class.
        when (item.itemId) {
            R.id.menuButton -> showPopupMenu()
            R.id.action_search_subscription_audios -> MainActivity.getInstance()?.replaceFragment(SearchAudiosInPodcastFragment.newInstance(SearchAudiosInSubscriptions()))
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun showPopupMenu() {
        // Shows nothing when the fragment has no context.
        context?.let { context ->
            val popup = PopupWindow(context)

            val layout = layoutInflater.inflate(R.layout.popup_layout, null)
            val listView = layout.findViewById<ListView>(android.R.id.list)
            listView.adapter = popupAdapter

            // The popup itself is passed along so that the item handler can dismiss it.
            listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id -> onPopupItemSelected(popup, parent, view, position, id) }
            popup.contentView = layout
            // Being focusable and touchable outside, with a background drawable set, lets a tap
            // outside the popup close it.
            popup.isFocusable = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) popup.elevation = 20F

            popup.animationStyle = R.style.PopupAnimation

            popup.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_menu_bg))
            popup.isOutsideTouchable = true

            val padding = context.resources.getDimensionPixelSize(R.dimen.content_padding)

            // From API 23 the size is set directly; older versions get the same wrap-content size
            // through setWindowLayoutMode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
                popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                popup.setWindowLayoutMode(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            // Anchored at the top right with padding. When the layout-no-limits flag is set, the
            // status bar height is added to the y offset; for example, 16 px of padding and a 72
            // px bar give y = 88.
            popup.showAtLocation(view, Gravity.TOP or Gravity.RIGHT, padding, if (hasLayoutNoLimitsFlag()) context.getStatusBarHeight() + padding else padding)
        }
    }

    /**
     * Records the choice in the adapter, then treats position 0 as mark-all-read and any other
     * position as open-filters. Dismissal is deferred through after(100) rather than done at once.
     */
    private fun onPopupItemSelected(popup: PopupWindow?, adapterView: AdapterView<*>?, view: View?, position: Int, lo: Long) {
        popupAdapter.itemSelected = position
        if (position == 0) mPresenter.markAllAsRead() else  mPresenter.openFilters()
        after(100) {
            popup?.dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Pairs with trackActivityStop in onStop for screen tracking.
        AppUtils.trackScreenView(getParentActivity(), getString(R.string.subscription_view_audios))
    }

    override fun onStop() {
        super.onStop()
        AppUtils.trackActivityStop(getParentActivity())
    }

    override fun showFragment(fragment: Fragment) {

    }

    override fun onBackPressed2() {
        // Opens PlusActivity with the explore-episode premium strategy.
        startActivity(PlusActivity.createIntent(requireContext(), PremiumPlusStrategy.PlusFromExploreEpisodeStrategy()))
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun showLoading() {
        // Keeps the returned dialog so that hideLoading can close it.
        loadingDialog = DialogFactory.showProgressDialog(context, R.string.dialog_loading)
    }

    companion object {
    }

}

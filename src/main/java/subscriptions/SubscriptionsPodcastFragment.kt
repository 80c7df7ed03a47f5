/*
 * Shows the user's subscribed podcasts in a grid built on NewGridFragment, fed by a
 * SubscriptionsViewModel that comes from the fragment's DI component. onViewCreated first
 * registers the observers, the adapter listener and the scroll listener, and only then asks the
 * view model to observe and load subscriptions, so the first list finds everything in place. Each
 * emitted list updates headerPositions, replaces the adapter data and hides the progress bar. The
 * toolbar menu either opens a search screen or shows a popup whose choice reorders the list
 * through the view model. Scrolling hides or shows an add-subscription button on the grandparent
 * fragment.
 */
package subscriptions

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di.player.SubscriptionsViewModel
import app.home2.PodcastItemHolder
import app.listing.PodcastOpener
import app.listing.PodcastOpenerDefault
import app.mysubscriptions.SearchPodcastTabsFragment
import app.mysubscriptions.SubscriptionsMenuAdapter
import app.mysubscriptions.SubscriptionsParentFragment
import app.podcast.list.ListItem
import app.ui.adapter.PodcastItemAdapter
import com.galtetro.app.R
import com.galtetro.app.data.subscription.mapper.Order
import com.galtetro.app.empty.presentation.view.EmptyView
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.home.fragment.NewGridFragment
import com.galtetro.app.ui.search.fragment.searchpodcast.SearchPodcastFromMySubscriptionsStrategy
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getFragmentComponent
import com.galtetro.app.util.hasLayoutNoLimitsFlag
import com.galtetro.app.util.showSnackbarMessage
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.getStatusBarHeight
import beltatec.SearchAudiosInPodcastFragment
import theme.FeatureRegistry

/**
 * [NewGridFragment] that displays the podcasts the user is subscribed to
 */

class SubscriptionsPodcastFragment : NewGridFragment(), PodcastItemHolder.AnalyticsSource {

    companion object {}

    /**
     * Defines the origin used for this fragment
     */
    override val origin: Origin = Origin.SUBSCRIPTIONS_PODCAST_FRAGMENT

    /**
     * A getter, so every read returns the Suscriptions factory; analyticEvent below builds its
     * unsubscribe event from it.
     */
    override val firebaseEventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.Suscriptions

    /**
     * A running sum of vertical scroll deltas; the listener only uses the difference between two
     * readings, so its absolute value does not matter.
     */
    private var scrollOffset = 0

    /**
     * Factory used to create the [SubscriptionsViewModel]
     */
    private val activityViewModel by lazy { getFragmentComponent().viewModelFactory() }

    /**
     * Returns the [SubscriptionsViewModel]
     */
    private val viewModel: SubscriptionsViewModel by viewModels({ this }, { activityViewModel })

    /**
     * Returns an instance of [PodcastItemAdapter]
     */
    val adapter: PodcastItemAdapter by lazy {
        // Created once per fragment instance and kept across view recreation; setupRecyclerView
        // attaches it to each new list.
        PodcastItemAdapter()
    }

    /**
     * Returns an instance of [SubscriptionsMenuAdapter] that fills the [PopupWindow] menu
     */
    val popupAdapter by lazy {
        // Created on first use and then reused, so itemSelected keeps the last chosen order
        // between popups; the labels come from the string array, and showOptionsPopup maps
        // position 0 to date order and every other position to name order.
        SubscriptionsMenuAdapter(
            requireContext(),
            R.layout.adapter_popup,
            context?.resources?.getStringArray(R.array.subscription_podcast_options)!!,
            true
        )
    }

    /**
     * Returns an instance of [EmptyView]
     */
    private val emptyView: EmptyView
        // requireView throws if this is read before the view exists or after it is destroyed.
        get() = requireView().findViewById<EmptyView>(R.id.emptyView)

    /**
     * Returns the recycler view of the layout
     */
    private val recyclerView2: View
        get() = requireView().findViewById<View>(R.id.recycler_view)

    /**
     * Returns the progress bar of the layout
     */
    private val progressBar: View
        get() = requireView().findViewById<View>(R.id.progressBar)

    /**
     * Stores the header positions in the [RecyclerView]
     */
    override var headerPositions: List<Int> = listOf(0)

    override val layoutRes: Int
        get() = R.layout.fragment_view_more_grid_new

    override val itemWidthRes: Int
        get() = R.layout.adapter_generic_item

    override val title: String = ""

    val screenEvent: AnalyticEvent
        get() = CustomFirebaseEventFactory.Suscriptions.subscribeFromSuggestion()

    /**
     * Returns the podcast of the item at the given position, if any
     */
    override fun createSectionItem(position: Int) =
        adapter.data.getOrNull(position)?.let { item ->
            when (item) {
                is ListItem.PodcastItem -> item.podcast
                // the grid's filler cells (Podcast.EMPTY, no id) are no content
                is ListItem.SubscriptionItem -> item.podcast.takeIf { it.id != null }
                else -> null
            }
        }

    override val analyticEvent: AnalyticEvent?
        get() = firebaseEventFactory?.unsubscribe()

    /**
     * A new opener, bound to this fragment's origin, is built on every read.
     */
    override val relatedPodcastsNavigator: PodcastOpener get() = PodcastOpenerDefault(origin)

    /**
     * Sets up the recycler view and the adapter
     */
    private fun setupRecyclerView() {
        // recyclerView comes from the base class; when it is null, neither the adapter nor the
        // scroll listener is attached.
        recyclerView?.adapter = adapter
        // Captured by the listener below; it holds the scrollOffset value seen in the previous
        // callback.
        var previousOffset: Int = 0
        recyclerView?.apply {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recycler: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recycler, dx, dy)
                    scrollOffset += dy
                    val diff = scrollOffset - previousOffset
                    previousOffset = scrollOffset
                    // After the first callback, diff equals dy. For example, dy = 12 gives diff 12
                    // and hides the button, dy = -5 shows it, and dy = 0 changes nothing.
                    if (diff > 0) {
                        (parentFragment?.parentFragment as? SubscriptionsParentFragment)?.hideAddSubscriptionButton()
                    } else if (diff < 0){
                        (parentFragment?.parentFragment as? SubscriptionsParentFragment)?.showAddSubscriptionButton()
                    }
                    // The button is always shown when the list is back at its top
                    val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager
                    // This runs after the direction check, so it overrides a hide: a small
                    // downward scroll that leaves item 0 visible hides the button and shows it
                    // again in the same callback. If the layout manager is not a
                    // LinearLayoutManager, the cast yields null and the check is skipped.
                    if (layoutManager?.findFirstVisibleItemPosition() == 0) {
                        (parentFragment?.parentFragment as? SubscriptionsParentFragment)?.showAddSubscriptionButton()
                    }
                }
            })
        }
    }

    /**
     * Observes the subscriptions list and the error messages of the view model
     */
    private fun observeData() {
        // Bound to viewLifecycleOwner, so the observer ends with the view and is registered again
        // on each onViewCreated. headerPositions is updated before the adapter gets the new list.
        viewModel.getSubscriptions().observe(viewLifecycleOwner) {
            trackScreen()
            computeHeaderPositions(it)
            showItems(it)
            hideProgressBar()
        }
        // Errors only show a snackbar; they leave the progress bar and the current list as they
        // are.
        viewModel.getErrorMessage().observe(viewLifecycleOwner) {
            showSnackbarMessage(it)
        }
    }

    /**
     * Passes the span count to the view model and sets this fragment as the adapter listener
     */
    private fun setupListeners() {
        // Set before onViewCreated calls loadSubscriptions, so the mapper already has the grid's
        // span count when the first list is built.
        viewModel.getSubscriptionMapper().spanCount = spanCount
        adapter.setCustomListener(this)
    }

    /**
     * Sets up the visibility of the progress bar to [View.GONE]
     */
    private fun hideProgressBar() {
        // Called only from the subscriptions observer, so the bar stays visible until a first list
        // arrives.
        progressBar.visibility = View.GONE
    }

    fun onRetry() = Unit

    private fun showItems(items: List<ListItem>) {
        // The empty view is hidden whatever the list size.
        emptyView.visibility = View.GONE
        recyclerView2.visibility = View.VISIBLE
        adapter.setItems(items)
        // Rebinds every row, because the whole list is replaced at once.
        adapter.notifyDataSetChanged()
    }

    fun notifyParentFragment() {
        // Acts only when the direct parent is a SearchPodcastTabsFragment; under any other parent
        // the call does nothing.
        val fragment: SearchPodcastTabsFragment? =
            parentFragment as? SearchPodcastTabsFragment
        fragment?.refreshAudiosTab()
    }

    /**
     * Shows the popup to choose the order of the subscriptions
     */
    private fun showOptionsPopup() {
        // Tracked each time the popup is opened, before it is built.
        viewModel.trackScreenView()
        context?.also { context ->
            val popup: PopupWindow = PopupWindow(context)

            // Inflated without a parent because the popup window hosts it; its size comes from the
            // WRAP_CONTENT settings below.
            val layout: View = layoutInflater.inflate(R.layout.popup_layout, null)
            val list: ListView = layout.findViewById<View>(android.R.id.list) as ListView
            list.adapter = popupAdapter

            // Tapping the option already selected does nothing and leaves the popup open.
            list.setOnItemClickListener { _, _, position, _ ->
                if (position != popupAdapter.itemSelected) {
                    popupAdapter.itemSelected = position
                    // Position 0 is date order; any other position falls to name order.
                    if (position == 0) {
                        applyOrder(Order.DATE)
                    } else {
                        applyOrder(Order.NAME)
                    }
                    // The popup is closed through after(100) rather than at once.
                    after(100) { popup.dismiss() }
                }
            }

            popup.run {
                contentView = layout
                // Together with isOutsideTouchable and the background drawable, this lets a touch
                // outside the popup dismiss it.
                isFocusable = true

                elevation = 20f

                animationStyle = R.style.PopupAnimation
                setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_menu_bg))
                isOutsideTouchable = true

                val margin = context.resources.getDimensionPixelSize(R.dimen.content_padding)

                // From API 23 the size is set through width and height; older releases use
                // setWindowLayoutMode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    setWindowLayoutMode(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }

                // The popup is anchored to the fragment's root view at its top-right corner. Under
                // a no-limits layout the status bar height is added to y; for example, margin 16
                // and status bar 24 give y = 40.
                showAtLocation(
                    this@SubscriptionsPodcastFragment.view, Gravity.TOP or Gravity.RIGHT, margin,
                    if (hasLayoutNoLimitsFlag()) {
                        context.getStatusBarHeight() + margin
                    } else {
                        margin
                    }
                )
            }
        }
    }

    private fun applyOrder(order: Order) {
        // The list in the new order comes back through the subscriptions observer; nothing is
        // redrawn here.
        viewModel.changeOrder(order)
    }

    /**
     * Stores the positions of the section items and applies the decoration when needed
     */
    private fun computeHeaderPositions(items: List<ListItem>) {
        // For example, [Section, Podcast, Podcast, Section, Podcast] gives [0, 3], and an empty
        // list gives an empty list.
        val sections = items.withIndex().mapNotNull { (pos, item) ->
            if (item is ListItem.SectionItem) pos else null
        }
        headerPositions = sections
        // The decoration is applied only in SPACING mode and only when there is at least one
        // header.
        if (decoration == Decoration.SPACING && headerPositions.isNotEmpty()) {
            applyDecoration()
        }
    }

    override fun onPodcastSubscribed(podcast: Podcast, position: Int) = Unit

    fun onPodcastOptionsClick(podcast: Podcast) = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    /**
     * The options menu in the Toolbar.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_subscriptions_podcast, menu)

        val search = menu.findItem(R.id.action_search_subscription_podcast)
        // The search action stays hidden unless the search feature flag is enabled.
        search.isVisible = FeatureRegistry.isEnabled(FeatureFlag.SEARCH_ENABLED)
    }

    override fun onDestroyView() {
        // Removes the listener that setupRecyclerView added; it is added again for the next view.
        recyclerView?.clearOnScrollListeners()
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search_subscription_podcast -> {
                // If there is no MainActivity instance, nothing opens, but the item still counts
                // as handled.
                MainActivity.getInstance()?.replaceFragment(SearchAudiosInPodcastFragment.newInstance(
                    SearchPodcastFromMySubscriptionsStrategy()
                ))
                return true
            }
            R.id.menuButton -> {
                showOptionsPopup()
                return true
            }
        }
        // Items not handled above go to the base class.
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeData()
        setupListeners()
        setupRecyclerView()
        // Called after all observers and listeners are in place, so the first list is displayed.
        viewModel.observeSubscriptions()
        viewModel.loadSubscriptions()
    }
}

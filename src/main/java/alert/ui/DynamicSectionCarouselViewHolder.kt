/*
 * Shows a titled, horizontally paged carousel of dynamic-content sections and relays clicks from
 * the pages to the listener the holder was given. Dependencies are injected in init. The presenter
 * then drives the view through showLoading, which builds the pager and its SectionListAdapter
 * once, and through showCarouselItems, setTitle, setDescription and showNavigation. Each page's
 * items report back through the inner CarouselListener, which forwards most calls to
 * customListener cast to the matching interface and does nothing when that cast fails. Selecting a
 * page refreshes it, and deselectItem clears selection across the attached rows.
 */
package alert.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.dynamiccontent.data.model.DynamicNavigation
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.NewHomeFragmentStrategy
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Section
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.navigation.data.model.NavigationType
import com.galtetro.core.user.UserPreferences
import adapter.BaseViewHolder
import app.adapter.SectionListAdapter
import app.analytics3.AnalyticsTracker
import app.analytics3.AssociatedContent
import app.analytics3.TrackingEventHandler
import app.di.injector.DynamicSectionCarouselPresenter
import app.home2.PlaylistViewHolder
import app.home2.PodcastItemHolder
import app.home3.ToggleListenerHost
import app.listing.AudioListActions
import app.listing.AudioListExtras
import app.listing.AudioListView
import app.listing.PodcastOpener
import app.listing.PodcastOpenerDefault
import app.player.injection.AudioOptionsConfig
import app.player.injection.SelectionListener
import torvenor.bajoca.lib.onClick
import dynamiccontent.DynamicSectionItem
import dynamiccontent.Refreshable
import javax.inject.Inject
import logging.Logger

class DynamicSectionCarouselViewHolder(containerView: View) :
    BaseViewHolder<DynamicSectionItem.CarouselItem>(containerView),
    DynamicSectionCarouselPresenter.DynamicSectionCarouselView, SelectionListener,
    ToggleListenerHost {

    @Inject
    lateinit var presenterCarousel: DynamicSectionCarouselPresenter

    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    @Inject
    lateinit var appAnalytics: AnalyticsTracker

    @Inject
    lateinit var userPreferences: UserPreferences

    /**
     * Null until the first showLoading; the null check there is what keeps setup from running
     * twice.
     */
    private var carouselAdapter: SectionListAdapter? = null

    /**
     * Exposes the injected presenter under the name the view interface requires; because the field
     * is lateinit, reading it before injection throws.
     */
    override val presenter
        get() = presenterCarousel

    private val viewPager: ViewPager2 by lazy {
        itemView.findViewById<ViewPager2>(R.id.sectionViewPager)
    }

    private val showMoreButton: ImageView by lazy {
        itemView.findViewById<ImageView>(R.id.showMoreButton)
    }

    private val titleView: TextView by lazy {
        itemView.findViewById<TextView>(com.facebook.R.id.title)
    }

    private val titleLayout: View by lazy {
        itemView.findViewById<View>(R.id.titleLayout)
    }

    private val descriptionView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.description)
    }

    /**
     * All page items send their callbacks to one new CarouselListener, an inner instance, so they
     * reach this holder's customListener and presenter.
     */
    private fun setupAdapter() {
        carouselAdapter = SectionListAdapter(CarouselListener()).also {
            viewPager.adapter = it
        }
    }

    private fun setupViewPager() {
        viewPager.apply {

            // Keeps two pages on each side of the current one laid out, so neighbouring pages are
            // already bound when they scroll in.
            offscreenPageLimit = 2
            orientation = ViewPager2.ORIENTATION_HORIZONTAL

            // The shift per page is the sum of the two paddings; with 16 px and 8 px that gives 24
            // px.
            val pageMoving =
                (this@DynamicSectionCarouselViewHolder.context.resources.getDimension(R.dimen.large_padding) +
                    this@DynamicSectionCarouselViewHolder.context.resources.getDimension(R.dimen.small_padding))

            // Each page moves against its offset: at position 1 it moves 24 px left, at -1 it
            // moves 24 px right, and the current page at 0 stays put, which draws the neighbours
            // toward the centre.
            setPageTransformer { page, position ->
                val myOffset = position * -pageMoving
                page.translationX = myOffset
            }

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // The first child of a ViewPager2 is its internal RecyclerView. The holder at
                    // the selected position is refreshed only if it implements Refreshable, and
                    // nothing happens if it is not attached yet.
                    val recyclerView = (viewPager.getChildAt(0) as? RecyclerView)
                    val adapter = recyclerView?.findViewHolderForAdapterPosition(position)
                    val refreshable = adapter as? Refreshable
                    refreshable?.refresh()
                }
            })
        }
    }

    override fun showCarouselItems(data: List<List<DynamicSectionItem>>) {
        carouselAdapter?.submitSections(data)
    }

    override fun deselectItem() {
        // With no adapter yet the count is 0 and the loop does not run.
        val pageCount = carouselAdapter?.getSectionCount() ?: 0
        for (index in 0 until pageCount) {
            Logger.debug("DynamicPager DeselectItem page $index")
            // Only children that are RecyclerViews are visited; inside apply, childCount,
            // layoutManager and adapter refer to that RecyclerView.
            val page: View? = viewPager.getChildAt(index)
            (page as? RecyclerView)?.apply {
                val childCount2 = childCount
                for (index2 in 0 until childCount2) {
                    // Every attached row whose holder implements SelectionListener is told to drop
                    // its selection.
                    val adapter2 = getChildViewHolder(getChildAt(index2))
                    (adapter2 as? SelectionListener)?.deselectItem()
                    // Positions default to 0 when the layout manager is not a LinearLayoutManager,
                    // and so does the total, so both checks below then skip.
                    var firstVisibleItem =
                        (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
                    var lastVisibleItem =
                        (layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: 0
                    val totalItemCount = (layoutManager as? LinearLayoutManager)?.itemCount ?: 0
                    // Rows outside the visible window are marked changed so they rebind
                    // unselected. For example, with first 3, last 7 and total 20, this notifies
                    // (0, 3) and then (8, 20), because ++ moves past the last visible row before
                    // the call.
                    if (firstVisibleItem > 0) {
                        (adapter)?.notifyItemRangeChanged(0, firstVisibleItem)
                    }
                    if (lastVisibleItem < totalItemCount) {
                        (adapter)?.notifyItemRangeChanged(++lastVisibleItem, totalItemCount)
                    }
                }
            }
        }
    }

    override fun destroy() {
        // Releases the injected tracking handler; nothing else is cleaned up here.
        trackingEventHandler.release()
    }

    override fun showLoading() {
        if (carouselAdapter == null) {
            setupViewPager()
            setupAdapter()
            // The view-all button tracks its analytics event first and then lets the presenter
            // open navigation with this holder's context.
            showMoreButton.onClick {
                appAnalytics.trackEvent(CustomFirebaseEventFactory.TorlaNor.viewAllItems())
                presenterCarousel.openNavigation(context)
            }
        }
    }

    override fun showNavigation(navigation: DynamicNavigation) {
        // Hiding the button leaves titleLayout as setTitle set it. Showing the button also forces
        // titleLayout visible, so the title row appears even when setTitle hid it for an empty
        // name; whichever call runs last decides the row.
        if (navigation.navigationType == null || navigation.navigationType == NavigationType.NONE) {
            showMoreButton.visibility = View.GONE
        } else {
            showMoreButton.visibility = View.VISIBLE
            titleLayout.visibility = View.VISIBLE
        }
    }

    override fun setDescription(des: String) {
        // An empty description hides the view and leaves its old text in place.
        if (des.isNotEmpty()) {
            descriptionView.visibility = View.VISIBLE
            descriptionView.text = des
        } else {
            descriptionView.visibility = View.GONE
        }
    }

    override fun setTitle(name: String) {
        if (name.isNotEmpty()) {
            titleView.text = name
            titleView.visibility = View.VISIBLE
            titleLayout.visibility = View.VISIBLE
        } else {
            titleView.visibility = View.GONE
            titleLayout.visibility = View.GONE
        }
    }

    /**
     * Each of these casts customListener to one interface and returns null if it does not
     * implement it. CarouselListener relies on that null to turn forwarded calls into no-ops.
     */
    fun getAudioListView() = customListener as? AudioListView

    fun getAudioListActions() = customListener as? AudioListActions

    fun getAudioListExtras() = customListener as? AudioListExtras

    /**
     * The toggle callback is dropped, so toggles reach no one through this holder.
     */
    override fun setToggleListener(listener: (Boolean) -> Unit) {
        //no op
    }

    /**
     * Injection runs after the property initializers above, which only set carouselAdapter to null
     * and declare lazies, so no injected field is read during construction.
     */
    init {
        GaltetroApplication.getInstance().getComponent(context).injectCarousel(this)
    }

    /**
     * Implements five listener interfaces for the section pages. It answers some calls locally
     * from the presenter's tracking origin and the TorlaNor factory, and passes the rest on to
     * customListener.
     */
    inner class CarouselListener :
        PlaylistViewHolder.PlaylistActionListener,
        PodcastItemHolder.AnalyticsSource,
        AudioListActions,
        AudioListView,
        AudioListExtras {

        /**
         * Falls back to NewHomeFragmentStrategy and Section.HOME when customListener is not an
         * AudioListView.
         */
        override fun getProviderStrategy(): AudioListProviderStrategy =
            getAudioListView()?.getProviderStrategy() ?: NewHomeFragmentStrategy()

        override val section: Section get() = getAudioListView()?.section ?: Section.HOME

        /**
         * Always TorlaNor, so the subscribe and unsubscribe events below come from that
         * factory.
         */
        override fun getEventFactory(): CustomFirebaseEventFactory? =
            CustomFirebaseEventFactory.TorlaNor

        override fun setPosition(position: Int) {
            getAudioListView()?.setPosition(position)
        }

        /**
         * The origin is read from the presenter on each call, so it follows any change there.
         */
        override fun getOrigin(): Origin = presenterCarousel.trackingOrigin

        /**
         * Playlist clicks and remove clicks are ignored here rather than forwarded.
         */
        override fun onPlaylistClicked(playList: AudioPlaylist, position: Int) = Unit

        override fun onRemoveClick() = Unit

        /**
         * Both events are built fresh on each read: unsubscribe for the related event, subscribe
         * for the main one.
         */
        override val relatedAnalyticEvent: AnalyticEvent? get() = getEventFactory()?.unsubscribe()

        override val analyticEvent: AnalyticEvent? get() = getEventFactory()?.subscribe()

        fun onPodcastUnsubscribed(podcast: Podcast) = Unit

        override fun onPodcastSubscribed(podcast: Podcast, position: Int) {
            // Subscribing records a select-item event for the row's position instead of a
            // subscribe event.
            appAnalytics.trackEvent(getEventFactory()?.selectItem(position))
        }

        override fun onRadioSelected(trackable: AssociatedContent) {
            trackingEventHandler.trackClick(trackable, presenterCarousel.trackingOrigin)
        }

        /**
         * Each read creates a new opener bound to the current tracking origin.
         */
        override val relatedPodcastsNavigator: PodcastOpener get() = 
            PodcastOpenerDefault(presenterCarousel.trackingOrigin)

        /**
         * From here down, calls are forwarded unchanged. AudioListExtras gets the option,
         * playlist, audio and navigation callbacks, AudioListView gets the tracking and fragment
         * ones, and AudioListActions gets the sharing, CAB and download ones.
         */
        override fun showOptions(config: AudioOptionsConfig?, finishListener: () -> Unit) {
            getAudioListExtras()?.showOptions(config, finishListener)
        }

        override fun showSecondaryOptions(config: AudioOptionsConfig?, finishListener: () -> Unit) {
            getAudioListExtras()?.showSecondaryOptions(config, finishListener)
        }

        override fun onPlaylistSelected(playlist: AudioPlaylist) {
            getAudioListExtras()?.onPlaylistSelected(playlist)
        }

        override fun onPlaylistOptions(playlist: AudioPlaylist) {
            getAudioListExtras()?.onPlaylistOptions(playlist)
        }

        override fun onPlaylistUpdated(playlist: AudioPlaylist?) {
            getAudioListExtras()?.onPlaylistUpdated(playlist)
        }

        override fun onAudioClicked(audio: Audio) {
            getAudioListExtras()?.onAudioClicked(audio)
        }

        override fun onAudioOptions(audio: Audio) {
            getAudioListExtras()?.onAudioOptions(audio)
        }

        override fun onActionsChanged() {
            getAudioListExtras()?.onActionsChanged()
        }

        override fun onItemSelected(position: Int, customFirebaseEventFactory: CustomFirebaseEventFactory) {
            getAudioListExtras()?.onItemSelected(position, customFirebaseEventFactory)
        }

        override fun reload() {
            getAudioListExtras()?.reload()
        }

        override fun selectItem(id: Long) {
            getAudioListExtras()?.selectItem(id)
        }

        override fun openFragment(fragment: Fragment) {
            getAudioListExtras()?.openFragment(fragment)
        }

        override fun notifyChanged() {
            getAudioListExtras()?.notifyChanged()
        }

        override fun trackEvent(eventType: Int, customFirebaseEventFactory: CustomFirebaseEventFactory) {
            getAudioListView()?.trackEvent(eventType, customFirebaseEventFactory)
        }

        override fun refresh2() {
            getAudioListView()?.refresh2()
        }

        override fun onBackPressed2() {
            getAudioListView()?.onBackPressed2()
        }

        override fun showFragment(view: Fragment) {
            getAudioListView()?.showFragment(view)
        }

        override fun openPodcast(podcastId: Long) {
            getAudioListView()?.openPodcast(podcastId)
        }

        override fun clearSelection() {
            getAudioListActions()?.clearSelection()
        }

        override fun onPlaylistPlayed(playlist: AudioPlaylist) {
            getAudioListActions()?.onPlaylistPlayed(playlist)
        }

        override fun onAudioShared(audio: Audio) {
            getAudioListActions()?.onAudioShared(audio)
        }

        override fun onPlaylistShared(playlist: AudioPlaylist?) {
            getAudioListActions()?.onPlaylistShared(playlist)
        }

        override fun startCAB(config: AudioOptionsConfig?, callback: () -> Unit) {
            getAudioListActions()?.startCAB(config, callback)
        }

        override fun showBatchCab(config: AudioOptionsConfig, callback: () -> Unit) {
            getAudioListActions()?.showBatchCab(config, callback)
        }

        override fun onAudioDownloaded(audio: Audio) {
            getAudioListActions()?.onAudioDownloaded(audio)
        }

        override fun onPlaylistRemoved(playlist: AudioPlaylist) {
            getAudioListActions()?.onPlaylistRemoved(playlist)
        }
    }
}

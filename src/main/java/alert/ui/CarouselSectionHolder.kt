/*
 * Binds a dynamic carousel section. The holder injects its presenter, tracking handler and
 * analytics, then answers the presenter's DetailView callbacks by filling a horizontal list and
 * setting its title, description and show-more button. showContent builds the adapter, layout and
 * click handlers only on its first call, and it re-registers position tracking on every call.
 * setButtons pushes the presenter's items into that adapter, tracking maps list positions back to
 * adapter data, and destroy releases the tracking handler.
 */
package alert.ui

import adapter.BasePresenter
import com.galtetro.app.dynamiccontent.data.model.CustomItemDto
import adapter.BaseViewHolder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.HomeSectionTypeMapper
import app.analytics3.AnalyticsTracker
import app.analytics3.AssociatedContent
import app.analytics3.TrackingEventHandler
import app.di.injector.DynamicDetailPresenter
import app.home2.PlaylistViewHolder
import app.home2.PodcastItemHolder
import app.home3.ToggleListenerHost
import app.listing.PodcastOpener
import app.listing.PodcastOpenerDefault
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.dynamiccontent.data.model.DynamicNavigation
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Podcast
import com.galtetro.app.util.HorizontalSpacingItemDecoration
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory.TorlaNor
import com.galtetro.core.navigation.data.model.NavigationType
import com.galtetro.core.user.UserPreferences
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import torvenor.bajoca.lib.improveHorizontalScroll
import torvenor.bajoca.lib.onClick
import dynamiccontent.DynamicItem
import dynamiccontent.DynamicSectionItem
import javax.inject.Inject
import logging.Logger

class CarouselSectionHolder(containerView: View) : BaseViewHolder<DynamicSectionItem.CarouselItem>(containerView),
    DynamicDetailPresenter.DetailView {
    @Inject
    lateinit var presenterCarousel: DynamicDetailPresenter
    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler
    @Inject
    lateinit var appAnalytics: AnalyticsTracker
    @Inject
    lateinit var userPreferences: UserPreferences

    init {
        // Injection runs in init, before any presenter callback, so the lateinit fields are set
        // before showContent or setButtons reads them; the view lookups below are lazy and resolve
        // on first use.
        GaltetroApplication.getInstance().getComponent(context).inject(this)
    }

    private val sectionList by lazy { itemView.findViewById<RecyclerView>(R.id.sectionList) }
    private val showMoreButton by lazy { itemView.findViewById<ImageView>(R.id.showMoreButton) }
    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val titleLayout by lazy { itemView.findViewById<View>(R.id.titleLayout) }
    private val description by lazy { itemView.findViewById<TextView>(R.id.description) }

    /**
     * Stays null until the first showContent call, so setButtons before that drops its items
     * through the safe call; the null check in showContent is what keeps the setup from running
     * twice.
     */
    var carouselAdapter: HomeSectionTypeMapper? = null
        private set
    override val presenter: BasePresenter<DynamicSectionItem.CarouselItem, *>
        get() = presenterCarousel

    // Handles clicks and analytics of the items shown in the carousel
    inner class CarouselItemListener : PlaylistViewHolder.PlaylistActionListener,
        PodcastItemHolder.AnalyticsSource,
        RadioViewHolder.Listener {
        /**
         * This always returns TorlaNor, so the ?. calls below never short-circuit.
         */
        override fun getEventFactory(): CustomFirebaseEventFactory? = TorlaNor

        /**
         * Playlist clicks, removals and podcast option clicks are accepted and ignored; only
         * subscriptions, impressions and radio clicks reach analytics or the tracking handler.
         */
        override fun onRemoveClick() {}

        override val analyticEvent: AnalyticEvent? get() = getEventFactory()?.subscribe()

        override fun onPlaylistClicked(playList: AudioPlaylist, position: Int) {}

        /**
         * The event carries only the position within the carousel, not the podcast itself.
         */
        override fun onPodcastSubscribed(podcast: Podcast, position: Int) {
            appAnalytics.trackEvent(getEventFactory()?.selectItem(position))
        }

        fun onPodcastOptionsClick(podcast: Podcast) {}

        override val relatedAnalyticEvent: AnalyticEvent? get() = getEventFactory()?.unsubscribe()
        /**
         * A new opener is built on each read, so it uses the presenter's tracking origin as it is
         * at that moment.
         */
        override val relatedPodcastsNavigator: PodcastOpener get() = PodcastOpenerDefault(presenterCarousel.trackingOrigin)

        /** A bound item is reported as shown. */
        fun onItemSelected(item: CustomItemDto) {
            trackingEventHandler.trackImpression(item, presenterCarousel.trackingOrigin)
        }

        override fun onRadioSelected(trackable: AssociatedContent) {
            trackingEventHandler.trackClick(trackable, presenterCarousel.trackingOrigin)
        }

    }

    override fun showContent() {
        if (carouselAdapter == null) {
            carouselAdapter = HomeSectionTypeMapper(true)
            carouselAdapter?.customListener = CarouselItemListener()
            // Horizontal, non-reversed layout; the spacing decoration takes its three gaps from
            // dimension resources, whose float pixel values are truncated by toInt.
            sectionList?.layoutManager =
                LinearLayoutManagerWrapper(context, LinearLayoutManager.HORIZONTAL, false)
            sectionList?.addItemDecoration(
                HorizontalSpacingItemDecoration(
                    context.resources.getDimension(R.dimen.small_padding).toInt(),
                    context.resources.getDimension(R.dimen.content_spadding).toInt(),
                    context.resources.getDimension(R.dimen.content_padding).toInt()
                )
            )

            sectionList?.adapter = carouselAdapter
            sectionList?.improveHorizontalScroll()
            // A tap logs the view-all event first and then hands navigation to the presenter with
            // this holder's context.
            showMoreButton.onClick {
                appAnalytics.trackEvent(TorlaNor.viewAllItems())
                presenterCarousel.openNavigation(context)
            }

            // Visible items are reported only when the host passes true and the presenter still
            // has a view; if customListener is not a ToggleListenerHost, no toggle listener is
            // registered at all.
            typedCustomListener?.setToggleListener {
                if (it && presenter.getView() != null) {
                    trackingEventHandler.trackVisibleItems()
                }
            }
            setupTracking()
        } else {
            // Rebinding a holder whose adapter already exists only renews the tracking
            // registration.
            setupTracking()
        }
    }

    /**
     * The safe cast gives null instead of throwing when the base class's customListener is of
     * another type.
     */
    val typedCustomListener: ToggleListenerHost?
        get() {
            return customListener as? ToggleListenerHost
        }

    private fun setupTracking() {
        // The mapper returns the adapter item at the position, or null when the position is past
        // the end or the item is not AssociatedContent; position 5 of a four-item list gives null.
        trackingEventHandler.trackRecyclerView(sectionList, { pos ->
            val track = carouselAdapter?.data?.getOrNull(pos) as? AssociatedContent
            Logger.debug("TrackerTest Carousel pos:$pos ${track?.debugReference()}")
            track
        }, presenterCarousel.trackingOrigin)
    }

    override fun setButtons(data: List<DynamicItem>) {
        // The handler is reset before setItems runs, so the reset happens before any position of
        // the new list can be mapped.
        trackingEventHandler.reset()
        carouselAdapter?.setItems(data)
    }

    override fun destroy() {
        trackingEventHandler.release()
    }

    override fun setNavigation(navigation: DynamicNavigation) {

        // Any type other than NONE or null shows the button and forces titleLayout visible; the
        // else branch leaves titleLayout as setTitle last set it, so with an empty title the
        // layout's final state depends on which method runs last.
        if (navigation.navigationType != NavigationType.NONE && navigation.navigationType != null) {
            showMoreButton.visibility = View.VISIBLE
            titleLayout.visibility = View.VISIBLE
        } else {
            showMoreButton.visibility = View.GONE
        }
    }

    /**
     * An empty string hides the view and leaves its earlier text in place.
     */
    override fun setDescription(des: String) {
        if (des.isNotEmpty()) {
            description.visibility = View.VISIBLE
            description.text = des
        } else {
            description.visibility = View.GONE
        }
    }

    /**
     * An empty name hides both the title and its container, which setNavigation can make visible
     * again.
     */
    override fun setTitle(name: String) {
        if (name.isNotEmpty()) {
            title.text = name
            title.visibility = View.VISIBLE
            titleLayout.visibility = View.VISIBLE
        } else {
            title.visibility = View.GONE
            titleLayout.visibility = View.GONE
        }
    }
}

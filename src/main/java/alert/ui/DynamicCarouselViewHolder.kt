/*
 * Shows a dynamic section as a horizontally scrolling carousel inside a RecyclerView row, with a
 * title, description and show-more button. Dependencies are injected when the holder is built, and
 * the injected presenter then drives the row through the view callbacks. showLoading must come
 * first because it creates the adapter; showPlaylists then fills it, and showNavigation, setTitle
 * and setDescription adjust the header. Clicks and impressions go through the inner listener and
 * the shared tracking handler, keyed by the presenter's tracking origin, and destroy releases that
 * handler.
 */
package alert.ui

import android.view.View
import com.galtetro.app.dynamiccontent.data.model.CustomItemDto
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import adapter.BaseViewHolder
import adapter.BasePresenter

import app.adapter.HomeSectionTypeMapper
import app.analytics3.AnalyticsTracker
import app.analytics3.AssociatedContent
import app.analytics3.TrackingEventHandler
import app.di.injector.DynamicSectionPlaylistPresenter
import app.listing.PodcastOpener
import app.listing.PodcastOpenerDefault

import app.home2.PlaylistViewHolder.PlaylistActionListener
import app.home2.PodcastItemHolder.AnalyticsSource

import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.dynamiccontent.data.model.DynamicNavigation
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Podcast
import com.galtetro.app.util.HorizontalSpacingItemDecoration
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.navigation.data.model.NavigationType
import com.galtetro.core.user.UserPreferences
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper

import torvenor.bajoca.lib.improveHorizontalScroll
import torvenor.bajoca.lib.onClick

import dynamiccontent.DynamicItem
import dynamiccontent.DynamicSectionItem

import javax.inject.Inject

class DynamicCarouselViewHolder(override val containerView: View) : BaseViewHolder<DynamicSectionItem.PillCarouselItem>(containerView), DynamicSectionPlaylistPresenter.DynamicSectionPlaylistView {

    @Inject
    lateinit var presenterCarousel: DynamicSectionPlaylistPresenter
    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler
    @Inject
    lateinit var appAnalytics: AnalyticsTracker
    @Inject
    lateinit var userPreferences: UserPreferences

    /**
     * Each view is looked up in itemView on first access and then cached for the life of the
     * holder.
     */
    private val sectionList by lazy { itemView.findViewById<RecyclerView>(R.id.sectionList) }
    private val showMoreButton by lazy { itemView.findViewById<ImageView>(R.id.showMoreButton) }
    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val titleLayout by lazy { itemView.findViewById<View>(R.id.titleLayout) }
    private val description by lazy { itemView.findViewById<TextView>(R.id.description) }

    /**
     * Stays null until the first showLoading call, so a list passed to showPlaylists before then
     * is dropped by the safe call.
     */
    var carouselAdapter: HomeSectionTypeMapper? = null
        private set

    init {
        // Runs at construction so that every lateinit field is set before any view callback reads
        // it; reading one earlier would throw UninitializedPropertyAccessException.
        GaltetroApplication.appComponent().buildDynamicSectionComponent(context).inject(this)
    }

    private fun populateCarousel() {
        // Maps an adapter position to its item for tracking: getOrNull gives null for a position
        // outside the list, such as 5 in a 3-item list, and the safe cast gives null for items
        // that are not AssociatedContent, so neither case throws.
        trackingEventHandler.trackRecyclerView(sectionList, { carouselAdapter?.data?.getOrNull(it) as? AssociatedContent }, presenterCarousel.trackingOrigin)
    }

    override fun showPlaylists(data: List<DynamicItem>) {
        trackingEventHandler.reset()
        // A no-op while the adapter is still null, that is, before showLoading has run.
        carouselAdapter?.setItems(data)
    }

    override fun destroy() {
        // Releases the same handler that populateCarousel registered sectionList with.
        trackingEventHandler.release()
    }

    override fun showLoading() {
        // Setup runs only once per holder: the adapter, layout manager, scroll tweak and click
        // listener persist, and later calls only re-register tracking.
        if (carouselAdapter == null) {
            carouselAdapter = HomeSectionTypeMapper(true, true).apply {
                setCustomListener(CarouselTrackingListener())
            }
            sectionList.layoutManager = LinearLayoutManagerWrapper(context, RecyclerView.HORIZONTAL, false)
            sectionList.adapter = carouselAdapter
            sectionList.improveHorizontalScroll()
            // The click logs the view-all event before asking the presenter to navigate.
            showMoreButton.onClick {
                appAnalytics.trackEvent(CustomFirebaseEventFactory.TorlaNor.viewAllItems())
                presenterCarousel.openNavigation(context)
            }
            populateCarousel()
        } else {
            populateCarousel()
        }
        // Drops the first existing decoration before adding a new one, so repeated showLoading
        // calls keep a single spacing decoration instead of stacking their offsets.
        if (sectionList.itemDecorationCount > 0) sectionList.removeItemDecorationAt(0)
        // getDimension returns pixels as a float and toInt truncates it, so 12.75 becomes 12.
        sectionList.addItemDecoration(HorizontalSpacingItemDecoration(context.resources.getDimension(R.dimen.normal_xpadding).toInt(), context.resources.getDimension(R.dimen.min_padding).toInt(), context.resources.getDimension(R.dimen.min_padding).toInt()))
    }

    override fun showNavigation(navigation: DynamicNavigation) {

        // Only NONE hides the button, and it leaves titleLayout as setTitle set it; every other
        // value shows both the button and titleLayout.
        when (navigation.navigationType) {
            NavigationType.NONE -> {
                showMoreButton.visibility = View.GONE
            }
            else -> {
                showMoreButton.visibility = View.VISIBLE
                titleLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun setDescription(des: String) {
        if (des.isNotEmpty()) {
            description.visibility = View.VISIBLE
            description.text = des
        } else {
            description.visibility = View.GONE
        }
    }

    override fun setTitle(name: String) {
        if (name.isNotEmpty()) {
            title.text = name
            title.visibility = View.VISIBLE
            titleLayout.visibility = View.VISIBLE
        } else {
            title.visibility = View.GONE
            // titleLayout is also set by showNavigation, so its final visibility depends on which
            // of the two calls ran last.
            titleLayout.visibility = View.GONE
        }
    }

    override val presenter: BasePresenter<DynamicSectionItem.PillCarouselItem, *> get() = presenterCarousel

    /**
     * Inner, so it can reach the holder's injected handler, tracker and presenter; showLoading
     * hands it to the adapter.
     */
    inner class CarouselTrackingListener : PlaylistActionListener, AnalyticsSource {
        override fun onPlaylistClicked(playList: AudioPlaylist, position: Int) {
            //Not used in this listener
        }

        /**
         * The factory is always TorlaNor, so the null-safe calls below never yield null from
         * it.
         */
        override fun getEventFactory(): CustomFirebaseEventFactory? = CustomFirebaseEventFactory.TorlaNor

        /**
         * Evaluated on every read, calling the factory again each time instead of storing a value.
         */
        override val analyticEvent: AnalyticEvent? get() = getEventFactory()?.subscribe()

        override val relatedAnalyticEvent: AnalyticEvent? get() = getEventFactory()?.unsubscribe()

        override fun onPodcastSubscribed(podcast: Podcast, position: Int) {
            // Reports only the position as a selectItem event; the podcast argument is not used.
            appAnalytics.trackEvent(getEventFactory()?.selectItem(position))
        }

        fun onPodcastPlayed(podcast: Podcast) {
            //Not used in this listener
        }

        override fun onRemoveClick() {
            //Not used in this listener
        }

        /** A bound item is reported as shown. */
        fun onItemSelected(item: CustomItemDto) {
            // Uses the presenter's tracking origin, the same one used for clicks and for the
            // scroll tracking in populateCarousel.
            trackingEventHandler.trackImpression(item, presenterCarousel.trackingOrigin)
        }

        override fun onRadioSelected(trackable: AssociatedContent) {
            trackingEventHandler.trackClick(trackable, presenterCarousel.trackingOrigin)
        }

        /**
         * Each read creates a new opener carrying the presenter's current tracking origin.
         */
        override val relatedPodcastsNavigator: PodcastOpener get() = PodcastOpenerDefault(presenterCarousel.trackingOrigin)
    }
}

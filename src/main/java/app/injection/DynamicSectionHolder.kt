/*
 * Shows a titled, horizontally scrolling row of story items for a dynamic section, with an
 * optional show-more button. The injected story presenter drives the holder. showLoading wires the
 * RecyclerView, adapter, click listener, impression tracking and spacing, and showStoryGroups then
 * pushes items into that adapter. showNavigation and setTitle toggle the header views, and because
 * both write titleLayout, their order matters. Impressions and clicks both go through
 * trackingEventHandler with the presenter's tracking origin.
 */
package app.injection

import android.view.View
import adapter.BaseViewHolder
import alert.ui.StoryAdapter
import androidx.recyclerview.widget.RecyclerView
import app.analytics3.AnalyticsTracker
import app.analytics3.AssociatedContent
import app.analytics3.TrackingEventHandler
import app.binding.SectionListBinding
import app.decoration3.ColumnSpacingDecoration
import app.di.injector.DynamicSectionStoryPresenter
import app.di.injector.DynamicSectionStoryPresenter.DynamicSectionStoryView
import app.home2.PlaylistViewHolder
import app.home2.PodcastItemHolder
import app.listing.PodcastOpener
import app.listing.PodcastOpenerDefault
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.dynamiccontent.data.model.DynamicNavigation
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Podcast
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.navigation.data.model.NavigationType
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import torvenor.bajoca.lib.improveHorizontalScroll
import torvenor.bajoca.lib.onClick
import dynamiccontent.DynamicItem
import dynamiccontent.DynamicSectionItem.StoriesItem
import javax.inject.Inject

class DynamicSectionHolder(override val containerView: View) :
    BaseViewHolder<StoriesItem>(containerView),
    DynamicSectionStoryView {

    @Inject
    lateinit var presenterCarousel: DynamicSectionStoryPresenter

    @Inject
    lateinit var appAnalytics: AnalyticsTracker

    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    lateinit var binding: SectionListBinding

    /**
     * presenter and presenterCarousel read the same injected instance, so neither may be used
     * before init has run.
     */
    override val presenter: DynamicSectionStoryPresenter
        get() = presenterCarousel

    /**
     * Created on first use and kept for the holder's life, so repeated showLoading calls reattach
     * the same adapter and its items survive.
     */
    private val adapter by lazy { StoryAdapter() }

    init {
        GaltetroApplication.getInstance()
            .getComponent(context)
            .inject(this)
        // Bound after injection from the row's view. Every view method reaches the list and header
        // views through it.
        binding = SectionListBinding.from(itemView)
    }

    override fun showStoryGroups(data: List<DynamicItem>) {
        adapter.updateItems(data)
    }

    override fun destroy() {
        trackingEventHandler.release()
    }

    /**
     * Despite its name, this does the whole list setup, and showStoryGroups feeds the adapter
     * wired here. Each call sets the layout manager, listener, click handler and tracker again.
     */
    override fun showLoading() {

        binding.sectionList.layoutManager = LinearLayoutManagerWrapper(context, RecyclerView.HORIZONTAL, false)
        binding.sectionList.adapter = adapter
        binding.sectionList.improveHorizontalScroll()
        adapter.setCustomListener(SectionAnalyticsListener())
        // A show-more tap logs the view-all event and then lets the presenter open its navigation.
        binding.showMoreButton.onClick {
            appAnalytics.trackEvent(CustomFirebaseEventFactory.TorlaNor.viewAllItems())
            presenterCarousel.openNavigation(context)
        }
        setupSectionTracking()
        // removeItemDecorationAt(0) runs only when a decoration is already present, before addItemDecoration adds a fresh
        // ColumnSpacingDecoration.
        if (binding.sectionList.itemDecorationCount > 0) {
            binding.sectionList.removeItemDecorationAt(0)
        }
        // getDimension returns a Float that toInt() truncates, and the adapter is passed to the
        // decoration as well.
        binding.sectionList.addItemDecoration(
            ColumnSpacingDecoration(
                context.resources.getDimension(R.dimen.normal_xpadding).toInt(),
                context.resources.getDimension(R.dimen.min_padding).toInt(),
                context.resources.getDimension(R.dimen.min_padding).toInt(),
                adapter
            )
        )
    }

    private fun setupSectionTracking() {
        // The lambda maps a list index to its item. getOrNull gives null past the end, and the
        // cast gives null for items that are not AssociatedContent, so those positions yield no
        // content.
        trackingEventHandler.setTrackerToRecyclerView(binding.sectionList,
            { index -> adapter.getData().getOrNull(index) as? AssociatedContent },
            presenterCarousel.trackingOrigin)
    }

    /**
     * A null or NONE type hides only the button and leaves titleLayout as setTitle set it. Any
     * other type shows both, so titleLayout ends up visible even for an empty title when this runs
     * after setTitle.
     */
    override fun showNavigation(navigation: DynamicNavigation) {
        if (navigation.navigationType == NavigationType.NONE || navigation.navigationType == null) {
            binding.showMoreButton.visibility = View.GONE
        } else {
            binding.apply {
                showMoreButton.visibility = View.VISIBLE
                titleLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun setTitle(name: String) {
        // An empty name hides both the text and its layout. A blank but non-empty name is still
        // shown.
        if (name.isNotEmpty()) {
            binding.apply {
                titleText.text = name
                titleText.visibility = View.VISIBLE
                titleLayout.visibility = View.VISIBLE
            }
        } else {
            binding.apply {
                titleText.visibility = View.GONE
                titleLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Given to the adapter in showLoading, where it answers the analytics hooks of the playlist
     * and podcast holders.
     */
    inner class SectionAnalyticsListener : PlaylistViewHolder.PlaylistActionListener, PodcastItemHolder.AnalyticsSource {
        /**
         * Subscribe is the default event and unsubscribe the secondary one. Both come from
         * TorlaNor, which getEventFactory always returns.
         */
        override val analyticEvent: AnalyticEvent? get() {
            return getEventFactory()?.subscribe()
        }

        override val relatedAnalyticEvent: AnalyticEvent? get() {
            return getEventFactory()?.unsubscribe()
        }

        override fun getEventFactory(): CustomFirebaseEventFactory? {
            return CustomFirebaseEventFactory.TorlaNor
        }

        override fun onPlaylistClicked(playList: AudioPlaylist, position: Int) {
        }

        override fun onRemoveClick() {
        }

        override val relatedPodcastsNavigator: PodcastOpener get() {
            // Builds a new opener on every read, carrying the presenter's current tracking origin.
            return PodcastOpenerDefault(presenterCarousel.trackingOrigin)
        }

        override fun onPodcastSubscribed(podcast: Podcast, position: Int) {
            // Logs selectItem with the position of the subscribed item.
            appAnalytics.trackEvent(getEventFactory()?.selectItem(position))
        }

        fun onPodcastLongClick(model: Podcast) {
        }

        fun trackItem(trackable: AssociatedContent) {
            // Uses the same origin as setupSectionTracking, so clicks and impressions share it.
            trackingEventHandler.trackClick(trackable, presenterCarousel.trackingOrigin)
        }

        /** Radio selections cause no action from this listener, as in the other sections. */
        override fun onRadioSelected(associatedContent: AssociatedContent) {
        }
    }
}

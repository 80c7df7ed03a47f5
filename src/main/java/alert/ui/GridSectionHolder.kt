/*
 * Binds a dynamic grid section. After injecting its presenter, tracking handler and analytics, the
 * holder answers the presenter's list-view callbacks by building a grid of items with a title,
 * description and show-more button. showLoading sets up the adapter, column count, spacing and
 * click handler only the first time it runs, and it re-registers position tracking every time.
 * showItems then resets tracking and loads the items. The column count comes from measuring the
 * generic item layout, and grid positions are mapped back to adapter items until destroy releases
 * the handler.
 */
package alert.ui

import adapter.BasePresenter
import com.galtetro.app.dynamiccontent.data.model.CustomItemDto
import adapter.BaseViewHolder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.HomeSectionTypeMapper
import app.analytics3.AnalyticsTracker
import app.analytics3.AssociatedContent
import app.analytics3.TrackingEventHandler
import app.di.injector.DynamicSectionListPresenter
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
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory.TorlaNor
import com.galtetro.app.util.calculateGridColumns
import com.galtetro.app.util.measureLayoutWidth
import com.galtetro.core.navigation.data.model.NavigationType
import com.galtetro.core.user.UserPreferences
import com.vicpin.cleanrecycler.view.GridLayoutManagerWrapper
import torvenor.bajoca.lib.onClick
import dynamiccontent.DynamicItem
import dynamiccontent.DynamicSectionItem
import javax.inject.Inject

class GridSectionHolder(containerView: View) : BaseViewHolder<DynamicSectionItem.GridItem>(containerView),
    DynamicSectionListPresenter.DynamicSectionListView {
    companion object {
        /**
         * Both values go to SpacingItemDecoration as its vertical and horizontal gaps, in the
         * order the constructor call below uses them.
         */
        private const val VERTICAL_GRID_SPACING = 30
        private const val HORIZONTAL_GRID_SPACING = 20
    }

    @Inject
    lateinit var presenterGrid: DynamicSectionListPresenter
    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler
    @Inject
    lateinit var appAnalytics: AnalyticsTracker
    @Inject
    lateinit var userPreferences: UserPreferences

    private val sectionList by lazy { itemView.findViewById<RecyclerView>(R.id.sectionList) }
    private val showMoreButton by lazy { itemView.findViewById<ImageView>(R.id.showMoreButton) }
    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val titleLayout by lazy { itemView.findViewById<View>(R.id.titleLayout) }
    private val description by lazy { itemView.findViewById<TextView>(R.id.description) }

    /**
     * Null until the first showLoading, so a showItems call before that is a no-op through the
     * safe call.
     */
    var gridAdapter: HomeSectionTypeMapper? = null
        private set

    init {
        GaltetroApplication.getInstance().getComponent(context).inject(this)
    }

    /**
     * The span count is the column count from showLoading and is set once, together with the
     * adapter.
     */
    private fun createLayoutManager(spanCount: Int): RecyclerView.LayoutManager = GridLayoutManagerWrapper(context, spanCount)

    override val presenter: BasePresenter<DynamicSectionItem.GridItem, *>
        get() = presenterGrid

    override fun showItems(data: List<DynamicItem>) {
        // Tracking is reset before the new items are set, in the same order the carousel holder
        // uses.
        trackingEventHandler.reset()
        gridAdapter?.setItems(data)
    }

    override fun destroy() {
        trackingEventHandler.release()
    }

    // Handles clicks and analytics of the items shown in the grid
    inner class GridItemListener : PlaylistViewHolder.PlaylistActionListener,
        PodcastItemHolder.AnalyticsSource {
        override fun getEventFactory(): CustomFirebaseEventFactory? = TorlaNor

        /**
         * As in the carousel listener, remove, playlist and option clicks do nothing;
         * subscriptions send a position event, while impressions and radio clicks go to the
         * tracking handler with the presenter's origin.
         */
        override fun onRemoveClick() {}

        override val analyticEvent: AnalyticEvent? get() = getEventFactory()?.subscribe()

        override fun onPlaylistClicked(playList: AudioPlaylist, position: Int) {}

        /**
         * Only an analytics event carrying the item position is sent. eventFactory is always
         * TorlaNor.
         */
        override fun onPodcastSubscribed(podcast: Podcast, position: Int) {
            appAnalytics.trackEvent(getEventFactory()?.selectItem(position))
        }

        fun onPodcastOptionsClick(podcast: Podcast) {}

        override val relatedAnalyticEvent: AnalyticEvent? get() = getEventFactory()?.unsubscribe()
        override val relatedPodcastsNavigator: PodcastOpener get() = PodcastOpenerDefault(presenterGrid.trackingOrigin)

        /** A bound item is reported as shown. */
        fun onItemSelected(item: CustomItemDto) {
            trackingEventHandler.trackImpression(item, presenterGrid.trackingOrigin)
        }

        override fun onRadioSelected(trackable: AssociatedContent) {
            trackingEventHandler.trackClick(trackable, presenterGrid.trackingOrigin)
        }
    }

    /**
     * This is a getter, not a stored value, so each read measures adapter_generic_item again;
     * showLoading reads it once.
     */
    private val genericItemLayout get() = context.measureLayoutWidth(R.layout.adapter_generic_item)

    override fun showLoading() {
        if (gridAdapter == null) {
            // Created without the argument that the carousel holder passes.
            gridAdapter = HomeSectionTypeMapper()
            gridAdapter?.customListener = GridItemListener()

            val columns =
                context.calculateGridColumns(genericItemLayout)
            // The item count is read once, so the spacing decoration keeps this count even if
            // showItems later loads a list of another length.
            val size = presenterGrid.item.sectionVo.itemList.size

            sectionList?.layoutManager = createLayoutManager(columns)
            sectionList?.adapter = gridAdapter
            // The decoration is added only in the first-time branch, so repeated showLoading calls
            // never stack extra spacing.
            sectionList?.addItemDecoration(
                SpacingItemDecoration(
                    VERTICAL_GRID_SPACING,
                    HORIZONTAL_GRID_SPACING,
                    size,
                    columns
                )
            )
            // A tap logs the view-all event first and then lets the presenter navigate using this
            // holder's context.
            showMoreButton.onClick {
                appAnalytics.trackEvent(TorlaNor.viewAllItems())
                presenterGrid.openNavigation(context)
            }
            setupTracking()
        } else {
            // A holder whose adapter already exists only renews its tracking registration.
            setupTracking()
        }
    }

    private fun setupTracking() {
        trackingEventHandler.trackRecyclerView(sectionList, {
            // getOrNull gives null for an out-of-range index, and takeIf plus the safe cast both
            // drop items that are not AssociatedContent.
            gridAdapter?.data?.getOrNull(it)?.takeIf { it is AssociatedContent } as? AssociatedContent
        }, presenterGrid.trackingOrigin)
    }


    override fun showNavigation(navigation: DynamicNavigation) {

        // A type other than NONE or null shows the button and titleLayout; otherwise only the
        // button is hidden, and titleLayout keeps whatever setTitle last set.
        if (navigation.navigationType != NavigationType.NONE && navigation.navigationType != null) {
            showMoreButton.visibility = View.VISIBLE
            titleLayout.visibility = View.VISIBLE
        } else {
            showMoreButton.visibility = View.GONE

        }
    }

    /**
     * An empty string hides the description without clearing its earlier text.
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
     * An empty name hides the title and its container; showNavigation can later make the container
     * visible again.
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

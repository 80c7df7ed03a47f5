/*
 * Shows the home featured-podcasts row: a fixed title, a horizontal list of recommendations and a
 * button that opens a full list. hideLoading builds the adapter and list setup once. On every call
 * it then hands the RecyclerView to the TrackingEventHandler, which maps positions to podcasts.
 * showRecommendations resets that handler before replacing the items, and destroy releases it. The
 * inner RecommendationsListener gives the child holders a fixed event factory and the origin used
 * for analytics and podcast navigation.
 */
package app.home2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.BaseViewHolder
import app.analytics3.AnalyticsTracker
import app.analytics3.AssociatedContent
import app.analytics3.TrackingEventHandler
import app.home.HomeItem
import app.home.presenter.HomeRecommendationPresenter
import app.listing.PodcastOpener
import app.listing.PodcastOpenerDefault
import app.player.di2.HomeRecommendationAdapter
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.HomeRecommendation
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.home.fragment.ViewMorePodcastsFragment
import com.galtetro.app.util.HorizontalSpacingItemDecoration
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import torvenor.bajoca.lib.improveHorizontalScroll
import torvenor.bajoca.lib.onClick
import javax.inject.Inject

class RecommendationsViewHolder(containerView: View) : BaseViewHolder<HomeItem.RecommendedItems>(containerView), HomeRecommendationPresenter.HomeRecommendationView {

    @Inject override lateinit var presenter: HomeRecommendationPresenter
    @Inject lateinit var trackingEventHandler: TrackingEventHandler
    @Inject lateinit var appAnalytics: AnalyticsTracker
    @Inject lateinit var userPreferences: UserPreferences

    /**
     * Readable from outside but assigned only here, in the first hideLoading call.
     */
    var adapter: HomeRecommendationAdapter? = null
        private set
    private val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val recommendationsView: RecyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.adapterHomeRecommendations) }
    private val showMoreButton: ImageView by lazy { itemView.findViewById<ImageView>(R.id.showMoreButton) }

    init {
        GaltetroApplication.getInstance().getComponent(context).inject(this)
        // The title is set once at construction and is not changed by bound data.
        titleView.text = context.getString(R.string.featured_podcasts_home)
    }

    /**
     * Declared inner so it can use the holder's appAnalytics. The playlist and radio callbacks are
     * empty, and only the podcast callbacks and properties do anything.
     */
    inner class RecommendationsListener() : PlaylistViewHolder.PlaylistActionListener, PodcastItemHolder.AnalyticsSource {
        override fun onRadioSelected(trackable: AssociatedContent) {
        }

        override fun onRemoveClick() {
        }

        override fun onPlaylistClicked(playList: AudioPlaylist, position: Int) {
        }

        override fun getEventFactory(): CustomFirebaseEventFactory {
            // The return type is non-null, so the ?. calls on this result below never
            // short-circuit.
            return CustomFirebaseEventFactory.HomeSpecialyforYou
        }

        override fun onPodcastSubscribed(podcast: Podcast, position: Int) {
            // A subscribe in a child is reported as a select-item event carrying the position the
            // child passes in.
            appAnalytics.trackEvent(getEventFactory()?.selectItem(position))
        }

        override fun onPodcastSelected(podcast: Podcast) {}

        /**
         * The subscribe and unsubscribe events come from the same fixed factory on every read.
         */
        override val analyticEvent: AnalyticEvent? get() {
            return getEventFactory()?.subscribe()
        }

        override val relatedAnalyticEvent: AnalyticEvent? get() {
            return getEventFactory()?.unsubscribe()
        }

        override val relatedPodcastsNavigator: PodcastOpener get() {
            // A new opener is created on every read, tagged with the home recommended-items
            // origin.
            return PodcastOpenerDefault(Origin.HOME_RECOMMENDED_ITEMS)
        }

    }

    private fun bindRecommendations() {
        // The lookup gives null when the position is beyond the current data or the item there is
        // not a Podcast. For example, with three items, position 3 yields null.
        trackingEventHandler.trackRecyclerView(recommendationsView, { position -> adapter?.data?.getOrNull(position) as? Podcast },
            Origin.HOME_RECOMMENDED_ITEMS)
    }

    override fun showRecommendations(data: List<HomeRecommendation>) {
        // The reset comes before setItems, so the handler starts over for the new list. It runs
        // even while the adapter is still null.
        trackingEventHandler.reset()
        adapter?.setItems(data)
    }

    override fun destroy() {
        // Only the tracking handler is released here; the adapter and its items are left as they
        // are.
        trackingEventHandler.release()
    }

    override fun hideLoading() {
        if(adapter == null) {
            adapter = HomeRecommendationAdapter(true)
                .apply { setCustomListener(RecommendationsListener()) }
            recommendationsView.layoutManager = LinearLayoutManagerWrapper(context, RecyclerView.HORIZONTAL, false)
            recommendationsView.addItemDecoration(HorizontalSpacingItemDecoration(context.resources.getDimension(R.dimen.small_padding).toInt(), context.resources.getDimension(R.dimen.content_spadding).toInt()))
            recommendationsView.adapter = adapter
            recommendationsView.improveHorizontalScroll()
            // Set together with the adapter. A tap logs the view-all event and then opens the full
            // podcast list, but only if a MainActivity instance exists.
            showMoreButton.onClick {
                appAnalytics.trackEvent(CustomFirebaseEventFactory.HomeSpecialyforYou.viewAllItems())
                MainActivity.getInstance()?.replaceFragment(ViewMorePodcastsFragment())
            }
            // Both branches bind tracking, so every hideLoading call registers the RecyclerView
            // with the handler again.
            bindRecommendations()
        } else {
            bindRecommendations()
        }
    }
}

/*
 * A home-screen row that lists original podcasts horizontally and tracks which items are seen.
 * Dependencies are injected in init. The first showLoading call builds the adapter, the list
 * settings, a follow toggle listener and the show-more button. Every showLoading call then
 * schedules impression tracking through trackAndLoad. showItems resets the recorded impressions
 * before swapping in new data, and destroy releases the tracker.
 */
package app.home2

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.BaseViewHolder
import adapter.GenericAdapter
import app.analytics3.TrackingEventHandler
import app.home.HomeItem
import app.home.presenter.HomeListPresenter
import app.home.recommendation.PodcastHomeItem
import app.home3.ToggleListenerHost
import app.listing.PodcastOpener
import app.listing.PodcastOpenerDefault
import app.original.viewall.ViewVelvoLiaFragment
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.HorizontalSpacingItemDecoration
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import torvenor.bajoca.lib.after
import javax.inject.Inject

class OriginalsViewHolder(containerView: View) : BaseViewHolder<HomeItem.OriginalPodcasts>(containerView),
    HomeListPresenter.HomeListView {

    @Inject
    override lateinit var presenter: HomeListPresenter

    @Inject
    lateinit var userPreferences: UserPreferences

    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    private val list by lazy { itemView.findViewById<RecyclerView>(R.id.list) }
    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val showMoreButton by lazy { itemView.findViewById<ImageView>(R.id.showMoreButton) }

    /**
     * Other code can read the adapter, but only this holder can replace it.
     */
    var adapter: GenericAdapter<PodcastHomeItem>? = null
        private set

    /**
     * This is computed on each access and is null when customListener is not a ToggleListenerHost.
     */
    val toggleListenerHost: ToggleListenerHost?
        get() = customListener as? ToggleListenerHost

    init {
        GaltetroApplication.getInstance().getComponent(context).inject(this)
        title.text = context.getString(R.string.originals)
    }

    override fun showItems(data: List<Podcast>) {
        // Resetting first means impressions recorded for the previous list are not carried over to
        // the new items.
        trackingEventHandler.resetImpressions()
        adapter?.updateItems(data)
    }

    override fun showContent() {}

    override fun showLoading() {
        if (adapter == null) {
            adapter = GenericAdapter(PodcastItemHolder::class, R.layout.bigger_adapter_generic_podcast)
                .apply {
                    // This listener supplies the analytics factory and the podcast opener to every
                    // item holder. A subscription reports its position to the presenter.
                    setCustomListener(object : PodcastItemHolder.AnalyticsSource {
                        override val firebaseEventFactory: CustomFirebaseEventFactory get() = 
                            CustomFirebaseEventFactory.HomeOriginal

                        fun onPodcastAction(podcast: Podcast) {}
                        override fun onPodcastSubscribed(podcast: Podcast, position: Int) {
                            presenter.trackItemClick(position)
                        }

                        override fun onActionClick() {}
                        // Each read creates a new opener tagged with the home-originals origin.
                        override val relatedPodcastsNavigator: PodcastOpener get() = PodcastOpenerDefault(Origin.HOME_ORIGINALS)
                    })
                }
            // The toggle listener is registered only once, together with the adapter. A follow
            // records the current impressions, but only when the presenter allows tracking.
            toggleListenerHost?.setToggleListener { followed ->
                if (followed && presenter.shouldTrack()) {
                    trackingEventHandler.trackCurrentImpressions()
                }
            }

            list.apply {
                layoutManager = LinearLayoutManagerWrapper(this@OriginalsViewHolder.context, RecyclerView.HORIZONTAL, false)
                addItemDecoration(
                    HorizontalSpacingItemDecoration(
                        this@OriginalsViewHolder.context.resources.getDimension(R.dimen.small_padding).toInt(),
                        this@OriginalsViewHolder.context.resources.getDimension(R.dimen.content_spadding).toInt()
                    )
                )
                // Inside apply, a bare adapter would refer to the RecyclerView's own property, so
                // the qualified reference is what assigns the holder's adapter.
                adapter = this@OriginalsViewHolder.adapter
            }

            showMoreButton.setOnClickListener {
                MainActivity.getInstance()?.replaceFragment(ViewVelvoLiaFragment.newInstance())
            }

            // Both branches schedule tracking; the first call also does the one-time setup above.
            trackAndLoad()
        } else trackAndLoad()
    }

    /**
     * Releases the tracking handler; nothing else is cleared here.
     */
    override fun destroy() {
        trackingEventHandler.release()
    }

    private fun trackAndLoad() {
        after(200) {
            // The lookup turns a position into a Podcast. An out-of-range position, such as 5 in a
            // three-item list, gives null through getOrNull, and so does an item that is not a
            // Podcast, through the safe cast.
            trackingEventHandler.trackImpressions(
                list,
                { adapter?.data?.getOrNull(it) as? Podcast },
                Origin.HOME_ORIGINALS
            )
        }
    }
}

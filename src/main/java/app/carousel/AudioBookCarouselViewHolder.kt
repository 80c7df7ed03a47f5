/*
 * Displays an audiobook carousel row as a horizontal list of podcasts, driven by calls from
 * AudioBookCarouselPresenter. The app component injects the holder in init, and presenter and
 * trackingEventHandler are lateinit, so both must be set before the presenter calls into the view.
 * setupCarousel builds the adapter and wires the list, showPodcasts starts tracking and fills the
 * adapter, and 200 ms later the list is handed to the tracking handler. destroy releases that
 * handler.
 */
package app.carousel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics3.TrackingEventHandler
import app.audiobook.categories.AudioBookPodcastFragment
import app.carousel.AudioBookCarouselPresenter.AudioBookCarouselView
import app.home.HomeItem
import app.home.recommendation.PodcastHomeItem
import app.home2.PodcastItemHolder
import app.listing.PodcastOpener
import app.listing.PodcastOpenerDefault
import app.home3.ToggleListenerHost
import adapter.BaseViewHolder
import adapter.GenericAdapter
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.util.HorizontalSpacingItemDecoration
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import torvenor.bajoca.lib.after
import javax.inject.Inject

class AudioBookCarouselViewHolder(itemView: View) : BaseViewHolder<HomeItem.CarouselAudioBooks>(itemView), AudioBookCarouselView {

    init {
        GaltetroApplication.getInstance().getAppComponent(context).inject(this)
    }

    override
    lateinit var presenter: AudioBookCarouselPresenter

    lateinit var trackingEventHandler: TrackingEventHandler

    @Inject lateinit var userPreferences: UserPreferences

    /**
     * Stays null until the first setupCarousel call; only this holder can replace it.
     */
    var adapter: GenericAdapter<PodcastHomeItem>? = null
        private set

    private val list by lazy<RecyclerView> { itemView.findViewById(R.id.list) }

    private val showMoreButton by lazy<ImageView> { itemView.findViewById(R.id.showMoreButton) }

    private val title by lazy<TextView> { itemView.findViewById(com.facebook.R.id.title) }

    /**
     * Null unless the base class's customListener is a ToggleListenerHost, in which case no
     * toggle-driven tracking is registered.
     */
    val podcastListener get() = customListener as? ToggleListenerHost

    override fun onResume() { }

    override fun showPodcasts(data: List<Podcast>) {
        trackingEventHandler.startTracking()
        // If setupCarousel has not created the adapter yet, adapter is null and the items are not
        // shown.
        adapter?.setItems(data)
    }

    override fun destroy() {
        trackingEventHandler.release()
    }

    override fun setupCarousel() {
        // run yields a new adapter only when none exists, and null otherwise. The also block
        // (layout manager, spacing decoration, click listener) therefore runs once per holder, so
        // a rebind does not add a second decoration, which RecyclerView would stack.
        adapter.run {
            if (this == null) GenericAdapter<PodcastHomeItem>(PodcastItemHolder::class, R.layout.bigger_adapter_generic_podcast).also {
                it.setCustomListener(object : PodcastItemHolder.AnalyticsSource {
                    // Each read builds a fresh factory from the presenter's current carousel id,
                    // so a rebound row reports under its new id.
                    override val analyticEvent: AnalyticEvent? get() = firebaseEventFactory?.subscribe()
                    override val relatedAnalyticEvent: AnalyticEvent? get() = firebaseEventFactory?.unsubscribe()
                    override val firebaseEventFactory: CustomFirebaseEventFactory get() = CustomFirebaseEventFactory.AudioBookCarousel(presenter.getCarouselId())
                    // A subscribe action on an item is reported through the presenter's item-click
                    // event, using that item's position.
                    override fun onPodcastSubscribed(podcast: Podcast, position: Int) = presenter.trackItemClick(position)
                    fun onEditAudioList() { }
                    fun onPodcastLongClick(podcast: Podcast) { }
                    override val relatedPodcastsNavigator: PodcastOpener get() = PodcastOpenerDefault(Origin.HOME_AUDIO_BOOK_CAROUSEL)
                })
                adapter = it
            } else null
        }?.also {
            // Visible positions are re-emitted only when the toggle opens and the presenter still
            // has a bound view.
            podcastListener?.setToggleListener { open -> if (open && presenter.isAvailable) trackingEventHandler.emitVisiblePositions() }
            list.layoutManager = LinearLayoutManagerWrapper(context, RecyclerView.HORIZONTAL, false)
            list.addItemDecoration(HorizontalSpacingItemDecoration(
                context.resources.getDimension(R.dimen.small_padding).toInt(),
                context.resources.getDimension(R.dimen.content_spadding).toInt()
            ))
            list.adapter = it
            // Opens the category screen for this carousel. If MainActivity.getInstance() returns
            // null, the tap does nothing.
            showMoreButton.setOnClickListener {
                MainActivity.getInstance()?.replaceFragment(AudioBookPodcastFragment.newInstance(presenter.buildBookBisacVo()))
            }
        }
        // Runs on every setupCarousel call, not only the first one.
        trackCarouselAfterDelay()
    }

    override fun setTitle(name: String) {
        title.text = name
    }

    private fun trackCarouselAfterDelay() {
        after(200) {
            trackingEventHandler.observeRecyclerView(
                listView = list,
                trackingPodcastData = { adapter?.data?.getOrNull(it) as? Podcast },
                origin = Origin.HOME_AUDIO_BOOK_CAROUSEL
            )
        }
    }

}

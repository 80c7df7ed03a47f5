/*
 * Binds a home-feed item into a horizontal podcast carousel whose contents, title and show-more
 * button are driven by an injected presenter through the view callbacks. The first hideLoading
 * call builds the adapter, its analytics listener, the toggle hook and the list layout, and later
 * calls only reschedule visibility tracking. showPodcasts pushes data into that adapter, so data
 * that arrives before the first hideLoading is not shown. Tracking state lives in the injected
 * TrackingEventHandler: it is reset on each new data set, given a position-to-podcast lookup after
 * a delay, and released in destroy.
 */
package app.home2

import adapter.BaseViewHolder
import adapter.GenericAdapter
import app.analytics3.TrackingEventHandler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.presenter.PodcastCarouselPresenter
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.util.HorizontalSpacingItemDecoration
import com.galtetro.app.util.analytics.AnalyticEvent
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import torvenor.bajoca.lib.after
import app.ext.navigateTo
import app.home.HomeItem
import javax.inject.Inject
import app.listing.PodcastOpener
import app.listing.PodcastOpenerDefault
import app.home.recommendation.PodcastHomeItem
import app.home3.ToggleListenerHost

class PodcastCarouselViewHolder(containerView: View) :
    BaseViewHolder<HomeItem.CarouselPodcasts>(containerView),
    PodcastCarouselPresenter.PodcastCarouselView {

    @Inject
    override lateinit var presenter: PodcastCarouselPresenter

    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    @Inject
    lateinit var userPreferences: UserPreferences

    var adapter: GenericAdapter<PodcastHomeItem>? = null
        private set

    /**
     * Null when the holder's customListener is not a ToggleListenerHost, and in that case
     * hideLoading registers no toggle callback.
     */
    val carouselListener
        get() = customListener as? ToggleListenerHost

    /**
     * Injection runs in the constructor, so the lateinit presenter and handlers are set before any
     * view callback reads them.
     */
    init {
        GaltetroApplication.getInstance()
            .getComponent(context)
            .inject(this)
    }

    override fun showRetry() {
    }

    override fun showPodcasts(data: List<Podcast>) {
        // Called before setData on every new list, and the next tracking flow is created later by
        // scheduleTracking.
        trackingEventHandler.resetTracking()
        // Does nothing while adapter is null, which is the case until the first hideLoading has
        // run.
        adapter?.setData(data)
    }

    override fun destroy() {
        trackingEventHandler.release()
    }

    override fun setTitle(name: String) {
        title.text = name
    }

    override fun showContent() {
        // The more button shows only when the presenter has a navigation target. The let block
        // yields Unit, so the run branch is reached only when navigation is null.
        presenter.navigation?.let { navigationVo ->
            showMoreButton.visibility = View.VISIBLE
            showMoreButton.setOnClickListener {
                navigationVo.navigateTo(context)
            }
        } ?: run {
            showMoreButton.visibility = View.GONE
        }
    }

    override fun hideLoading() {
        // A non-null adapter means the carousel is already set up, so this call only schedules
        // tracking again.
        adapter
            ?.let {
                scheduleTracking()
            }
            ?: run {
                adapter = GenericAdapter(PodcastItemHolder::class, R.layout.bigger_adapter_generic_podcast)
                adapter?.setCustomListener(object : PodcastItemHolder.AnalyticsSource {

                    // Each read builds a new factory from the presenter's current carouselId and
                    // carouselPosition, so events use the values current at the time they fire.
                    override val firebaseEventFactory: CustomFirebaseEventFactory
                        get() = CustomFirebaseEventFactory.HomeCarousel(presenter.carouselId, presenter.carouselPosition)
                    override val analyticEvent: AnalyticEvent?
                        get() = firebaseEventFactory?.subscribe()
                    override val relatedAnalyticEvent: AnalyticEvent?
                        get() = firebaseEventFactory?.unsubscribe()

                    override fun onPodcastSubscribed(podcast: Podcast, viewPosition: Int) {
                        // The item's view position is passed unchanged to the presenter as the
                        // clicked position.
                        presenter.trackItemClicked(viewPosition)
                    }

                    override val relatedPodcastsNavigator: PodcastOpener get() = PodcastOpenerDefault(Origin.HOME_CAROUSEL)
                    fun onPodcastLongClick(podcast: Podcast) {
                        // no-op
                    }

                    override fun onActionClick() {

                    }
                })

                // Visible positions are emitted only when the toggle reports true and the
                // presenter also allows emission.
                carouselListener?.setToggleListener { toggleStatus ->
                    if (toggleStatus && presenter.isEmitAllowed()) {
                        trackingEventHandler.emitVisiblePositions()
                    }
                }

                list.layoutManager = LinearLayoutManagerWrapper(context, RecyclerView.HORIZONTAL, false)
                list.addItemDecoration(
                    HorizontalSpacingItemDecoration(
                        context.resources.getDimension(R.dimen.small_padding).toInt(),
                        context.resources.getDimension(R.dimen.content_spadding).toInt()
                    )
                )
                list.adapter = adapter

                // Starts the first tracking flow once the new list has its layout manager,
                // decoration and adapter.
                scheduleTracking()
            }
    }

    // Tracks the carousel's visible podcasts after a short delay
    private fun scheduleTracking() {
        200L.after {
            trackingEventHandler.createTrackingFlow(
                list,
                { position :Int ->
                    adapter?.getData()?.getOrNull(position) as? Podcast
                },
                origin = Origin.HOME_CAROUSEL
            )
        }
    }

    /**
     * Views are looked up on first access and then reused for the holder's lifetime.
     */
    private val list: RecyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.list) }
    private val showMoreButton: ImageView by lazy { itemView.findViewById<ImageView>(R.id.showMoreButton) }
    private val title: TextView by lazy { itemView.findViewById<TextView>(com.facebook.R.id.title) }
}

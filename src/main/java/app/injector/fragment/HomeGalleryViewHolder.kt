/*
 * Shows the home screen's featured galleries in a looping pager and acts as the view that
 * GalleryAdapterPresenter drives. The init block injects the presenter, preferences, image loader
 * and tracking handler before any presenter callback can reach this holder. The first
 * showGalleryItems call sizes the pager, builds the adapter, hooks auto-scroll to visibility and
 * shortens the page-change animation. Later calls only swap the list and reset the pager. A click
 * goes from the adapter to the presenter, which calls back into openGalleryItem. That method sends
 * analytics and then routes the item by its type to a fragment, an activity, radio playback or a
 * deep link.
 */
package app.injector.fragment

import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.ImageButton
import android.widget.Scroller
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.analytics3.TrackingEventHandler
import app.di.podcast.PodcastFragment
import app.explore.SearchSummaryFragment
import app.home.HomeItem
import app.home.presenter.GalleryAdapterPresenter
import app.ext.navigateTo
import app.playback3.PlayerManager
import app.ui.audiolist.PlaylistFragment
import adapter.BaseViewHolder
import com.asksira.loopingviewpager.LoopingViewPager
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.GalleryItemType
import com.galtetro.app.amplitude.data.model.SearchType
import com.galtetro.app.amplitude.domain.search.model.SearchQuery
import imageloader.ImageLoader
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.FeaturedGallery
import com.galtetro.app.model.FeaturedGalleryType
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Screen
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.audio.activity.AudioInfoActivity
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyHome
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentStrategyDefault
import com.galtetro.app.ui.settings.activity.SettingsActivity
import com.galtetro.app.util.getScreenWidthPx
import com.galtetro.app.util.AppUtils.trackAnalyticsValue
import com.galtetro.core.navigation.data.model.NavigationType
import com.galtetro.core.navigation.presentation.model.NavigationVo
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject

/**
 * [RecyclerView.ViewHolder] to manage featured galleries
 */
class HomeGalleryViewHolder(containerView: View) : BaseViewHolder<HomeItem.FeaturedGalleryItems>(containerView),
    GalleryAdapterPresenter.GalleryAdapterView {

    companion object

    /**
     * These lateinit fields are filled by the injection in init, so reading them from any override
     * is fine once construction ends.
     */
    @Inject
    override lateinit var presenter: GalleryAdapterPresenter
    @Inject
    lateinit var userPreferences: UserPreferences
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    /**
     * The impression tracker looks items up in this list by pager position, so it must be replaced
     * before tracking is re-attached in showGalleryItems.
     */
    private var galleries: List<FeaturedGallery> = listOf()
    private val ivSettings by lazy { itemView.findViewById<ImageButton>(R.id.ivSettings) }
    private val homeGallery by lazy { itemView.findViewById<LoopingViewPager>(R.id.homeGallery) }

    /**
     * A null adapter means the pager has not been set up yet, which makes the first
     * showGalleryItems call take the setup branch.
     */
    private var adapter: FeaturedGalleryAdapter? = null

    /**
     * Injection runs in the constructor, so the injected fields are assigned before the presenter
     * can call any method of the view interface.
     */
    init {
        GaltetroApplication
            .getInstance()
            .getComponent(context)
            .inject(this)
    }

    /**
     * If MainActivity.getInstance returns null, the fragment is dropped silently.
     */
    private fun showFragment(fragment: Fragment) {
        MainActivity.getInstance()?.replaceFragment(fragment)
    }

    /**
     * The scroller is swapped through reflection on ViewPager's private field. Any failure, such
     * as a missing field, denied access or a pager that is not a ViewPager, is only printed, and
     * the pager keeps its default scroller.
     */
    private fun setScrollDuration(duration: Int) {
        try {
            val viewPager = ViewPager::class.java

            // Replaces the pager's internal scroller field to control the page change duration
            val scroller = viewPager.getDeclaredField("mScroller")
            scroller.isAccessible = true
            // The duration is in milliseconds and is applied to every page change the pager
            // animates.
            val interpolatorScroller = InterpolatedScroller(context, DecelerateInterpolator(), duration)

            scroller.set(homeGallery, interpolatorScroller)
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
    }

    /**
     * Despite its name, this only resumes impression tracking; the pager's own auto-scroll is
     * resumed in updateIndicators and by the visibility listener.
     */
    override fun startAutoScroll() {
        trackingEventHandler.resumeTracking()
    }

    /**
     * The smooth path animates through the replaced scroller, while the other path jumps to the
     * page without animation.
     */
    override fun setCurrentGalleryItem(position: Int, smooth: Boolean) {
        if (smooth) {
            homeGallery.setCurrentItem(position)
        } else {
            homeGallery.setCurrentItem(position, false)
        }
    }

    override fun updateIndicators() {
        homeGallery.resumeAutoScroll()
    }

    /**
     * Returns null until the adapter exists, so the presenter can tell that there is no pager
     * position yet.
     */
    override fun getCurrentItemPosition() = if (adapter != null) homeGallery.currentItem else null

    /**
     * The loading state only wires the settings button to open SettingsActivity.
     */
    override fun showLoading() {
        ivSettings.setOnClickListener { context.startActivity(SettingsActivity.createIntent(context)) }
    }

    /**
     * Clears impression tracking when the presenter tears the view down.
     */
    override fun destroy() {
        trackingEventHandler.clearTracking()
    }

    override fun showGalleryItems(data: List<FeaturedGallery>) {
        if (adapter == null) {
            val hPadding = context.resources.getDimensionPixelSize(R.dimen.large_sxpadding)
            val sideMargin = 2 * hPadding
            // Example: on a 1080 px screen with 24 px padding, sideMargin is 48, so imageWidth is
            // 1032 and imageHeight is 1032 / 2.6153 ≈ 394.6, truncated to 394.
            val imageWidth = (context.getScreenWidthPx() - sideMargin)
            val imageHeight = (imageWidth / 2.6153).toInt()
            galleries = data
            // The width is passed to the adapter as a string, and each item click is forwarded to
            // the presenter.
            adapter = FeaturedGalleryAdapter(context, data, imageWidth.toString(), imageLoader) {
                presenter.trackGalleryItemClick(it)
            }

            (customListener as? VisibilityListener)?.setOnVisibilityChangedListener {
                when (it) {
                    true -> homeGallery.resumeAutoScroll()
                    false -> homeGallery.pauseAutoScroll()
                }
            }

            homeGallery.layoutParams.height = imageHeight
            // Keeps up to five pages on each side of the current one alive, so nearby pages do not
            // reload while scrolling.
            homeGallery.setOffscreenPageLimit(5)
            homeGallery.setAdapter(adapter)
            setScrollDuration(250)
            // Tracking is attached after setAdapter so that the tracker sees a populated pager.
            trackGalleryImpressions()
        } else {
            // galleries is reassigned before tracking, so the tracker's lookup uses the new list.
            galleries = data
            trackGalleryImpressions()
            adapter?.setItemList(data)
            // Reset runs after the adapter receives the new list, so the pager restarts on the
            // updated items.
            homeGallery.reset()
        }
    }

    /**
     * The lambda reads galleries when each lookup happens, not when the tracker is attached. A
     * position past the end of the list gives null instead of throwing.
     */
    fun trackGalleryImpressions() {
        trackingEventHandler.setTrackerToViewPager(
            homeGallery,
            { galleries.getOrNull(it)?.trackable },
            Origin.HOME_GALLERY_ITEMS
        )
    }

    /**
     * Auto-scroll is paused whenever the presenter reports that the data changed.
     */
    override fun notifyDataChanged() {
        homeGallery.pauseAutoScroll()
    }

    override fun openGalleryItem(item: FeaturedGallery, position: Int) {
        // The click is tracked before the type check, so it is recorded even when a branch below
        // does nothing.
        item.trackable?.let { trackingEventHandler.trackClick(it, Origin.HOME_GALLERY_ITEMS) }
        when (item.type) {
            FeaturedGalleryType.PODCAST -> {
                // Each typed branch needs its payload; a null payload skips the analytics and the
                // navigation.
                if (item.podcast != null) {
                    trackAnalyticsValue(context, Analytics.PODCAST, R.string.click_gallery, item.podcast.id)
                    presenter.sendSelectContentHomeGalleryEvent(
                        position = position,
                        mediaType = GalleryItemType.PODCAST,
                        podcastId = item.podcast.id,
                        title = item.podcast.title,
                        tag = item.podcast.trackingEvent?.getSource()?.name
                    )
                    showFragment(PodcastFragment.create(strategy = PodcastFragmentStrategyDefault(), podcast = item.podcast))
                }
            }
            FeaturedGalleryType.AUDIO -> {
                if (item.audio != null) {
                    trackAnalyticsValue(context, Analytics.AUDIO, R.string.click_gallery, item.audio.id)
                    presenter.sendSelectContentHomeGalleryEvent(
                        position = position,
                        mediaType = GalleryItemType.AUDIO,
                        podcastId = item.audio.id,
                        title = item.audio.title,
                        tag = item.audio.trackingEvent?.getSource()?.name
                    )
                    context.startActivity(
                        AudioInfoActivity.LAUNCHER.newIntent(
                            context,
                            item.audio, Screen.HOME, AudioInfoStrategyHome(item.audio)
                        )
                    )
                }
            }
            FeaturedGalleryType.RADIO -> {
                if (item.radio != null) {
                    trackAnalyticsValue(context, Analytics.RADIO, R.string.click_gallery, item.radio.id)
                    presenter.sendSelectContentHomeGalleryEvent(
                        position = position,
                        mediaType = GalleryItemType.RADIO,
                        podcastId = item.radio.id,
                        title = item.radio.title,
                        tag = item.radio.trackingEvent?.getSource()?.name
                    )
                    // A radio item starts playback right away instead of opening a screen.
                    PlayerManager.getInstance(context)
                        .playRadio(item.radio, context.getString(R.string.play_radio_from_home))
                }
            }
            // This branch has no null check: a null search becomes an empty FULL_SEARCH query, and
            // no select-content event is sent.
            FeaturedGalleryType.SEARCH -> {
                showFragment(
                    SearchSummaryFragment.newInstance(
                        searchQuery = SearchQuery(item.search.orEmpty(), SearchType.FULL_SEARCH)
                    )
                )
            }
            FeaturedGalleryType.LIST -> {
                if (item.playlist != null) {
                    // The playlist id is converted to Long for trackAnalyticsValue, and no tag is
                    // sent for playlists.
                    trackAnalyticsValue(context, Analytics.PLAYLIST, R.string.click_gallery, item.playlist.id.toLong())
                    presenter.sendSelectContentHomeGalleryEvent(
                        position = position,
                        mediaType = GalleryItemType.LIST,
                        podcastId = item.playlist.id,
                        title = item.playlist.title
                    )
                    showFragment(PlaylistFragment.newInstanceWithFollow(item.playlist))
                }
            }
            else -> {
                // The else branch handles WEBVIEW and every other remaining type. A blank or null
                // url returns here, after the click was already tracked.
                if(item.url.isNullOrBlank()) return
                presenter.sendSelectContentHomeGalleryEvent(
                    position = position,
                    mediaType = if (item.type == FeaturedGalleryType.WEBVIEW) GalleryItemType.WEBVIEW else GalleryItemType.DEEPLINK,
                    galleryId = item.url
                )
                // The link is always opened as a DEEPLINK, with a web view fragment allowed as the
                // fallback.
                val navigationVo = NavigationVo(
                    title = item.title,
                    type = NavigationType.DEEPLINK,
                    uri = item.url.orEmpty(),
                    openWebViewFragmentAsBackup = true
                )
                navigationVo.navigateTo(context, true)
            }
        }
    }

    /**
     * Both startScroll overloads replace the requested duration with the one given to the
     * constructor. As a result, every page change the pager animates takes the same time, whatever
     * the distance.
     */
    inner class InterpolatedScroller(
        context: Context,
        interpolator: Interpolator,
        private val duration: Int
    ) : Scroller(context, interpolator) {

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, requestDuration: Int) {
            // ignore received duration, use time passed in constructor
            super.startScroll(startX, startY, dx, dy, duration)
        }

        /**
         * Without this override, the four-argument call would use Scroller's default duration
         * instead of the fixed one.
         */
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            super.startScroll(startX, startY, dx, dy, duration)
        }

    }

    /**
     * setOnVisibilityChangedListener receives true when the view becomes visible and false when it
     * is hidden; showGalleryItems uses this to resume or pause auto-scroll.
     */
    interface VisibilityListener {
        fun setOnVisibilityChangedListener(listener: (Boolean) -> Unit)
    }
}

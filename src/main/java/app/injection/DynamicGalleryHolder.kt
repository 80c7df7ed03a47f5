/*
 * Shows a looping, auto-scrolling pager of featured galleries inside a list row, and sends taps on
 * its pages to the matching screen or action. The injected presenter drives the holder through the
 * GalleryView callbacks. showGalleries builds the adapter on its first call and only swaps items
 * on later calls, while the pause and resume callbacks stop and start auto-scroll.
 * trackImpressions attaches impression tracking to the pager, and onGalleryOpened tracks clicks,
 * both through the same trackingEventHandler with the presenter's tracking origin. Dependencies
 * are injected in init, so the lateinit fields are set before any callback runs.
 */
package app.injection

import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.ImageButton
import android.widget.Scroller
import adapter.BaseViewHolder
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.analytics3.TrackingEventHandler
import app.di.injector.DynamicSectionGalleryAdapterPresenter
import app.di.podcast.PodcastFragment
import app.explore.SearchSummaryFragment
import app.ext.navigateTo
import app.injector.fragment.FeaturedGalleryAdapter
import app.playback3.PlayerManager
import app.ui.audiolist.PlaylistFragment
import com.asksira.loopingviewpager.LoopingViewPager
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.GalleryItemType
import com.galtetro.app.amplitude.data.model.SearchType
import com.galtetro.app.amplitude.domain.search.model.SearchQuery
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.FeaturedGallery
import com.galtetro.app.model.FeaturedGalleryType
import com.galtetro.app.model.Screen
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.audio.activity.AudioInfoActivity
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyHome
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentStrategyDefault
import com.galtetro.app.ui.settings.activity.SettingsActivity
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.getScreenWidthPx
import com.galtetro.core.navigation.data.model.NavigationType
import com.galtetro.core.navigation.presentation.model.NavigationVo
import com.galtetro.core.user.UserPreferences
import dynamiccontent.DynamicSectionItem.GalleryItem
import imageloader.ImageLoader
import javax.inject.Inject
import logging.Logger

/**
 * Holder responsible for displaying information of dynamic gallery.
 */
class DynamicGalleryHolder(containerView: View) :
    BaseViewHolder<GalleryItem>(containerView),
    DynamicSectionGalleryAdapterPresenter.GalleryView {

    /**
     * Also exposed through GalleryView. It receives the adapter's item clicks and supplies
     * trackingOrigin for both impressions and clicks.
     */
    @Inject
    override lateinit var presenter: DynamicSectionGalleryAdapterPresenter

    @Inject
    lateinit var userPreferences: UserPreferences

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Shared by impression tracking in trackImpressions and click tracking in onGalleryOpened.
     * hideLoading resets it and destroy releases it.
     */
    @Inject
    lateinit var trackingEventHandler: TrackingEventHandler

    private val settingsButton by lazy { itemView.findViewById<ImageButton>(R.id.ivSettings) }
    private val homeGallery by lazy { itemView.findViewById<LoopingViewPager>(R.id.homeGallery) }
    /**
     * Stays null until the first showGalleries call. Whether it is set decides if showGalleries
     * builds the pager or updates it, and getCurrentPosition returns null while it is null.
     */
    private var galleryAdapter: FeaturedGalleryAdapter? = null
    /**
     * Assigned only on the first showGalleries call and read only by the debug logging in
     * trackImpressions.
     */
    private var galleries: List<FeaturedGallery> = listOf()

    init {
        // Injection runs in the constructor, so the lateinit fields are set before the presenter
        // can call a view method. Reading them earlier would throw
        // UninitializedPropertyAccessException.
        GaltetroApplication.getInstance()
            .getComponent(context)
            .inject(this)
    }

    override fun destroy() {
        trackingEventHandler.release()
    }

    /**
     * Pauses the pager's auto-scroll, and hideProgress resumes it.
     */
    override fun showEmptyState() {
        homeGallery.pauseAutoScroll()
    }

    override fun hideProgress() {
        homeGallery.resumeAutoScroll()
    }

    override fun hideLoading() {
        trackingEventHandler.reset()
    }

    override fun getCurrentPosition(): Int? {
        return if (galleryAdapter != null) {
            homeGallery.currentItem
        } else null
    }

    /**
     * Plain assignment goes through the one-argument setter, which lets ViewPager animate. Passing
     * false jumps straight to the position.
     */
    override fun setCurrentGalleryItem(position: Int, smooth: Boolean) {
        if (smooth) homeGallery.currentItem = position
        else homeGallery.setCurrentItem(position, false)
    }

    override fun showContent() {
        settingsButton.setOnClickListener { onSettingsClicked(it) }
    }

    override fun showGalleries(data: List<FeaturedGallery>) {
        // On the first call this sizes the pager, creates the adapter and wires paging and
        // tracking. Later calls only reattach tracking and swap the items, so the width, height
        // and scroller set here stay fixed.
        if (galleryAdapter == null) {
            // Width is the screen width less large_sxpadding on both sides. For example, a 1080 px
            // screen with 48 px padding gives 1080 - 96 = 984.
            val width =
                context.getScreenWidthPx() - (context.resources.getDimensionPixelSize(
                    R.dimen.large_sxpadding
                ) * 2)
            // The Int width is divided by a Double and the result truncated, so 984 / 2.6153 ≈
            // 376.25 gives a height of 376.
            val height = (width / GALLERY_RATIO).toInt()
            galleries = data
            Logger.debug("DynamicGallery settingData: $data ")
            // The adapter receives the width as a string and forwards each item click to
            // presenter.onItemClick.
            galleryAdapter = FeaturedGalleryAdapter(
                context,
                data,
                width.toString(),
                imageLoader,
                { presenter.onItemClick(it) }
            )
            (customListener as? PagingListener)?.setOnPagingStateChanged { start ->
                if (start) {
                    // Reached only when customListener implements PagingListener. A true state
                    // resumes auto-scroll and false pauses it.
                    homeGallery.resumeAutoScroll()
                } else {
                    homeGallery.pauseAutoScroll()
                }
            }
            // Writes the computed height into the pager's existing layout params.
            homeGallery.layoutParams.height = height
            // Keeps five pages alive on each side of the current one, so nearby pages are not
            // rebuilt while auto-scroll advances.
            homeGallery.offscreenPageLimit = GALLERY_OFF_SCREEN_LIMIT
            homeGallery.adapter = galleryAdapter
            // Sets a 250 ms page-change duration. If the reflection fails, the pager keeps its
            // default scroller.
            replaceScroller(250)
            trackImpressions()
        } else {
            // Tracking is reattached before the items change. After that, homeGallery.reset() is
            // called on the looping pager.
            trackImpressions()
            galleryAdapter?.setItemList(data)
            homeGallery.reset()
        }
    }

    // Swaps the ViewPager's private scroller so page changes use a fixed duration
    private fun replaceScroller(duration: Int) {
        try {
            val viewpager = ViewPager::class.java
            // Looks up a private ViewPager field by the name in VIEWPAGER_FIELD_NAME. If the field
            // is absent or has the wrong type, the exception is caught below and only its stack
            // trace is printed.
            val scroller = viewpager.getDeclaredField(VIEWPAGER_FIELD_NAME)
            // Needed because the field is private; without it, set() throws
            // IllegalAccessException.
            scroller.isAccessible = true
            scroller.set(homeGallery, FixedDurationScroller(context, DecelerateInterpolator(), duration))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on every showGalleries call, so the pager's tracker is reattached each time the data
     * changes.
     */
    fun trackImpressions() {
        trackingEventHandler.setTrackerToViewPager(homeGallery,
            { index ->
                val position = index % (galleryAdapter?.itemList?.size ?: 1)
                val trackable = galleryAdapter?.getItem(position)?.trackable
                Logger.debug("DynamicGallery[$position]: ${trackable?.debugReference() ?: "empty"} adapter size: ${galleryAdapter?.itemList?.size} data size ${galleries.size}")
                Logger.debug("DynamicGallery data: $galleries ")
                // Returned as the tracked content for the page, and null when the adapter or item
                // has none.
                trackable
            }, presenter.trackingOrigin)
    }

    /**
     * The click is tracked first, if the item has a trackable, and then the type picks one action.
     * For AUDIO, PODCAST, LIST and RADIO, nothing more happens when the matching payload is null.
     * index is passed unchanged to the select-content event.
     */
    override fun onGalleryOpened(item: FeaturedGallery, index: Int) {
        val trackable = item.trackable
        if (trackable != null) {
            trackingEventHandler.trackClick(trackable, presenter.trackingOrigin)
        }
        when (item.type) {
            FeaturedGalleryType.AUDIO -> {
                item.audio?.let { audio ->
                    AppUtils.trackAnalyticsValue(
                        context,
                        Analytics.AUDIO,
                        R.string.click_gallery,
                        audio.id.toLong()
                    )
                    presenter.sendSelectContentHomeGalleryEvent(index, GalleryItemType.AUDIO,
                        audio.id, audio.title,
                        tag = audio.trackingEvent?.getSource()?.name)
                    // Audio opens its own activity with the home strategy, while podcast, list and
                    // search replace the fragment in MainActivity.
                    val intent = AudioInfoActivity.LAUNCHER.newIntent(
                        context, audio, Screen.HOME,
                        AudioInfoStrategyHome(audio)
                    )
                    context.startActivity(intent)
                }
            }
            FeaturedGalleryType.PODCAST -> {
                item.podcast?.let { podcast ->
                    AppUtils.trackAnalyticsValue(context, Analytics.PODCAST, R.string.click_gallery, podcast.id)
                    presenter.sendSelectContentHomeGalleryEvent(index, GalleryItemType.PODCAST,
                        podcast.id, podcast.title,
                        tag = podcast.trackingEvent?.getSource()?.name)
                    openFragment(PodcastFragment.create(podcast, strategy = PodcastFragmentStrategyDefault()))
                }
            }
            FeaturedGalleryType.LIST -> {
                item.playlist?.let { playlist ->
                    AppUtils.trackAnalyticsValue(context, Analytics.PLAYLIST, R.string.click_gallery, playlist.id.toLong())
                    presenter.sendSelectContentHomeGalleryEvent(index, GalleryItemType.LIST,
                        playlist.id, playlist.title)
                    openFragment(PlaylistFragment.newInstanceWithFollow(playlist))
                }
            }
            FeaturedGalleryType.RADIO -> {
                item.radio?.let { radio ->
                    AppUtils.trackAnalyticsValue(context, Analytics.RADIO, R.string.click_gallery, radio.id.toLong())
                    presenter.sendSelectContentHomeGalleryEvent(index, GalleryItemType.RADIO,
                        radio.id, radio.title,
                        tag = radio.trackingEvent?.getSource()?.name)
                    PlayerManager.getInstance(context).playRadio(item.radio, context.getString(R.string.play_radio_from_home))
                }
            }
            FeaturedGalleryType.SEARCH -> {
                openFragment(SearchSummaryFragment.newInstance(
                    SearchQuery(item.search ?: "", SearchType.FULL_SEARCH)))
            }
            else -> {
                // Covers WEBVIEW and every other remaining type. Without a non-blank url, nothing
                // is sent or opened. Both kinds navigate as DEEPLINK and differ only in the
                // reported event type.
                if (!item.url.isNullOrBlank()) {
                    val eventType =
                        if (item.type == FeaturedGalleryType.WEBVIEW) GalleryItemType.WEBVIEW else GalleryItemType.DEEPLINK
                    presenter.sendSelectContentHomeGalleryEvent(index, eventType, galleryId = item.url)
                    navigateTo(NavigationVo(item.title, NavigationType.DEEPLINK,
                        (item.url ?: ""),
                        false, true),
                        context, true)
                }
            }
        }
    }

    private fun onSettingsClicked(view: View) {
        context.startActivity(SettingsActivity.createIntent(context))
    }

    /**
     * Does nothing when MainActivity.getInstance() returns null.
     */
    private fun openFragment(fragment: Fragment) {
        (MainActivity.getInstance())?.replaceFragment(fragment)
    }

    /**
     * Installed by replaceScroller. Both startScroll overloads discard any requested duration and
     * use the constructor's value, so every page change lasts the same time.
     */
    inner class FixedDurationScroller(context: Context, interpolator: Interpolator, private val duration: Int) :
        Scroller(context, interpolator) {

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, this.duration)
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            super.startScroll(startX, startY, dx, dy, duration)
        }
    }

    /**
     * Interface provided by the listener
     */
    interface PagingListener {
        /**
         * Receives the callback the holder uses to resume auto-scroll (true) or pause it (false).
         */
        fun setOnPagingStateChanged(onPagingStateChanged: (Boolean) -> Unit)
    }

    companion object {
        /**
         * Name of the private ViewPager field replaced in replaceScroller. It must match the field
         * name at runtime, otherwise the replacement is skipped.
         */
        private const val VIEWPAGER_FIELD_NAME = "k"
        /**
         * Divisor that turns gallery width into height in showGalleries.
         */
        private const val GALLERY_RATIO = 2.6153
        private const val GALLERY_OFF_SCREEN_LIMIT = 5
    }
}

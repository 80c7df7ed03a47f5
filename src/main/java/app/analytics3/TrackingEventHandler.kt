package app.analytics3

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import app.tracking.DynamicTrackingRepository
import com.galtetro.app.model.Origin
import io.reactivex.schedulers.Schedulers
import logging.Logger

/**
 * Impression and click tracking of the content a screen shows (podcasts, episodes, lists,
 * dynamic items). A list, pager or single view is attached with a function that names the content
 * at a position; the items that become visible are reported once each as impressions (until a
 * reset), and clicks are reported as they happen. Reports go through DynamicTrackingRepository.
 */
class TrackingEventHandler(
    private val context: Context,
    private val repository: DynamicTrackingRepository
) {

    /** Origin + content id of every impression reported since the last reset. */
    private val reported = LinkedHashSet<String>()

    private var recyclerView: RecyclerView? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    private var viewPager: ViewPager? = null
    private var pageListener: ViewPager.OnPageChangeListener? = null
    private var contentAt: ((Int) -> AssociatedContent?)? = null
    private var origin: Origin? = null
    private var paused = false
    private var minPercentageViewed = 0

    // region attaching

    /**
     * Follows a list: what scrolls into view is reported, and what is visible now. An item counts
     * as seen once at least minPercentageViewed percent of its height/width is on screen.
     */
    fun setTrackerToRecyclerView(recyclerView: RecyclerView, contentAt: (Int) -> AssociatedContent?, origin: Origin, minPercentageViewed: Int = 0) {
        detach()
        this.minPercentageViewed = minPercentageViewed
        this.recyclerView = recyclerView
        this.contentAt = contentAt
        this.origin = origin
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) trackVisibleItems()
            }
        }
        scrollListener = listener
        recyclerView.addOnScrollListener(listener)
        synchronized(handlers) { handlers[recyclerView] = this }
        recyclerView.post { trackVisibleItems() }
    }

    // The list screens attach under these names too.
    fun trackRecyclerView(recyclerView: RecyclerView, contentAt: (Int) -> AssociatedContent?, origin: Origin) =
        setTrackerToRecyclerView(recyclerView, contentAt, origin)

    fun attachToRecyclerView(recyclerView: RecyclerView, contentAt: (Int) -> AssociatedContent?, origin: Origin) =
        setTrackerToRecyclerView(recyclerView, contentAt, origin)

    fun observeRecyclerView(listView: RecyclerView, trackingPodcastData: (Int) -> AssociatedContent?, origin: Origin) =
        setTrackerToRecyclerView(listView, trackingPodcastData, origin)

    fun createTrackingFlow(list: RecyclerView, contentAt: (Int) -> AssociatedContent?, origin: Origin) =
        setTrackerToRecyclerView(list, contentAt, origin)

    fun trackImpressions(list: RecyclerView, contentAt: (Int) -> AssociatedContent?, origin: Origin) =
        setTrackerToRecyclerView(list, contentAt, origin)

    fun trackVisibleItems(list: RecyclerView, contentAt: (Int) -> AssociatedContent?, origin: Origin) =
        setTrackerToRecyclerView(list, contentAt, origin)

    /** Follows a pager (the home gallery): each page shown is reported. */
    fun setTrackerToViewPager(viewPager: ViewPager, contentAt: (Int) -> AssociatedContent?, origin: Origin) {
        detach()
        this.viewPager = viewPager
        this.contentAt = contentAt
        this.origin = origin
        val listener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                report(position)
            }
        }
        pageListener = listener
        viewPager.addOnPageChangeListener(listener)
        viewPager.post { report(viewPager.currentItem) }
    }

    /** A single view (a button showing one item): reported once it is on screen. */
    fun setTrackerToView2(view: View, content: AssociatedContent, origin: Origin) {
        view.post {
            if (view.isShown) reportContent(content, origin)
        }
    }

    // endregion

    // region impressions

    /** Reports the items visible now that were not reported yet. */
    fun trackVisibleItems() {
        if (paused) return
        viewPager?.let { report(it.currentItem) }
        val list = recyclerView ?: return
        val (first, last) = visibleRange(list.layoutManager) ?: return
        if (first < 0 || last < first) return
        for (position in first..last) if (isViewedEnough(list, position)) report(position)
    }

    private fun isViewedEnough(list: RecyclerView, position: Int): Boolean {
        if (minPercentageViewed <= 0) return true
        val view = list.layoutManager?.findViewByPosition(position) ?: return false
        val rect = android.graphics.Rect()
        if (!view.getLocalVisibleRect(rect)) return false
        val shown = rect.width().toLong() * rect.height()
        val whole = view.width.toLong() * view.height
        return whole > 0 && shown * 100 >= whole * minPercentageViewed
    }

    /** Reports one item as shown (once until a reset), e.g. when a cell binds it. */
    fun trackImpression(content: AssociatedContent, origin: Origin) = reportContent(content, origin)

    // The screens ask for it under these names when their data changed or came from the cache.
    fun emitVisiblePositions() = trackVisibleItems()

    fun trackCurrentImpressions() = trackVisibleItems()

    fun trackScreenEvent() = trackVisibleItems()

    fun refresh() = trackVisibleItems()

    fun onDataLoaded() = trackVisibleItems()

    fun onDataLoadedFromCache() = trackVisibleItems()

    fun onCacheLoaded() = trackVisibleItems()

    fun onCachedDataLoaded() = trackVisibleItems()

    fun startTracking() {
        paused = false
        trackVisibleItems()
    }

    fun resumeTracking() = startTracking()

    /** Forgets what was reported, so the items shown are reported again. */
    fun reset() {
        synchronized(reported) { reported.clear() }
    }

    fun resetTracking() = reset()

    fun resetImpressions() = reset()

    fun clearTracking() = reset()

    // endregion

    // region clicks

    fun trackClick(content: AssociatedContent, origin: Origin) {
        repository.trackClick(content, origin)
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Logger.error(it, "click not tracked: ${content.debugReference()}") })
    }

    fun onAudioPlayClicked(audio: AssociatedContent, origin: Origin) = trackClick(audio, origin)

    fun trackAudioPlay(audio: AssociatedContent, origin: Origin) = trackClick(audio, origin)

    // endregion

    /**
     * Stops following the list or pager. Reports already running finish: an impression or click
     * that was seen is still recorded, and a lookup that fails after a drop has no one to tell.
     */
    fun release() {
        detach()
    }

    private fun detach() {
        recyclerView?.let { synchronized(handlers) { if (handlers[it] === this) handlers.remove(it) } }
        scrollListener?.let { recyclerView?.removeOnScrollListener(it) }
        pageListener?.let { viewPager?.removeOnPageChangeListener(it) }
        scrollListener = null
        pageListener = null
        recyclerView = null
        viewPager = null
    }

    private fun visibleRange(layoutManager: RecyclerView.LayoutManager?): Pair<Int, Int>? = when (layoutManager) {
        // GridLayoutManager is a LinearLayoutManager.
        is LinearLayoutManager ->
            layoutManager.findFirstVisibleItemPosition() to layoutManager.findLastVisibleItemPosition()
        is StaggeredGridLayoutManager -> {
            val first = layoutManager.findFirstVisibleItemPositions(null).minOrNull() ?: -1
            val last = layoutManager.findLastVisibleItemPositions(null).maxOrNull() ?: -1
            first to last
        }
        else -> null
    }

    private fun report(position: Int) {
        if (paused) return
        val origin = origin ?: return
        val content = contentAt?.invoke(position) ?: return
        reportContent(content, origin)
    }

    private fun reportContent(content: AssociatedContent, origin: Origin) {
        val key = origin.name + ":" + content.getAssociatedId()
        val isNew = synchronized(reported) { reported.add(key) }
        if (!isNew) return
        repository.trackImpression(content, origin)
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Logger.error(it, "impression not tracked: ${content.debugReference()}") })
    }

    companion object {
        /** The handler following each list, so a screen can ask for its impressions by the list alone. */
        private val handlers = java.util.WeakHashMap<RecyclerView, TrackingEventHandler>()

        fun forList(recyclerView: RecyclerView): TrackingEventHandler? = synchronized(handlers) { handlers[recyclerView] }
    }
}

package app.analytics3

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.asksira.loopingviewpager.LoopingViewPager
import com.galtetro.app.model.Origin
import torvenor.bajoca.lib.after
import logging.Logger
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import app.ext.clearAsync
import app.tracking.DynamicTrackingRepository
import java.util.ArrayList
import java.util.Collections

class GetAudioCase(
    private val context: Context,
    private val repository: DynamicTrackingRepository
) {
    private val visibilityChecker : VisibilityChecker = VisibilityChecker()
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Keys are list positions already sent for impression tracking. They are cleared only by
     * clearHandledPositions.
     */
    private val handledPositions = Collections.synchronizedMap(mutableMapOf<Int, Boolean>())
    private val positionSubject: PublishSubject<Int> = PublishSubject.create()
    /**
     * Default threshold, as a percentage of the item's area, used until a tracker is set with
     * another value.
     */
    private var minPercentageViewed: Int = 90
    private var apiCallInProgress = false
    private var originName: String = ""

    private var viewPager: LoopingViewPager? = null
    private var recyclerView: RecyclerView? = null

    companion object

    /**
     * Sets the tracker to a RecyclerView.
     *
     * @param recyclerView The [RecyclerView] that will be observed for positions.
     * @param getTrackableForPosition A function that returns an [AssociatedContent] for a position.
     * @param origin The specific origin related to the [AssociatedContent].
     */
    fun setTrackerToRecyclerView(
        recyclerView: RecyclerView,
        getTrackableForPosition: (Int) -> AssociatedContent?,
        origin: Origin,
        minPercentageViewed: Int = 90
    ) {
        Logger.d("TrackingEventHandleAcmeSystem TrackingImpression -> setTrackerToRecyclerView")
        originName = origin.name
        // Clearing the history lets positions seen by a previous tracker be tracked again for this
        // list.
        clearHandledPositions()
        this.recyclerView = recyclerView
        // Stored so emitVisiblePositions reuses the same threshold as the scroll observer.
        this.minPercentageViewed = minPercentageViewed

        // Forced positions from emitVisiblePositions share this flow and its handled-position
        // filter. With DROP, they are discarded when downstream has no outstanding demand.
        val interceptableFlowable = getTrackerRecyclerView2(
            recyclerView,
            minPercentageViewed
        ).mergeWith(
            positionSubject.toFlowable(BackpressureStrategy.DROP)
        )

        // Each call adds another subscription to disposables. Earlier subscriptions keep running
        // until release clears them.
        interceptableFlowable
            .createTrackingFlow(getTrackableForPosition, origin)
            .doOnSubscribe {
                // The flag is cleared on every onNext and on error. release disposes whatever it
                // holds.
                apiCallInProgress = true
                Logger.i("DebugVisivility  $originName $this TrackingEventHandleAcmeSystem -> apiCallInProgress = true")
            }
            .subscribeBy(
                onError = { error ->
                    Logger.e(error, "TrackerTest setTracker TrackingEventHandleAcmeSystem TrackingImpression -> error")
                    apiCallInProgress = false
                    Logger.i("DebugVisivility2 $originName $this TrackingEventHandleAcmeSystem -> apiCallInProgress = false")
                },
                onNext = { trackable ->
                    Logger.d("TrackerTest setTracker TrackingEventHandleAcmeSystem TrackingImpression -> ${trackable.debugReference()}")
                    apiCallInProgress = false
                    Logger.i("DebugVisivility2 $originName $this TrackingEventHandleAcmeSystem -> apiCallInProgress = false")
                }
            )
            .addTo(disposables)
    }

    /**
     * Sets the tracker to a single view.
     *
     * @param v The [View] whose visibility will be observed.
     * @param trackable The [AssociatedContent] tracked when the view is visible.
     * @param origin The specific origin related to the [AssociatedContent].
     */
    fun setTrackerToView2(
        v: View,
        trackable: AssociatedContent,
        origin: Origin,
    ) {
        Logger.d("TrackingEventHandleAcmeSystem TrackingImpression -> setTrackerToView")
        getTrackerView(v)
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnNext { visible ->
                Logger.d("TrackerTest TrackingEventHandleAcmeSystem TrackingImpression -> user see the position:$visible origin:$origin")
            }
            .flatMapSingle { visible ->
                val impressionCompletable = if(visible){
                    // No handled-history applies here. Each change of the view to visible calls
                    // trackImpression again.
                    repository.trackImpression(trackable, origin)
                } else {
                    // An invisible view makes no impression call. The andThen below still emits
                    // the trackable for it, so onNext runs on every visibility change, visible or not.
                    Single.just(Unit).toCompletable()
                }
                impressionCompletable
                    .doOnError { impressionError ->
                        println( "jordan okhttp completed api call error $impressionError" )
                        Logger.i("TrackerTest TrackingEventHandleAcmeSystem TrackingImpression -> Error not found tracking ${trackable.debugReference()} origin:$origin")
                    }
                    .doOnComplete() {
                        println( "jordan okhttp completed api call" )
                        Logger.d("TrackerTest TrackingEventHandleAcmeSystem TrackingImpression -> Complete ${trackable.debugReference()}")
                    }
                    .onErrorComplete()
                    .andThen(Single.just(trackable))
            }
            .doOnSubscribe { apiCallInProgress = true }
            .subscribeBy(
                onError = { error ->
                    Logger.e(error, "TrackerTest setTracker TrackingEventHandleAcmeSystem TrackingImpression -> error")
                    apiCallInProgress = false
                },
                onNext = { tracked ->
                    Logger.d("TrackerTest setTracker TrackingEventHandleAcmeSystem TrackingImpression -> ${tracked.debugReference()}")
                },
                onComplete = {
                    apiCallInProgress = false
                }
            )
            .addTo(disposables)
    }

    fun getTrackerView(v: View): Flowable<Boolean> {
        // Emits only when the view tree reports a scroll change, never on subscription. A view
        // that is never scrolled is never checked.
        return Flowable.create({ emitter ->
            observeScroll(v, emitter)
        }, BackpressureStrategy.BUFFER)
    }

    private fun removeScrollListener(view: View, scrollListener: ViewTreeObserver.OnScrollChangedListener) {
        view.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
    }

    private fun observeScroll(view: View,emitter: FlowableEmitter<Boolean>) {
        val scrollListener = ViewTreeObserver.OnScrollChangedListener {
            emitVisibility(view, emitter)
        }

        view.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        // Cancelling the subscription removes the listener from the view tree observer.
        emitter.setCancellable { removeScrollListener(view, scrollListener) }
    }

    private fun emitVisibility( view: View, emitter: FlowableEmitter<Boolean>) {
        // Always uses a fixed 90% threshold. The minPercentageViewed field is not used by the
        // single-view tracker.
        emitter.onNext( visibilityChecker.isVisibleByLocalRect(view,  90))
    }

    /**
     * Sets the tracker to a ViewPager.
     *
     * @param viewPager The [LoopingViewPager] that will be observed for positions.
     * @param getTrackableForPosition A function that returns an [AssociatedContent] for a position.
     * @param origin The specific origin related to the [AssociatedContent].
     */
    fun setTrackerToViewPager(
        viewPager: LoopingViewPager,
        getTrackableForPosition: (Int) -> AssociatedContent?, origin: Origin,
        minPercentageViewed: Int = 90
    ) {
        // Clearing the history lets positions seen by a previous tracker be tracked again for this
        // pager.
        clearHandledPositions()
        this.viewPager = viewPager
        this.minPercentageViewed = minPercentageViewed
        getTrackerViewPager2(
            viewPager,
            minPercentageViewed
        )
            .mergeWith(
                positionSubject.toFlowable(BackpressureStrategy.DROP)
            )
            .createTrackingFlow(getTrackableForPosition, origin)
            .doOnSubscribe {
                apiCallInProgress = true
            }
            .subscribeBy(
                onError = { error ->
                    Logger.e(error, "TrackingEventHandleAcmeSystem TrackingImpression -> error")
                    apiCallInProgress = false
                },
                onNext = { trackable ->
                    Logger.d("TrackingEventHandleAcmeSystem TrackingImpression -> ${trackable.debugReference()}")
                    apiCallInProgress = false
                }
            )
            .addTo(disposables)
    }

    private fun clearHandledPositions() {
        try {
            handledPositions.clear()
        } catch(e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Forces the emission of current visible positions without clearing the handled positions' history
     * This indicates that all positions that are currently visible should be handled if they haven't
     * been handled before
     */
    fun emitVisiblePositions() {
        // The history is not cleared here, so only positions not yet handled get through the
        // filter.
        recyclerView?.let {
            val visiblePositions = getVisiblePositions(
                it,
                minPercentageViewed
            )
            for (position in visiblePositions) {
                positionSubject.onNext(position)
            }
        }
        viewPager?.let {
            positionSubject.onNext(it.currentItem - 1)
        }
    }

    /**
     * Extension function for a `Flowable<Int>`.
     * Creates the tracking flow.
     *
     * @param getTrackableForPosition A function that returns an [AssociatedContent] for a position.
     * @param origin The specific origin related to the [AssociatedContent].
     * @return A [Flowable] that emits [AssociatedContent].
     */
    private fun Flowable<Int>.createTrackingFlow(
        getTrackableForPosition: (Int) -> AssociatedContent?,
        origin: Origin
    ): Flowable<AssociatedContent> {
        return subscribeOn(Schedulers.io())   // 1. Assigns where the observable runs (flows, in this case).
            .observeOn(Schedulers.io())     // 2. Specifies the thread to observe on (where any subsequent operators execute).
            .filter { position ->           // 3. Skips positions that were already handled.
                !handledPositions.containsKey(position)
            }
            .doOnNext { position ->         // 4. Execute logging in the background thread.
                Logger.d("TrackerTest TrackingEventHandleAcmeSystem TrackingImpression -> user see the position:$position origin:$origin")
            }
            .flatMapSingle { position ->     // 5. Emits the input items into a multiple observables (each observable is a stream) then flattens and flows.
                handledPositions[position] = true
                // The position is marked handled before its trackable is looked up. A null
                // trackable yields a Single that never emits, so that position stays handled and
                // sends nothing until the history is cleared.
                val trackable = getTrackableForPosition(position) ?: return@flatMapSingle Single.never()
                repository.trackImpression(trackable, origin)
                    .doOnError {
                        Logger.i("TrackerTest TrackingEventHandleAcmeSystem TrackingImpression -> Error not found tracking ${trackable.debugReference()} origin:$origin")
                        Logger.i("DebugVisivility2 $originName ${this@GetAudioCase} TrackingEventHandleAcmeSystem -> apiCallInProgress = false ha terminado handleImpression")
                    }
                    .doOnComplete() {
                        Logger.d("TrackerTest TrackingEventHandleAcmeSystem TrackingImpression -> Complete ${trackable.debugReference()}")
                        Logger.i("DebugVisivility2 $originName ${this@GetAudioCase} TrackingEventHandleAcmeSystem -> apiCallInProgress = false ha terminado handleImpression")

                    }
                    .onErrorComplete()
                    .andThen(Single.just(trackable))
            }
    }

    /**
     * Resets the map of handled positions, clearing the history.
     */

    fun resetMapHandled() {
        Logger.d("TrackingEventHandleAcmeSystem TrackingImpression -> resetMapHandled")
        Logger.i("DebugVisivility $originName $this TrackingEventHandleAcmeSystem -> ResetMapHandler trackingEventHandler clear position and check item visibility")
        // Clearing before emitting is required. In the other order, the re-emitted positions would
        // be filtered out as already handled.
        clearHandledPositions()
        emitVisiblePositions()
    }

    /**
     * Tracks a click using [AssociatedContent] and [Origin].
     *
     * @param trackable The [AssociatedContent] associated with the click.
     * @param origin The specific origin related to the [AssociatedContent].
     */

    fun trackClick(trackable: AssociatedContent, origin: Origin) {
        // This subscription is not added to disposables, so release never cancels a click call.
        repository.trackClick(trackable, origin)
            .doOnSubscribe { apiCallInProgress = true }
            .doOnError {
                Logger.i("TrackingEventHandleAcmeSystem TrackingClick -> Error not found tracking click ${trackable.debugReference()} origin:$origin")
                apiCallInProgress = false
            }
            .doOnComplete { completeClickTracking(trackable, origin, this) }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    private fun completeClickTracking(trackable: AssociatedContent, origin: Origin, getAudioCase: GetAudioCase) {
        Logger.d("TrackingEventHandleAcmeSystem TrackingClick -> Complete tracking click ${trackable.debugReference()} origin:$origin")
        // Clears the flag on the instance passed in, which trackClick always passes as itself.
        getAudioCase.apiCallInProgress = false
    }

    /**
     * Releases the tracking subscriptions, an impression call still in progress among them.
     */
    fun release() {
        // Disposed whatever the flag: it stays set while a tracker is subscribed, and this is the
        // only release, so skipping it would keep every tracker subscribed.
        Logger.i("TrackingEventHandleAcmeSystem -> Release trackingEventHandler")
        Logger.i("DebugVisivility $originName $this TrackingEventHandleAcmeSystem -> Release trackingEventHandler")
        disposables.clearAsync()
        Logger.i("DebugVisivility $originName $this TrackingEventHandleAcmeSystem -> apiCallInProgress = $apiCallInProgress")
        recyclerView?.clearOnScrollListeners()
        recyclerView?.clearOnChildAttachStateChangeListeners()
    }

    /**
     * Gets a [Flowable] that tracks impressions in a [LoopingViewPager].
     *
     * @param view The [LoopingViewPager] to track.
     * @param minPercentageViewed Not used by the view pager tracker.
     * @return A [Flowable] that emits an [Int] (the current position) when a page is reported by the pager.
     */
    private fun getTrackerViewPager2(
        view: LoopingViewPager,
        minPercentageViewed: Int
    ): Flowable<Int> {
        return Flowable.create({ emitter ->
            observeViewPager(view, emitter)
        }, BackpressureStrategy.BUFFER)
    }

    private fun observeViewPager(viewPager: LoopingViewPager, emitter: FlowableEmitter<Int>) {
        // The pager fixes the shifted list position used by onNext.
        val pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionPixels: Int) {
                // no-op
            }

            override fun onPageScrollStateChanged(state: Int) {
                // no-op
            }

            override fun onPageSelected(position: Int) {
                // The pager's position is shifted down by one. Only results of 0 or above are
                // emitted: pager position 2 becomes 1, pager position 1 becomes 0, and pager
                // position 0 emits nothing here.
                val listPosition = position - 1
                if(listPosition >= 0){
                    emitter.onNext(listPosition)
                }
            }
        }
        viewPager.addOnPageChangeListener(pageChangeListener)
        emitter.setCancellable { viewPager.removeOnPageChangeListener(pageChangeListener) }

        // Emits position 0 once at subscription, so the first item is tracked without any page
        // change.
        emitter.onNext(0)
    }

    /**
     * Gets a [Flowable] that tracks impressions in a [RecyclerView].
     *
     * @param view The [RecyclerView] to track.
     * @param minPercentageViewed The minimum percentage that the child view should be visible.
     * @return A [Flowable] that emits an [Int] (the current position) when the child view is visible.
     */
    private fun getTrackerRecyclerView2(
        view: RecyclerView,
        minPercentageViewed: Int
    ): Flowable<Int> {
        return Flowable.create({ emitter ->
            observeRecyclerView(view, minPercentageViewed, emitter)
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * Observes a [RecyclerView] and allows for custom track actions.
     * It notifies on scroll and on attach to window events, with logging for debugging purposes.
     *
     * @param recyclerView The [RecyclerView] to track.
     * @param minPercentageViewed The minimum percentage that the child view should be visible. This value should be between 0 and 100.
     * @param emitter A [FlowableEmitter] that emits an [Int] (the current position) when the child view is visible.
     */
    private fun observeRecyclerView(recyclerView: RecyclerView, minPercentageViewed: Int, emitter: FlowableEmitter<Int>) {
        // If registering a listener throws, the error is only logged. The Flowable stays open and
        // emits nothing from that listener.
        try {
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val visiblePositions = getVisiblePositions(recyclerView, minPercentageViewed)
                    for (position in visiblePositions) {
                        emitter.onNext((position))

                    }
                }
            })

           val attachListener = object :
               View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    400L.after {
                        // On re-attach, the history is cleared and visible items are tracked
                        // again. The direct emissions below repeat the ones sent by
                        // resetMapHandled, and the handled-position filter drops the repeats.
                        resetMapHandled()
                        val visiblePositions = getVisiblePositions(recyclerView, minPercentageViewed)
                        for (position in visiblePositions) {
                            emitter.onNext((position))
                        }
                    }
                }

                override fun onViewDetachedFromWindow(v: View) = Unit
            }
            recyclerView.addOnAttachStateChangeListener(attachListener)
            emitter.setCancellable { recyclerView.removeOnAttachStateChangeListener(attachListener) }

        } catch (e: Exception) {
            Logger.e(e, "TrackingEventHandleAcmeSystem TrackingImpression -> Error inside recycler view observer" )
        }
    }

    fun getVisiblePositions(recyclerView: RecyclerView, minPercentageViewed: Int): List<Int> {
        // Only LinearLayoutManager and its subclasses are handled. Any other layout manager, or
        // none, gives an empty list.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
        val visiblePositions = mutableListOf<Int>()

        layoutManager?.let {
            // With no visible items, both positions are RecyclerView.NO_POSITION (-1). The views
            // are then null and the middle range is empty, so the result is empty.
            val firstPosition = it.findFirstVisibleItemPosition()
            val lastPosition = it.findLastVisibleItemPosition()

            val firstView = it.findViewByPosition(firstPosition)
            val lastView = it.findViewByPosition(lastPosition)

            // Verificar si el primer elemento está visible
            if (firstView != null && isViewVisible(it, firstView) && visibilityChecker.isVisibleByGlobalRect(
                    view = firstView,
                    recyclerView = recyclerView,
                    minPercentageViewed = minPercentageViewed,
                )) {
                visiblePositions.add(firstPosition)

            }

            // Verificar los elementos intermedios
            for (position in firstPosition + 1 until lastPosition) {
                val midView = it.findViewByPosition(position)
                if (midView != null && isViewVisible(it, midView) && visibilityChecker.isVisibleByGlobalRect(
                        view = midView,
                        recyclerView = recyclerView,
                        minPercentageViewed = minPercentageViewed,
                    )) {
                    visiblePositions.add(position)
                }
            }

            // Verificar el último elemento
            if (lastView != null && isViewVisible(it, lastView) && visibilityChecker.isVisibleByGlobalRect(
                    view = lastView,
                    recyclerView = recyclerView,
                    minPercentageViewed = minPercentageViewed,
                )) {
                visiblePositions.add(lastPosition)
            }

            return visiblePositions.toList()
        }

        return ArrayList()
    }

    /**
     * Passes if the view is partly inside the layout bounds under either end-point inclusion. This
     * is checked before the area test.
     */
    private fun isViewVisible(
        layoutManager: LinearLayoutManager,
        view: View
    ) =
        layoutManager.isViewPartiallyVisible(view, false, false) ||
                layoutManager.isViewPartiallyVisible(view, true, false)


    class VisibilityChecker {

        fun isVisibleByGlobalRect(view: View?, recyclerView: RecyclerView, minPercentageViewed: Int): Boolean {
            val mRect = Rect()
            // Detached, hidden, zero-sized or parentless views are rejected before any rect math
            // runs.
            if (view == null || view.visibility != View.VISIBLE || view.parent == null || !recyclerView.isAttachedToWindow || view.width == 0 || view.height == 0 || recyclerView.isAnimating()  || recyclerView.isComputingLayout()) return false
            if (!view.getGlobalVisibleRect(mRect)) {
                return false
            } else {
                val visibleViewArea = mRect.height() * mRect.width()
                val totalViewArea = view.height * view.width
                // Integer cross-multiplication avoids division. For example, a 100x200 view has a
                // total of 20000; a visible rect of 100x180 gives 18000. 18000*100 = 1800000
                // equals 90*20000, so exactly 90% passes.
                val isVisible = totalViewArea > 0 && visibleViewArea * 100 >= minPercentageViewed * totalViewArea
                Logger.d(("\"Check visibility rect: parent -> ${view.parent.javaClass.simpleName} top -> ${mRect.top} left ->${mRect.left} size: height -> ${mRect.height()} width -> ${mRect.width()} " +
                        "tag:${view.tag}, visibility:${isVisible} totalViewArea:$totalViewArea, visibleArea:$visibleViewArea, minPercentageViewed:$minPercentageViewed\"").trimMargin().trim())
                return isVisible
            }
        }

        fun isVisibleByLocalRect(view: View?,  minPercentageViewed: Int): Boolean {
            val mRect = Rect()
            // Only null, non-visible and parentless views are rejected up front. Zero size is
            // caught by the totalViewArea > 0 test.
            if (view == null || view.visibility != View.VISIBLE || view.parent == null) return false
            return if (!view.getLocalVisibleRect(mRect)) {
                return false
            } else {
                val visibleViewArea = mRect.height() * mRect.width()
                val totalViewArea = view.measuredHeight * view.measuredWidth
                if(totalViewArea > 0 && visibleViewArea == totalViewArea) return true
                Logger.d("Check visibility tag:${view.tag}, visibility:${totalViewArea > 0 && 100 * visibleViewArea >= minPercentageViewed * totalViewArea} totalViewArea:$totalViewArea, visibleArea:$visibleViewArea," +
                        " minPercentageViewed:$minPercentageViewed")
                // Uses the same cross-multiplied test as the global check, but against the
                // measured size rather than the laid-out size.
                totalViewArea > 0 && 100 * visibleViewArea >= minPercentageViewed * totalViewArea
            }
        }
    }
}

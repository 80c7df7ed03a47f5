/*
 * Drives the featured gallery row on the home screen, moving it to a saved or current slide and
 * saving the slide on pause. In onCreate it registers on the EventBus and subscribes the count use
 * case, whose success handler wraps the position into the item list and shows the items. onPause
 * stores the view's position through the status use case. onDestroy clears both use cases'
 * subscriptions, unregisters from the bus and cancels coroutines. Selection analytics run as
 * coroutines on the main dispatcher, and reset events can jump the gallery to slide 1.
 */
package app.home.presenter

import adapter.BasePresenter
import app.analytics3.AnalyticsTracker
import app.gallery.HomeGalleryUseCase
import app.home.HomeItem
import app.usecase4.ContentStatusUseCase
import app.usecase4.CountUseCase
import com.galtetro.app.amplitude.data.model.GalleryItemType
import com.galtetro.app.model.FeaturedGallery
import com.galtetro.app.model.FeaturedGalleryReset
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import logging.Logger

class GalleryAdapterPresenter(private var appAnalytics: AnalyticsTracker,
                              private val getCurrentGalleryItemCase: CountUseCase,
                              private val setCurrentGalleryItemCase: ContentStatusUseCase,
                              private val selectContentHomeGalleryUseCase: HomeGalleryUseCase,
                              private val userPreferences: UserPreferences): BasePresenter<HomeItem.FeaturedGalleryItems,
        GalleryAdapterPresenter.GalleryAdapterView>() {

    /**
     * Under a SupervisorJob, one failed launch leaves the rest running; onDestroy cancels only its
     * children, so the job and scope can still launch afterwards.
     */
    val supervisorJob: Job by lazy { SupervisorJob() }
    private val scope by lazy {CoroutineScope(Dispatchers.Main + supervisorJob)}

    /**
     * Returns at once: the use case is configured and executed in a coroutine, and every id, title
     * and tag left out is passed on as null.
     */
    fun sendSelectContentHomeGalleryEvent(position: Int,
                                          mediaType: GalleryItemType,
                                          podcastId: Long? = null,
                                          title: String? = null,
                                          galleryId: String? = null,
                                          tag: String? = null) {
        scope.launch {
            selectContentHomeGalleryUseCase
                .configure(position, mediaType, podcastId, title, galleryId  , tag)
                .execute()
        }
    }

    override fun onStop() {
        super.onStop()
        view?.updateIndicators()
    }

    override fun onCreate() {

        // The check keeps a second onCreate from registering this presenter twice.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this)
        }

        // The view's own position wins; the stored position is used only when the view or its
        // answer is null, and then it is shifted by one. The error handler falls back to slide 0.
        getCurrentGalleryItemCase.subscribeWithHandlers({ position ->
            val itemPosition = view?.getCurrentItemPosition() ?: position + 1

            // wrap around to the start of the gallery
            val galleryItemSize = item.items.size
            // Example: itemPosition 7 with 5 items gives 7 % 5 = 2; itemPosition 5 gives 0, the
            // first slide.
            val newPosition = itemPosition % galleryItemSize
            Logger.log("Gallery position=$newPosition")

            view?.showGalleryItems(item.items)
            view?.setCurrentGalleryItem(newPosition, true)
            view?.updateIndicators()
        }, {
            view?.setCurrentGalleryItem(0, true)
            view?.updateIndicators()
        })
        // Called right after subscribing, so the handlers above may replace the loading state
        // later.
        view?.showLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        view?.destroy()

        // Both use cases are cleared here, so an unfinished load or save delivers nothing after
        // destruction.
        setCurrentGalleryItemCase.clearDisposables()
        getCurrentGalleryItemCase.clearDisposables()

        if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().unregister(this)
        }
        // Only coroutines still running from sendSelectContentHomeGalleryEvent are cancelled.
        supervisorJob.cancelChildren()
    }

    override fun onPause() {
        // With no view, or no position from it, slide 0 is saved.
        val position = view?.getCurrentItemPosition() ?: 0
        setCurrentGalleryItemCase.withIndex(position).execute()

        view?.notifyDataChanged()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        view?.startAutoScroll()
    }

    fun onEventMainThread(reset: FeaturedGalleryReset) {
        // Runs only when the preference asks for the first position, and jumps to slide 1 without
        // smooth scrolling.
        if(userPreferences.isGalleryBehaviorFirstPosition()) view?.setCurrentGalleryItem(1, false)
    }

    fun trackGalleryItemClick(item: FeaturedGallery) {
        // indexOf is zero-based, so one is added to make it 1-based; an item missing from the list
        // gives 0.
        val position = this.item.items.indexOf(item) + 1
        appAnalytics.trackEvent(CustomFirebaseEventFactory.HomeGallery.selectItem(position))
        view?.openGalleryItem(item, position)
    }

    interface GalleryAdapterView {

        fun startAutoScroll()
        fun setCurrentGalleryItem(position: Int, smoothScroll: Boolean = true)
        fun updateIndicators()
        fun getCurrentItemPosition(): Int?
        fun showLoading()
        fun destroy()
        fun showGalleryItems(galleryItems: List<FeaturedGallery>)
        fun notifyDataChanged()
        fun openGalleryItem(item: FeaturedGallery, position: Int)
    }
}

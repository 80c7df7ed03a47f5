/*
 * Drives a featured gallery section. onLoad registers on the default EventBus, reads a stored
 * gallery index through CountUseCase and shows the galleries at a chosen position. onStop saves
 * the view's current position through ContentStatusUseCase and empties the view. Item clicks are
 * tracked with a 1-based position and passed to the view, and selection events run
 * HomeGalleryUseCase in a coroutine scope on the main dispatcher. A FeaturedGalleryReset posted on
 * the bus jumps to index 1 when the user preference asks for first-position behavior, and
 * onDestroy unregisters from the bus and disposes both index use cases.
 */
package app.di.injector

import adapter.BasePresenter
import app.analytics3.AnalyticsTracker
import com.galtetro.app.amplitude.data.model.GalleryItemType
import dynamiccontent.DynamicSectionItem
import com.galtetro.app.model.FeaturedGallery
import com.galtetro.app.model.FeaturedGalleryReset
import com.galtetro.app.model.Origin
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import de.greenrobot.event.EventBus
import app.gallery.HomeGalleryUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.Logger
import app.usecase4.ContentStatusUseCase
import app.usecase4.CountUseCase

class DynamicSectionGalleryAdapterPresenter(
    private var appAnalytics: AnalyticsTracker,
    private val getCurrentGalleryItemCase: CountUseCase,
    private val setCurrentGalleryItemCase: ContentStatusUseCase,
    private val selectContentHomeGalleryUseCase: HomeGalleryUseCase,
    private val userPreferences: UserPreferences
) : BasePresenter<DynamicSectionItem.GalleryItem, DynamicSectionGalleryAdapterPresenter.GalleryView>() {

    lateinit var trackingOrigin: Origin

    interface GalleryView {
        fun destroy()
        fun getCurrentPosition(): Int?
        fun setCurrentGalleryItem(position: Int, animate: Boolean = true)
        fun hideProgress()
        fun showEmptyState()
        fun showGalleries(galleries: List<FeaturedGallery>)
        fun showContent()
        fun hideLoading()
        fun onGalleryOpened(item: FeaturedGallery, position: Int)
    }

    /**
     * A SupervisorJob backs scope, so one failing selection-event launch does not cancel the later
     * ones.
     */
    val ioScope: Job by lazy { SupervisorJob() }
    private val scope by lazy { CoroutineScope(Dispatchers.Main + ioScope) }

    fun onItemClick(item: FeaturedGallery) {
        // indexOf returns -1 for an item not in the list, so that position becomes 0. The third
        // item gives 3.
        val position = data.sectionVo.itemList
            .indexOf(item)
            .plus(1)
        appAnalytics.trackEvent(CustomFirebaseEventFactory.HomeGallery.selectItem(position))

        view?.onGalleryOpened(item, position)
    }

    fun sendSelectContentHomeGalleryEvent(
        position: Int,
        mediaType: GalleryItemType,
        podcastId: Long? = null,
        title: String? = null,
        galleryId: String? = null,
        tag: String? = null
    ) {
        scope.launch {
            selectContentHomeGalleryUseCase.configure(
                position = position, mediaType = mediaType, mediaId = podcastId,
                mediaTitle = title, itemId = galleryId, itemType = tag
            ).execute()
        }
    }

    override fun onStart() {
        super.onStart()
        view?.hideProgress()
    }

    override fun onLoad() {
        trackingOrigin = data.sectionVo.trackingOrigin
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        getCurrentGalleryItemCase.execute(
            {
                // Falls back to the item after the stored one, wrapping around the gallery
                val size = data.sectionVo.itemList.size
                // The view's own current position wins over the stored index. For example, with 5
                // items, a stored index of 4 and no view position, (4 + 1) % 5 = 0. An empty
                // gallery always gets 0, which avoids a modulo by zero.
                val position = if (size == 0) 0 else (view?.getCurrentPosition() ?: (it + 1)) % size
                Logger.log("Gallery position=$position")
                view?.showGalleries(data.sectionVo.itemList.map { item -> item as FeaturedGallery })
                view?.setCurrentGalleryItem(position)
                view?.hideProgress()
            },
            {
                // If reading the stored index fails, the gallery starts at position 0.
                view?.setCurrentGalleryItem(0)
                view?.hideProgress()
            }
        )
        view?.showContent()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        view?.destroy()
        setCurrentGalleryItemCase.dispose()
        getCurrentGalleryItemCase.dispose()
    }

    override fun onStop() {
        // Stores the view's position, or 0 if the view gives none, so the next onLoad can resume
        // after it.
        setCurrentGalleryItemCase.withIndex(view?.getCurrentPosition() ?: 0).execute()
        view?.showEmptyState()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        view?.hideLoading()
    }

    @Suppress("unused")
    fun onEventMainThread(reset: FeaturedGalleryReset) {
        if (userPreferences.isGalleryBehaviorFirstPosition())
            view?.setCurrentGalleryItem(1, false)
    }

}

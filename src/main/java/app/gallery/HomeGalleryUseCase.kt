/*
 * Sends a home-gallery selection event for one item and remembers the last item reported, so a
 * repeat of that item is not sent again. Call configure before execute; otherwise the lateinit
 * fields throw. A successful send stores the item's id and resets the event tracker. A failed send
 * changes neither, so the same item is sent again on the next call.
 */
package app.gallery

import app.service2.ApiService
import app.analytics4.HomeGalleryEventTracker
import app.presenter2.SuspendUseCase
import com.galtetro.app.amplitude.data.model.GalleryItemType
import com.galtetro.app.core.exception.Failure
import com.galtetro.core.user.UserPreferences
import either.Either
import either.onSuccess

class HomeGalleryUseCase(
    private val service: ApiService,
    private val userPreferences: UserPreferences,
    private val cache: HomeGalleryEventTracker
) : SuspendUseCase<Either<Failure, Unit>> {

    private var position: Int = 0
    private lateinit var mediaType: GalleryItemType
    private var mediaTitle: String? = null
    private var mediaId: Long? = null
    private var itemId: String? = null
    private var itemType: String? = null
    /**
     * Set by configure to the mediaId text, else the itemId, else empty. For example, mediaId 42
     * with itemId "a" gives "42", and both null give "".
     */
    private lateinit var homeGalleryItemTypeId: String

    override suspend fun execute(): Either<Failure, Unit> {
        val lastInteraction = userPreferences.lastSelectContentHomeBatteryItemId
        val contentId = homeGalleryItemTypeId

        // Nothing to report, or this item was the last one already reported
        if (contentId.isEmpty() || lastInteraction == mediaId.toString() || lastInteraction == itemId) {
            return Either.Success(Unit)
        }

        val event = cache.buildEvent().apply {
            // uri is set only when an itemId was configured.
            this@HomeGalleryUseCase.itemId?.let { this.uri = it }
            this@HomeGalleryUseCase.mediaTitle?.let { this.mediaTitle = it }
            this.position = this@HomeGalleryUseCase.position
            this.mediaType = this@HomeGalleryUseCase.mediaType
            this.sectionName = "home_gallery"
            // itemType "Editorial" yields "editorial"; a null itemType yields "none".
            this.trackingSource = this@HomeGalleryUseCase.itemType?.lowercase() ?: "none"
            // Each of the four known types sets its own id field and mediaId to the configured
            // mediaId. Any other type leaves both unset.
            when (this@HomeGalleryUseCase.mediaType) {
                GalleryItemType.AUDIO -> {
                    this.audioId = this@HomeGalleryUseCase.mediaId
                    this.mediaId = this@HomeGalleryUseCase.mediaId
                }

                GalleryItemType.PODCAST -> {
                    this.podcastId = this@HomeGalleryUseCase.mediaId
                    this.mediaId = this@HomeGalleryUseCase.mediaId
                }

                GalleryItemType.LIST -> {
                    this.listId = this@HomeGalleryUseCase.mediaId
                    this.mediaId = this@HomeGalleryUseCase.mediaId
                }

                GalleryItemType.RADIO -> {
                    this.radioId = this@HomeGalleryUseCase.mediaId
                    this.mediaId = this@HomeGalleryUseCase.mediaId
                }

                else -> {}
            }
        }

        return service.sendEvent(event.eventName, event).onSuccess {
            // Runs only when the send succeeds.
            userPreferences.lastSelectContentHomeBatteryItemId = homeGalleryItemTypeId
            cache.reset()
        }
    }

    fun configure(
        position: Int,
        mediaType: GalleryItemType,
        mediaId: Long?,
        mediaTitle: String?,
        itemId: String?,
        itemType: String?
    ): HomeGalleryUseCase {
        this.position = position
        this.mediaType = mediaType
        this.mediaId = mediaId
        this.mediaTitle = mediaTitle
        this.itemId = itemId
        this.itemType = itemType
        // The empty fallback makes execute skip the send.
        homeGalleryItemTypeId = mediaId?.toString() ?: itemId ?: ""
        return this
    }

    companion object
}

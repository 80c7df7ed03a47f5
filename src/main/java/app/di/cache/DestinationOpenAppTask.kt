/*
 * Copies a destination, set beforehand through setDestinationFields or withDestination, into the
 * shared OpenAppEvent cache when run as a ScopedUseCase. The fields stay set across runs until
 * overwritten. A destination screen also marks the present-offer event as accepted. Media-specific
 * ids are written only from destinationId together with mediaType.
 */
package app.di.cache

import app.analytics4.OpenAppEvent
import app.analytics4.PresentOfferEvent
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.AppPreferences
import either.Either
import torvenor.bajoca.lib.ifNotNull
import logging.Logger
import app.presenter2.ScopedUseCase

class DestinationOpenAppTask(
    private val openAppEventCache: OpenAppEvent,
    private val presentOfferEventCache: PresentOfferEvent,
    private val appPreferences: AppPreferences
) : ScopedUseCase<Unit>() {

    private var destinationId: String? = null
    private var mediaType: MediaType? = null
    private var destination: String? = null

    override suspend fun run(): Either<Failure, Unit> {
        // A destination screen both sets the open-app destination and accepts the present-offer
        // event; with a null destination neither happens.
        destination?.let {
            openAppEventCache.setScreenDestination(it)
                presentOfferEventCache.markAccepted()
            Logger.info("OpenAppEvent SET Destination: $it")
        }
        destinationId?.let {
            openAppEventCache.setDestinationId(it)
            Logger.info("OpenAppEvent SET DestinationID: $it")
        }
        // ifNotNull passes destinationId and mediaType to the block as mediaId and type.
        destinationId.ifNotNull(mediaType) { mediaId, type ->
            openAppEventCache.apply {
                setMediaId(mediaId)
                // Types other than the four listed get only setMediaId.
                when (type) {
                    MediaType.AUDIO -> setAudioId(mediaId)
                    MediaType.PODCAST -> setPodcastId(mediaId)
                    MediaType.RADIO -> setRadioId(mediaId)
                    MediaType.LIST -> setListId(mediaId)
                    else -> {
                        // Do nothing
                    }
                }
            }
        }
        return Either.Success(Unit)
    }

    /**
     * mediaType takes its default of null here, so this call clears any media type set earlier.
     */
    fun withDestination(
        destination: String?,
        destinationId: String?
    ) = setDestinationFields(destination, destinationId)

    /**
     * All three fields are overwritten, so passing null clears an earlier value; it returns this
     * so run can be chained.
     */
    fun setDestinationFields(destination: String?, destinationId: String?, mediaType: MediaType? = null): DestinationOpenAppTask {
        this.destination = destination
        this.destinationId = destinationId
        this.mediaType = mediaType

        return this
    }
}

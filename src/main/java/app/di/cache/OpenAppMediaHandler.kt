/*
 * Records in the OpenAppEvent cache which media item the app was opened to. It sets a
 * type-specific id for audio, podcast, radio and list. For audio and radio it also looks the item
 * up cache-first to fill the subcategory id. Lookup failures are reported to CrashReporter with
 * the id and type as keys, and the id is still set. It returns Success for every input.
 */
package app.di.cache

import app.analytics4.OpenAppEvent
import app.audio.repository2.AudioRepository
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.core.exception.Failure
import crash.CrashReporter
import either.Either
import logging.Logger
import app.radio4.RadioRepository

class OpenAppMediaHandler(
    private val openAppEventCache: OpenAppEvent,
    private val audioDataRepository: AudioRepository,
    private val radioDataRepository: RadioRepository
) {

    fun handleMedia(mediaId: String, type: MediaType): Either<Failure, Unit> {
        when (type) {
            MediaType.AUDIO -> {
                try {
                    // toLong throws NumberFormatException for a non-numeric id such as "abc"; the
                    // catch below reports it, and setAudioId still runs.
                    audioDataRepository
                        .getAudioCacheFirst(mediaId.toLong())
                        ?.apply { openAppEventCache.setSubcategoryId(this.subcategoryid.toString()) }
                } catch (e: Exception) {
                    CrashReporter.setKey("MediaId", mediaId)
                    CrashReporter.setKey("MediaType", type.name)
                    CrashReporter.recordException(e)
                }
                openAppEventCache.setAudioId(mediaId)
            }
            MediaType.PODCAST -> openAppEventCache.setPodcastId(mediaId)
            MediaType.RADIO -> {
                try {
                    radioDataRepository
                        .getRadioCacheFirst(mediaId.toLong())
                        ?.apply { this.subcategoryid?.let { openAppEventCache.setSubcategoryId(it) } }
                } catch (e: Exception) {
                    CrashReporter.setKey("MediaId", mediaId)
                    CrashReporter.setKey("MediaType", type.name)
                    CrashReporter.recordException(e)
                }
                openAppEventCache.setRadioId(mediaId)
            }
            MediaType.LIST -> openAppEventCache.setListId(mediaId)
            else -> {
                // Nothing
            }
        }
        // Applied to every type, including those that got no specific id above.
        openAppEventCache.setMediaId(mediaId)
        openAppEventCache.setMediaType(type)
        Logger.info("OpenAppEvent SET audioId || podcastId || radioId || listId: $mediaId")
        Logger.info("OpenAppEvent SET DestinationID: $type")
        return Either.Success(Unit)
    }
}

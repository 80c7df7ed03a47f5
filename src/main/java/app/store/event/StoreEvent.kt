/*
 * Carries an event type with the audio or download it concerns; Builder copies that item's id,
 * converted to Long, into audioId.
 */
package app.store.event

import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioDownload
import com.galtetro.app.model.GaltetroEventType
import com.galtetro.core.user.model.GaltetroPartialEvent

/**
 * An event of a given [GaltetroEventType] about an audio or a download
 */
data class StoreEvent(var type: GaltetroEventType,
                      var audioId: Long = 0,
                      var download: AudioDownload? = null,
                      val audio: Audio? = null,
                      var partialEvent: GaltetroPartialEvent? = null) {

    data class Builder(private var type: GaltetroEventType, private var partialEvent: GaltetroPartialEvent?) {
        constructor(type: GaltetroEventType): this(type, null)
        /**
         * Only forAudio passes partialEvent on; forDownload leaves partialEvent and audio null and
         * sets download instead.
         */
        fun forAudio(audio: Audio) = StoreEvent(type, audio.id.toLong(), audio = audio, partialEvent = partialEvent)
        fun forDownload(download: AudioDownload) = StoreEvent(type, download.id.toLong(), download = download)
    }

}

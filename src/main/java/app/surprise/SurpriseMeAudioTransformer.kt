/*
 * Turns a surprise-me audio entity into an AudioView tagged with the SurpriseMe analytics event
 * factory.
 */
package app.surprise

import com.galtetro.app.model.AudioView
import com.galtetro.app.model.SurpriseMeAudio
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import transformer.BaseTransformer

class SurpriseMeAudioTransformer: BaseTransformer<AudioView, SurpriseMeAudio>() {

    override fun transform(dataEntity: SurpriseMeAudio): AudioView {
        return AudioView(dataEntity.audio).apply {
            customFirebaseEventFactory = CustomFirebaseEventFactory.SurpriseMe

            // Keep the playback state of the item being replaced when it is the same audio
            currentData.firstOrNull { it.audio?.getId() == dataEntity.audio.getId() }?.let {
                if (it.audio?.getId() == dataEntity.audio.getId()) {
                    previousProgress = it.previousProgress
                    previousStatus = it.previousStatus
                    isSelected = it.isSelected
                }
            }
        }
    }
}

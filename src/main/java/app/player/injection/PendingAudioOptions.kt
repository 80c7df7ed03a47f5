/*
 * Fixed black-theme options with the pending-audio menu, reporting events through the
 * LLaterAudioList factory.
 */
package app.player.injection

import com.galtetro.app.R
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

class PendingAudioOptions constructor(): DefaultAudioOptions() {

    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.LLaterAudioList

    override val menuRes: Int
        get() = R.menu.multi_audio_options_pending_audio

}

/*
 * Themed options for all downloads; its fixed downloaded-audio menu replaces the dark mode menu
 * switch inherited from ThemedAudioOptions.
 */
package app.player.injection

import com.galtetro.app.R
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

class AllDownloadsAudioOptions constructor(): ThemedAudioOptions() {

    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.AllDownloads


    override val menuRes: Int
        get() = R.menu.multi_audio_options_downloaded_audio
}

/*
 * Themed colours and icon for latest downloads, with the downloaded-audio menu fixed regardless of
 * dark mode, and LatestDownloads events.
 */
package app.player.injection

import com.galtetro.app.R
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

class LatestDownloadsAudioOptions constructor(): ThemedAudioOptions() {

    override val eventFactory: CustomFirebaseEventFactory
        get() = CustomFirebaseEventFactory.LatestDownloads

    override val menuRes: Int
        get() = R.menu.multi_audio_options_downloaded_audio

}

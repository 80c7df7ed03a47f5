/*
 * Themed colours and icon with a fixed history menu and no event factory.
 */
package app.player.injection

import com.galtetro.app.R

class HistoryAudioOptions constructor(): ThemedAudioOptions() {

    override val menuRes: Int
        get() = R.menu.multi_audio_options_history_audio

}

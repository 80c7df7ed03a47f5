/*
 * Callback contract for playback commands: stopping, selecting a position, and playing an audio
 * with an optional screen.
 */
package app.player

import com.galtetro.app.model.Audio
import com.galtetro.app.model.Screen

interface PlayerActionListener {

    fun stopPlayback()

    fun selectPosition(position: Int)

    fun playAudio(audio: Audio, screen: Screen?)

    fun playAudioWithOption(audio: Audio, withOption: Boolean, screen: Screen?)
}

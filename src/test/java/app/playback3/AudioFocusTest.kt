package app.playback3

import android.media.AudioManager
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The player's audio focus: a call pauses it, a notification ducks it, regaining focus resumes it. */
@RunWith(RobolectricTestRunner::class)
class AudioFocusTest {

    private val events = mutableListOf<String>()
    private val handler = AudioFocusHandler(RuntimeEnvironment.getApplication(), object : AudioFocusListener {
        override fun onFocusLost(isTransientFocus: Boolean) { events += "lost duck=$isTransientFocus" }
        override fun onFocusGained() { events += "gained" }
    })

    @Test
    fun focusChangesReachThePlayerAsPauseDuckAndResume() {
        // Play audio (job): audio focus changes pause, duck and resume the player.
        assertTrue(handler.requestFocus())
        handler.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        handler.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        handler.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
        handler.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertEquals(listOf("lost duck=false", "gained", "lost duck=true", "lost duck=false"), events)
    }

    @Test
    fun unknownFocusValuesAreIgnored() {
        // Play audio (job), rule: an unknown focus value leaves the player alone.
        handler.onAudioFocusChange(0)
        assertEquals(emptyList<String>(), events)
    }
}

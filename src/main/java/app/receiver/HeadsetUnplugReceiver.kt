/*
 * Pauses playback when Android reports that audio is becoming noisy, such as a headset being
 * unplugged, but only while a player is active; an IllegalStateException from the pause call is
 * printed and swallowed.
 */
package app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import com.galtetro.app.player.Action
import com.galtetro.app.service.PlayerService

class HeadsetUnplugReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (PlayerService.hasActivePlayer() && AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.action)) {
            try {
                PlayerService.executeAction(context, Action.PAUSE)
            } catch (exception: IllegalStateException) {
                exception.printStackTrace()
            }
        }
    }
}

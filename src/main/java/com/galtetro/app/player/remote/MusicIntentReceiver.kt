/*
 * Turns media-button broadcasts into player commands. When PlayerService reports that it is
 * running and the intent is ACTION_MEDIA_BUTTON, the receiver takes the KeyEvent extra and keeps
 * only key-down events. It then maps the key code to an Action and forwards that action through
 * PlayerService.sendAction.
 */
package com.galtetro.app.player.remote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.KeyEvent

import com.galtetro.app.player.Action
import com.galtetro.app.service.PlayerService

class MusicIntentReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (PlayerService.isRunning() && intent.action == Intent.ACTION_MEDIA_BUTTON) {
            // A missing extras bundle or a value that is not a KeyEvent yields null, and the block
            // below is skipped.
            val event: KeyEvent? = intent.extras?.get(Intent.EXTRA_KEY_EVENT) as? KeyEvent?
            event?.let {
                // Only ACTION_DOWN passes, so one press and its matching key-up produce a single
                // action, not two.
                if (it.action != KeyEvent.ACTION_DOWN) return@let
                val action = when (it.keyCode) {
                    // The headset hook button is treated the same as the play/pause key.
                    KeyEvent.KEYCODE_HEADSETHOOK,
                    KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> Action.PLAY_PAUSE
                    KeyEvent.KEYCODE_MEDIA_STOP -> Action.STOP
                    KeyEvent.KEYCODE_MEDIA_NEXT -> Action.NEXT
                    KeyEvent.KEYCODE_MEDIA_PREVIOUS -> Action.PREVIOUS
                    KeyEvent.KEYCODE_MEDIA_PLAY ->  Action.PLAY
                    KeyEvent.KEYCODE_MEDIA_PAUSE -> Action.PAUSE
                    else -> null
                }
                // Unmapped key codes give null and send nothing.
                if (action != null) PlayerService.sendAction(context, action)
            }
        }
    }
}

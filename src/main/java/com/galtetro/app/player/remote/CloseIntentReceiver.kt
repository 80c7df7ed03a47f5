/*
 * Turns any broadcast it receives into a CLOSE command for PlayerService; the intent's contents
 * are ignored.
 */
package com.galtetro.app.player.remote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galtetro.app.player.Action
import com.galtetro.app.service.PlayerService

class CloseIntentReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        PlayerService.sendCommand(context, Action.CLOSE)
    }
}

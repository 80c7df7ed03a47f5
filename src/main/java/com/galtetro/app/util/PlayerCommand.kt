/*
 * Runnable that hands a stored action and value to a player's onCommand. If the player or the
 * action is null when run, it logs an error instead.
 */
package com.galtetro.app.util

import com.galtetro.app.player.Action
import com.galtetro.app.player.IPlayer
import logging.Logger

class PlayerCommand(var player: IPlayer<*>? = null, var action: Action? = null, var value: Any? = null): Runnable {

    override fun run() {
        Logger.debug("Player WorkerThread --- execute command " + "command: " + action + " value: " + value)
        // The fields are mutable, so they are checked at run time and not at construction.
        if (player != null && action != null) {
            player?.onCommand(action as Action, value)
        } else {
            Logger.error("Error some parameters are null")
        }
    }
}

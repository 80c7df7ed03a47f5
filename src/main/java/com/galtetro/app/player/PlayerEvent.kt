package com.galtetro.app.player

/**
 * The player's state for one track or radio ([id]), as the car-mode and player screens receive it
 * on the event bus and replay it from the player's current state. [state] may be missing.
 */
class PlayerEvent(val id: Long, val state: PlayerState?)

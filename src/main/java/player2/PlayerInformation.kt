/*
 * Immutable snapshot of playback progress, audio duration, promo status and player state.
 */
package player2

import com.galtetro.app.player.PlayerState

data class PlayerInformation(val progress: Int, val audioDuration: Int,
                             val isPromoPlaying: Boolean, val playerState: PlayerState)

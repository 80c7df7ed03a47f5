/*
 * Maps a cached audio to its stored play position, for use in Rx map calls.
 */
package app.audio.usecase

import com.galtetro.app.model.Audio

internal object CachedPlayPositionMapper : Function1<Audio, Int> {

    override fun invoke(cachedAudio: Audio): Int =
            cachedAudio.playPosition
}

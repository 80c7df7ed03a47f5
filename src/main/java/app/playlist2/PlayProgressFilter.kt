/*
 * Predicate that treats an audio as unplayed when its playProgress is at most 5.
 */
package app.playlist2

import com.galtetro.app.model.Audio

internal object PlayProgressFilter : (Audio) -> Boolean {
    override fun invoke(audio: Audio) = audio.playProgress <= 5
}

package app.audiolist

import com.activeandroid.Model
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaying
import converter.AudioConverter

/**
 * Converts a list of [AudioPlaying] into its [Audio]s.
 */
internal object AudioListMapper : (List<Model>) -> List<Audio> {
    /**
     * The cast holds because PlayingQuery only selects AudioPlaying rows.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(playings: List<Model>) = AudioConverter.convert(playings as List<AudioPlaying>)
}

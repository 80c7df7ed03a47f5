package converter

import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaying
import com.galtetro.app.model.AudioView

/** Conversions between the audio rows of a list and its audios. */
object AudioConverter {

    /** The audios of the playlist rows, in order; rows without an audio are left out. */
    @JvmStatic
    fun convert(playings: List<AudioPlaying>): List<Audio> = toAudios(playings)

    @JvmStatic
    fun toAudios(playings: List<AudioPlaying?>?): List<Audio> = playings.orEmpty().mapNotNull { it?.audio }

    /** One list row per audio, in order. */
    @JvmStatic
    fun toAudioViews(audios: List<Audio>): MutableList<AudioView> = audios.mapTo(mutableListOf()) { AudioView(it) }
}

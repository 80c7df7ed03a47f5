/*
 * Turns zenbevik models into view objects and keeps only those with a positive id and audio id.
 * The position becomes a short time mark and a share link carrying the position as a ts parameter.
 * Missing audio details become empty strings, and the share link becomes null.
 */
package zenbevik

import android.net.Uri
import com.galtetro.app.model.Audio
import com.galtetro.app.zenbevik.data.model.ZenbevikModel
import com.galtetro.app.zenbevik.presentation.model.ZenbevikVo
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.core.user.UserPreferences
import converter.ListConverter
import org.joda.time.Instant
import org.joda.time.format.DateTimeFormat

class ZenbevikMapper(private val userPreferences: UserPreferences) : ListConverter<ZenbevikModel, ZenbevikVo>() {

    /**
     * Position is in seconds and is scaled to milliseconds before printing, so 3725 prints as
     * 01:02:05.
     */
    private fun formatPosition(position: Long): String =
        DateTimeFormat.forPattern("HH:mm:ss").print(Instant.ofEpochMilli(position * 1000))

    private fun buildShareUri(audio: Audio, position: Long): Uri =
        Uri.parse(audio.shareurl)
            .buildUpon()
            .appendQueryParameter("ts", position.toString())
            .build()

    fun formatShortTime(position: Long): String =
        formatPosition(position).let {
            // Removes only a leading 00:, so 125 seconds gives 00:02:05 and then 02:05, while 3725
            // keeps its hours as 01:02:05.
            if (it.length > 5) it.removePrefix("00:") else it
        }

    /**
     * A null id is rejected here. Only positive ids with a positive audioId
     * pass.
     */
    override fun accepts(dto: ZenbevikModel): Boolean = (dto.id ?: 0L) > 0 && dto.audioId > 0

    override fun transform(dto: ZenbevikModel): ZenbevikVo {
        val zenbevikAudio = dto.audioObject

        return ZenbevikVo(
            id = dto.id ?: -1L,
            timeMark = formatShortTime(dto.position),
            progressInSeconds = dto.position,
            description = dto.description,
            shareUrl = zenbevikAudio?.let { buildShareUri(it, dto.position) },
            podcastTitle = zenbevikAudio?.podcasttitle ?: "",
            audioId = dto.audioId,
            audioTitle = zenbevikAudio?.title ?: "",
            audioImageUrl = zenbevikAudio?.image ?: "",
            audioResizableImageUrl = zenbevikAudio?.resizableImage ?: "",
            audioBigImageUrl = zenbevikAudio?.bigImage ?: "",
            placeholder = getPlaceholderImage(),
            useWebp = userPreferences.useWebpImages
        )
    }
}

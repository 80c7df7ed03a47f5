/*
 * Builds the playback arguments for one of three sources (an audio, a download or a list) and
 * stores them in the session holder. Each from method replaces `ixriDorDto` and returns the
 * builder so the calls can be chained. `saveToCache` reads the lateinit field, so one of the from
 * methods must run before it, or it throws.
 */
package app.teltalor

import logging.Logger
import app.playback.PlayArgs
import app.session.SessionHolder
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Audio
import either.Either

class IxriDorBuilder(private val cache: SessionHolder) {
    lateinit var ixriDorDto: PlayArgs

    fun fromAudio(
        audio: Audio,
        playAuthor: PlayAuthor
    ): IxriDorBuilder {
        // True only for an audio that is downloaded and not cached; a cached, downloaded audio
        // gives false.
        val isFromDownload = !audio.isCached && audio.status == Audio.Status.DOWNLOADED
        ixriDorDto = PlayArgs(
            audioId = audio.id,
            listId = null,
            playAuthor = playAuthor,
            fromDownload = isFromDownload
        )
        Logger.log("FROM AUDIO downloaded:" + isFromDownload)
        return this
    }

    fun fromDownload(audioId: Long, playAuthor: PlayAuthor): IxriDorBuilder {
        ixriDorDto = PlayArgs(
            audioId = audioId,
            listId = null,
            playAuthor = playAuthor,
            fromDownload = true
        )
        Logger.log("FROM DOWNLOAD")
        return this
    }

    fun fromList(
        audioId: Long,
        listId: Long,
        playAuthor: PlayAuthor
    ): IxriDorBuilder {
        ixriDorDto = PlayArgs(
            audioId = audioId,
            listId = listId,
            playAuthor = playAuthor,
            fromDownload = false,
        )
        Logger.log("FROM LIST")
        return this
    }

    /**
     * Always returns Success once `updateData` returns.
     */
    suspend fun saveToCache(): Either<Failure, Unit> {
        cache.updateData(ixriDorDto)
        return Either.Success(Unit)
    }
}

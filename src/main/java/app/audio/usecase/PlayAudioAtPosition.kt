/*
 * Moves playback of one audio to a position. It loads the audio from local storage, sets its
 * position and progress, pushes it to the play queue, saves it, and then seeks the player. The
 * steps are chained with flatMap on Either, and a missing audio yields Failure.Unavailable.
 */
package app.audio.usecase

import app.audio.repository2.AudioLocalSource
import app.playback3.PlayerManager
import app.playqueue.PlayQueueManager
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Audio
import either.Either
import either.flatMap

class PlayAudioAtPosition(private val disk: AudioLocalSource,
                          private val playList: PlayQueueManager,
                          private val playerManager: PlayerManager) {

    private fun loadAndPlay(audioId: Long, position: Long): Either<Failure, Audio> {
        return disk.getAudio(audioId).flatMap { audio ->
            if (audio != null) {
                audio.apply {
                    // A Long position above Int.MAX_VALUE wraps when it is narrowed here.
                    this.playPosition = position.toInt()
                    this.playProgress = this.calculatePlayProgress()
                }.also {
                    playList.updatePlayback(audio)
                    disk.save(audio)
                }.let { Either.Success(it) }
            } else {
                Either.Error(Failure.Unavailable)
            }
        }
    }

    private fun playAudio(audio: Audio): Either<Failure, Unit> {
        // This seeks to the Int value stored by loadAndPlay, not to the raw Long argument.
        playerManager.seekTo(audio.playPosition)
        return Either.Success(Unit)
    }

    suspend fun playAtPosition(audioId: Long, position: Long): Either<Failure, Unit> {
        return loadAndPlay(audioId, position).flatMap { audio ->
            playAudio(audio)
        }
    }
}

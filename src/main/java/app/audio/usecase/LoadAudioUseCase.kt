/*
 * Moves an audio to a new play position and then starts or updates its playback. invoke first
 * loads the audio from local storage, writes the position and its derived progress, pushes it to
 * the play queue and saves it. playAudio runs only if that step succeeds and decides how the queue
 * and player respond. A missing audio yields an Unavailable failure.
 */
package app.audio.usecase

import android.content.Context
import app.audio.repository2.AudioLocalSource
import app.teltalor.IxriDorBuilder
import app.playback3.PlayerManager
import app.playqueue.PlayQueueManager
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Audio
import com.galtetro.core.user.UserPreferences
import either.Either
import either.flatMap
import either.flatMapSuspend

class LoadAudioUseCase internal constructor(
        private val disk: AudioLocalSource,
        private val playList: PlayQueueManager,
        private val playerManager: PlayerManager,
        private val updateIxriDor: IxriDorBuilder,
        private val userPreferences: UserPreferences,
        private val context: Context
) {

    suspend operator fun invoke(audioId: Long, position: Long, play: Boolean = true): Either<Failure, Unit> =
            loadAudio(audioId, position)
                    .flatMapSuspend { audio -> playAudio(audio, play) }

    private fun loadAudio(audioId: Long, position: Long): Either<Failure, Audio> {
        return disk.getAudio(audioId).flatMap {
            if (it != null) {
                // The Long position is narrowed to Int before progress is derived from it.
                it.playPosition = position.toInt()
                it.playProgress = it.calculatePlayProgress()
                playList.updatePlayback(it)
                disk.save(it)
                Either.Success(it)
            } else {
                Either.Error(Failure.Unavailable)
            }
        }
    }

    private suspend fun playAudio(audio: Audio, play: Boolean): Either<Failure, Unit> {
        audio.playAuthor = PlayAuthor.USER_MANUAL
        // If this audio is already the current one, it is only seeked and then paused or resumed.
        // Any other audio is queued to play next.
        if (audio.id == playList.currentAudioOrNull()?.id) {
            playerManager.seekTo(audio.playPosition)
            if (!play) {
                playerManager.pause()
            } else {
                playList.playAudio(audio)
            }
        } else {
            playList.playAudioNext(audio)
            if (play) {
                playList.playAudio(audio)
                // An auto queue is built from the audio and saved to cache only when the audio is
                // started and both preference checks pass.
                if (userPreferences.isNewIxriDorAbTest && userPreferences.isIxriDorEnabled(context)) {
                    applyAutoQueue(audio)
                }
            }
        }

        return Either.Success(Unit)
    }

    private suspend fun applyAutoQueue(audio: Audio) {
        updateIxriDor.fromAudio(
                audio = audio,
                playAuthor = PlayAuthor.AUTO_QUEUE
        ).saveToCache()
    }
}

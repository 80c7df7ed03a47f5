/*
 * Stores a new play position for one audio. It loads the audio locally, sets the position and
 * recomputed progress, updates the play queue singleton obtained from the context, saves the
 * audio, and returns it. A missing audio yields Failure.Unavailable and nothing is written. Unlike
 * PlayAudioAtPosition, it does not seek the player.
 */
package app.audio.usecase

import android.content.Context
import app.audio.repository2.AudioLocalSource
import app.playqueue.PlayQueueManager
import app.presenter2.CoroutineUseCase
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Audio
import either.Either
import either.flatMap

class SaveAudioPosition(val context: Context,
                        val disk: AudioLocalSource) : CoroutineUseCase<Audio, SaveAudioPosition.Params>() {

    override suspend fun doWork(params: Params) =
            disk.getAudio(params.audioId).flatMap { audio ->
                if (audio != null) {
                    audio.apply {
                        this.playPosition = params.position.toInt()
                        this.playProgress = this.calculatePlayProgress()
                    }.also {
                        PlayQueueManager.getInstance(context).updatePlayback(audio)
                        disk.save(audio)
                    }.let { Either.Success(it) }
                } else {
                    Either.Error(Failure.Unavailable)
                }
            }

    data class Params(val audioId: Long, val position: Long)
}

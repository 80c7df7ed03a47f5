/*
 * Removes a list of audios from the pending set through AudioRepository and emits the repository's
 * Response.
 */
package app.playlist2

import app.audio.repository2.AudioRepository
import app.presenter2.SingleUseCase
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Response
import io.reactivex.Single
import javax.inject.Inject

class AudiosSubmitUseCase : SingleUseCase<Response>() {

    @Inject
    lateinit var mRepository: AudioRepository

    private var audios: List<Audio>? = null

    override fun createSource(): Single<Response> {
        // A null list, including when withAudios was never called, yields an IllegalStateException
        // error instead of a repository call.
        return if (audios != null) mRepository.removeAudioFromPending(audios!!) else Single.error(IllegalStateException("No audios"))
    }

    fun withAudios(audios: List<Audio>?): AudiosSubmitUseCase {
        this.audios = audios
        return this
    }
}

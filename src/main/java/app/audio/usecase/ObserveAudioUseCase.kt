/*
 * Streams updates of one audio from the repository as an RxJava 1 Observable; set the id with
 * setAudioId before createObservable runs, or id 0 is observed.
 */
package app.audio.usecase

import app.audio.repository2.AudioRepository
import app.presenter2.RxPresenter
import com.galtetro.app.model.Audio
import rx.Observable
import javax.inject.Inject

class ObserveAudioUseCase : RxPresenter<Audio>() {

    override fun createObservable(): Observable<Audio> {
        return repository.observeAudio(audioId)
    }

    private var audioId: Long = 0
    @Inject lateinit var repository: AudioRepository

    fun setAudioId(audioId: Long): ObserveAudioUseCase {
        this.audioId = audioId
        return this
    }
}

/*
 * Streams progress values for one audio from the repository as an RxJava 1 Observable; call
 * setAudioId before createObservable, or id 0 is observed.
 */
package app.audio.usecase

import app.audio.repository2.AudioRepository
import app.presenter2.RxPresenter
import rx.Observable
import javax.inject.Inject

class GetAudioPositionUseCase : RxPresenter<Int>() {

    override fun createObservable(): Observable<Int> {
        return mRepository.observeProgress(audioId)
    }

    private var audioId: Long = 0
    @Inject lateinit var mRepository: AudioRepository

    fun setAudioId(audioId: Long): GetAudioPositionUseCase {
        this.audioId = audioId
        return this
    }
}

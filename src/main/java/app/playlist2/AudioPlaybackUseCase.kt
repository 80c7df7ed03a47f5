/*
 * Starts a download for each selected audio and reports only completion to the presenter. Callers
 * first set the list and the unplayed flag via withAudiosAndFilter, since both list getters read
 * mAudios!! and throw if it was never set. createObservable then takes either every audio or only
 * those passing PlayProgressFilter, and hands each one to DownloadController.
 */
package app.playlist2

import android.content.Context
import app.download3.DownloadController
import app.presenter2.RxPresenter
import com.galtetro.app.model.Audio
import javax.inject.Inject
import rx.Observable

class AudioPlaybackUseCase : RxPresenter<Void>() {

    @Inject
    lateinit var mContext: Context

    private var mAudios: List<Audio>? = null
    private var onlyUnplayed: Boolean = false

    override fun createObservable(): Observable<Void> {
        val action: (Audio) -> Unit = { audio -> DownloadController.downloadAudio(mContext, audio) }
        // The stream emits no items, because toCompletable drops each audio after its download
        // call, so subscribers see only completion or an error.
        val completable = Observable.from(getAudiosToPlay())
                .doOnNext { action(it) }
                .toCompletable()
        return completable.toObservable()
    }

    private fun getAllAudios() = Observable.from(mAudios!!)
            .toList()
            .toBlocking()
            .single()

    /**
     * Keeps audios whose playProgress is 5 or less, so an audio at 6 is left out.
     */
    private fun getUnplayedAudios() =
            Observable.from(mAudios!!)
                    .filter(PlayProgressFilter)
                    .toList()
                    .toBlocking()
                    .single()

    fun getAudiosToPlay() =
            if (onlyUnplayed) getUnplayedAudios() else getAllAudios()

    fun withAudiosAndFilter(audios: List<Audio>, onlyUnplayed: Boolean): AudioPlaybackUseCase {
        this.mAudios = audios
        this.onlyUnplayed = onlyUnplayed
        return this
    }
}

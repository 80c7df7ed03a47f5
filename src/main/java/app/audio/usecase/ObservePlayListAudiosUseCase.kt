/*
 * Takes only the first list from the play queue's flowable as a Single, and emits an empty list if
 * the flowable completes without items.
 */
package app.audio.usecase

import app.playqueue.PlayQueueManager
import app.presenter2.SingleUseCase
import com.galtetro.app.model.Audio
import io.reactivex.Single

class ObservePlayListAudiosUseCase(
    private val playList: PlayQueueManager
) : SingleUseCase<List<Audio>>() {

    override fun createSource(): Single<List<Audio>> {
        return playList.audioListFlowable().first(emptyList())
    }
}

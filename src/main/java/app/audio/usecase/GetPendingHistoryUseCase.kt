/*
 * Passes the repository's pending-history Maybe through unchanged, with the repository supplied by
 * the constructor.
 */
package app.audio.usecase

import app.audio.repository2.AudioRepository
import app.presenter2.MaybeUseCase
import com.galtetro.app.model.WriteInHistoryPending
import io.reactivex.Maybe

class GetPendingHistoryUseCase(private val repository: AudioRepository) : MaybeUseCase<WriteInHistoryPending>() {

    override fun createSource(): Maybe<WriteInHistoryPending> {
        return repository.getPendingHistory()
    }
}

/*
 * Use case whose Completable clears the stored tracking events through the repository.
 */
package app.usecase3

import app.presenter2.UseCase
import app.tracking.DynamicTrackingRepository
import io.reactivex.Completable

class CompletableUseCase(private val repository: DynamicTrackingRepository) : UseCase() {

    override fun createCompletable(): Completable {
        return repository.clearTrackingEvents()
    }
}

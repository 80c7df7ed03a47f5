/*
 * Calls resetSearchCount on the start-search tracker, rather than reset, and returns Success with
 * no Failure path.
 */
package analytics2

import app.analytics4.StartSearchEventTracker
import app.presenter2.SuspendUseCase
import com.galtetro.app.core.exception.Failure
import either.Either

class ClearEventCacheUseCase(private val cache: StartSearchEventTracker) : SuspendUseCase<Unit> {

    override suspend fun execute(): Either<Failure, Unit> {
        cache.resetSearchCount()
        return Either.Success(Unit)
    }

}

/*
 * A contract for a suspending action that yields Failure or Unit.
 */
package app.presenter2

import com.galtetro.app.core.exception.Failure
import either.Either

interface SuspendUseCase<out T> {
    suspend fun execute(): Either<Failure, Unit>
}

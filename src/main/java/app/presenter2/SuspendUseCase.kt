package app.presenter2

import com.galtetro.app.core.exception.Failure
import either.Either

/**
 * Takes no input; failures come back as Failure in the Either.
 */
interface SuspendUseCase {
    suspend operator fun invoke(): Either<Failure, Unit>
}

/*
 * Calls markRejected on the injected PresentOfferEvent, then reports Unit as success whatever that
 * call returns.
 */
package app.premium.domain

import app.analytics4.PresentOfferEvent
import com.galtetro.app.core.exception.Failure
import app.presenter2.ScopedUseCase
import either.Either

class ClearCacheUseCase(
    private val cache: PresentOfferEvent
) : ScopedUseCase<Unit>() {

    override suspend fun run(): Either<Failure, Unit> =
        cache.markRejected().let {
            Either.Success(Unit)
        }
}

package amplitude

import app.analytics4.PresentOfferEvent
import app.presenter2.ScopedUseCase
import com.galtetro.app.core.exception.Failure
import either.Either

/**
 * Written for this build (the class was missing): starts the purchase screen's Amplitude events
 * (PremiumPlusViewModel, on first load and after a purchase flow): the shared present-offer event
 * starts timing now, so its elapsed time counts from the screen.
 */
class InitAmplitudePurchaseEventsUseCase(
    private val presentOfferEvent: PresentOfferEvent
) : ScopedUseCase<Unit>() {

    override suspend fun run(): Either<Failure, Unit> {
        presentOfferEvent.getEvent().startElapsedTime = System.currentTimeMillis()
        return Either.Success(Unit)
    }
}

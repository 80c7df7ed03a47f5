package app.analytics4

import app.amplitude.events2.BeginCheckoutEvent

/**
 * Written for this build (the class was missing): hands MakePurchaseUseCase the begin-checkout
 * event of a purchase attempt, a new one each time, so no field of an earlier attempt is sent again.
 */
class CacheService {

    val event: BeginCheckoutEvent
        get() = BeginCheckoutEvent()
}

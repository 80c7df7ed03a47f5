/*
 * Asks the subscription repository to cancel a product and maps the response to a result. A
 * repository failure passes through unchanged, and a response that was already cancelled or cannot
 * be cancelled becomes a failure.
 */
package app.usecase

import android.content.Context
import app.presenter2.CoroutineUseCase
import com.galtetro.app.R
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.purchases.CancelResponse
import either.Either
import either.flatMap
import app.context.inject.SubscriptionRepository

/**
 * Cancels the subscription of the given product
 *
 */

class CancelSubscriptionUseCase(val context: Context,
                                private val cloud: SubscriptionRepository) : CoroutineUseCase<Unit, CancelSubscriptionUseCase.Params>() {

    /**
     * The already-cancelled check runs first, so a response flagged both already cancelled and not
     * cancellable yields Expired, with the expiration date formatted by a string resource pattern.
     */
    override suspend fun doWork(params: CancelSubscriptionUseCase.Params): Either<Failure, Unit> =
            cloud.cancel(params.productNumber).flatMap { it: CancelResponse ->
                if (it.alreadyCancelled) {
                    val expirationDate = it.getExpirationDate(context.getString(R.string.premium_expiration_format))
                    Either.Error(Failure.Expired(expirationDate))
                } else if (!it.canCancel) {
                    Either.Error(Failure.Generic())
                } else {
                    Either.Success(Unit)
                }
            }

    data class Params(val productNumber: Int)
}

/*
 * Clears the subscription repository's cache and returns its result as is.
 */
package app.usecase

import android.content.Context
import app.presenter2.CoroutineUseCase
import com.galtetro.app.core.exception.Failure
import either.Either
import app.context.inject.SubscriptionRepository

class CloudSyncUseCase(private val context: Context,
                       private val cloud: SubscriptionRepository) : CoroutineUseCase<Unit, CloudSyncUseCase.Params>() {

    /**
     * The params are ignored, and any failure from clearCache goes straight to the caller.
     */
    override suspend fun doWork(params: CloudSyncUseCase.Params): Either<Failure, Unit> =
            cloud.clearCache()

    data class Params(private val unit: Unit? = null)
}

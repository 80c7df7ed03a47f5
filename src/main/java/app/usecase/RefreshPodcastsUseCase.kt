/*
 * Copies all podcasts from the cloud repository into the disk repository.
 */
package app.usecase

import android.content.Context
import app.presenter2.CoroutineUseCase
import com.galtetro.app.core.exception.Failure
import either.Either
import either.flatMap
import app.context.inject.SubscriptionRepository

/**
 * Refresh local podcasts from cloud
 *
 */

class RefreshPodcastsUseCase(private val context: Context,
                             private val cloud: SubscriptionRepository,
                             val disk: SubscriptionRepository) : CoroutineUseCase<Unit, RefreshPodcastsUseCase.Params>() {

    /**
     * The disk save runs only if the cloud read succeeds, so a cloud failure leaves local data
     * untouched and is returned as is.
     */
    override suspend fun doWork(params: RefreshPodcastsUseCase.Params): Either<Failure, Unit> =
            cloud.getAll().flatMap { disk.savePodcasts(params.clearOldData, it) }

    /**
     * Old data is cleared by default unless the caller passes false.
     */
    data class Params(val clearOldData: Boolean = true)
}

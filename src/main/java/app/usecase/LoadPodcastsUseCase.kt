/*
 * Reads every podcast from the given repository and returns that result unchanged.
 */
package app.usecase

import app.presenter2.CoroutineUseCase
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Podcast
import either.Either
import app.context.inject.SubscriptionRepository

/**
 * Load local podcasts
 *
 */

class LoadPodcastsUseCase(
        private val disk: SubscriptionRepository) : CoroutineUseCase<List<Podcast>, LoadPodcastsUseCase.Params>() {

    /**
     * The params carry nothing and are not read, so every call performs the same read.
     */
    override suspend fun doWork(params: Params): Either<Failure, List<Podcast>> {
        return disk.getAll()
    }

    data class Params(private val unit: Unit? = Unit)
}

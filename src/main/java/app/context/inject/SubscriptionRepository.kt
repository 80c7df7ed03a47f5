/*
 * Defines a podcast subscription repository with two implementations, one backed by the local
 * TopPodcastStore and one by PodcastPlusService. Each implements only part of the interface.
 * Unsupported methods throw Failure.RepositoryMethodNotFound instead of returning a Failure value,
 * so callers must choose the implementation that suits the operation.
 */
package app.context.inject

import android.content.Context
import app.connectivity.ConnectivityChecker
import app.di.singleton.TopPodcastStore
import app.di.user.PodcastPlusService
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.purchases.CancelResponse
import com.galtetro.core.user.UserPreferences
import either.Either
import either.map

interface SubscriptionRepository {

  fun getAll(): Either<Failure, List<Podcast>>

  fun cancel(id: Int): Either<Failure, CancelResponse>

  fun clearCache(): Either<Failure, Unit>

  fun savePodcasts(replace: Boolean, data: List<Podcast>): Either<Failure, Unit>

  /**
   * Reads and writes go through Either.safeCall against TopPodcastStore.
   */
  class CacheSubscriptionRepository(
    private val context: Context,
    val cache: TopPodcastStore
  ) : SubscriptionRepository {

    override fun getAll(): Either<Failure, List<Podcast>> = Either.safeCall { cache.loadTopPodcasts() }

    // Throws instead of returning a Failure, so a caller that only checks the Either result never
    // sees this case.
    override fun cancel(id: Int): Either<Failure, CancelResponse> = throw Failure.RepositoryMethodNotFound

    override fun clearCache(): Either<Failure, Unit> = throw Failure.RepositoryMethodNotFound

    override fun savePodcasts(replace: Boolean, data: List<Podcast>): Either<Failure, Unit> =
      Either.safeCall { cache.saveTopPodcasts(replace, data) }
  }

  class ServiceSubscriptionRepository(
    private val context: Context,
    private val service: PodcastPlusService,
    private val userPreferences: UserPreferences,
    private val networkHandler: ConnectivityChecker
  ) : SubscriptionRepository {

    /**
     * fromApiWithDefault is given an empty list as the error value.
     */
    override fun getAll(): Either<Failure, List<Podcast>> = Either.fromApiWithDefault(
      networkHandler = networkHandler,
      call = service.fetchTopPodcastPlus(),
      errorValue = emptyList()
    )

    override fun cancel(id: Int): Either<Failure, CancelResponse> = Either.fromApi(
      networkHandler = networkHandler,
      call = service.checkCurrentCancelContract(id)
    )

    /**
     * Cancels the current contract through the service and drops the response with map, leaving
     * Unit.
     */
    override fun clearCache(): Either<Failure, Unit> =
      Either.fromApi(networkHandler = networkHandler, call = service.cancelCurrentContract()).map { }

    /**
     * This implementation cannot save, so saving has to use CacheSubscriptionRepository.
     */
    override fun savePodcasts(replace: Boolean, data: List<Podcast>): Either<Failure, Unit> =
      throw Failure.RepositoryMethodNotFound
  }
}

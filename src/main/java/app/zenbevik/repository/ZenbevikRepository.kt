/*
 * Contract for fetching, saving, updating, deleting and observing ZenbevikModel records. One-shot
 * operations return Either, with a Failure on the left, instead of throwing. The two observe
 * methods return RxJava Flowables and declare RepositoryMethodNotFound.
 */
package app.zenbevik.repository

import com.galtetro.app.core.exception.Failure
import com.galtetro.app.zenbevik.data.model.ZenbevikModel
import either.Either
import io.reactivex.Flowable

interface ZenbevikRepository {
  fun findById(id: Long): Either<Failure, ZenbevikModel>

  suspend fun fetchPodmarks(userId: Long): Either<Failure, List<ZenbevikModel>>

  suspend fun saveZenbevik(zenbevik: ZenbevikModel): Either<Failure, ZenbevikModel>

  suspend fun saveAllPodmarks(podmarks: List<ZenbevikModel>): Either<Failure, Unit>

  @Throws(Failure.RepositoryMethodNotFound::class)
  fun observePodmarks(): Flowable<List<ZenbevikModel>>

  /**
   * page is nullable and is paired with pageSize for paged fetches; the search variant adds a
   * query string.
   */
  suspend fun fetchZenbevikPage(page: Int?, pageSize: Int): Either<Failure, List<ZenbevikModel>>

  suspend fun updateZenbevik(zenbevik: ZenbevikModel): Either<Failure, ZenbevikModel>

  suspend fun deleteZenbevik(zenbevik: ZenbevikModel): Either<Failure, ZenbevikModel>

  @Throws(Failure.RepositoryMethodNotFound::class)
  fun observePodmarksByPodcast(podcastId: Long): Flowable<List<ZenbevikModel>>

  suspend fun fetchZenbevikSearchPage(
    query: String,
    page: Int?,
    pageSize: Int
  ): Either<Failure, List<ZenbevikModel>>
}

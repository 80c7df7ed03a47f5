/*
 * Serves the repository's network-side operations by handing each service call, together with the
 * connectivity checker, to Either.request, which produces the Either of Failure or result returned
 * to callers. No state is kept beyond the two constructor dependencies, and the calls may be made
 * in any order. Lookup by id, bulk saving and the observe streams are not served here.
 */
package app.zenbevik.datasource

import com.galtetro.app.core.exception.Failure
import com.galtetro.app.zenbevik.data.model.ZenbevikModel
import app.connectivity.ConnectivityChecker
import either.Either
import either.map
import io.reactivex.Flowable
import app.zenbevik.data.ZenbevikRepository as PodmarkService
import app.zenbevik.repository.ZenbevikRepository as PodmarkRepository

class ZenbevikCloudDataSource constructor(
    private val networkHandler: ConnectivityChecker,
    val service: PodmarkService
) : PodmarkRepository {
    
    override suspend fun fetchPodmarks(audioId: Long): Either<Failure, List<ZenbevikModel>> {
        return Either.request(networkHandler) { service.getAudioPodmarks(audioId) }
    }

    override suspend fun saveZenbevik(model: ZenbevikModel): Either<Failure, ZenbevikModel> {
        return Either.request(networkHandler) { service.createJallaro(model) }
    }

    /**
     * The nullable page goes to the service unchanged, so any handling of a null page lies with
     * the service.
     */
    override suspend fun fetchZenbevikPage(page: Int?, size: Int): Either<Failure, List<ZenbevikModel>> {
        return Either.request(networkHandler) { service.getAllPodmarks2(page, size) }
    }

    override suspend fun deleteZenbevik(model: ZenbevikModel): Either<Failure, ZenbevikModel> {
        // On success the result becomes the caller's own model, whatever the service returned; a
        // Failure passes through map untouched.
        return Either.request(networkHandler) { service.deleteZenbevik(model) }
            .map { model }
    }
    
    override suspend fun updateZenbevik(model: ZenbevikModel): Either<Failure, ZenbevikModel> {
        return Either.request(networkHandler) { service.updateZenbevik(model) }
    }
    
    override suspend fun fetchZenbevikSearchPage(query: String, page: Int?, size: Int): Either<Failure, List<ZenbevikModel>> {
        return Either.request(networkHandler) { service.searchPodmarks2(query, page, size) }
    }
    
    /**
     * This throws instead of returning a Left, so callers must catch
     * Failure.RepositoryMethodNotFound themselves; the Either result never carries it.
     */
    override fun findById(id: Long): Either<Failure, ZenbevikModel> = throw Failure.RepositoryMethodNotFound

    override suspend fun saveAllPodmarks(podmarks: List<ZenbevikModel>): Either<Failure, Unit> = throw Failure.RepositoryMethodNotFound

    @Throws(Failure.RepositoryMethodNotFound::class)
    override fun observePodmarks(): Flowable<List<ZenbevikModel>> = throw Failure.RepositoryMethodNotFound

    @Throws(Failure.RepositoryMethodNotFound::class)
    override fun observePodmarksByPodcast(podcastId: Long): Flowable<List<ZenbevikModel>> = throw Failure.RepositoryMethodNotFound

}

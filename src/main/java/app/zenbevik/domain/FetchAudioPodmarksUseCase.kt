/*
 * Loads the podmarks of a zenbevik, trying the cloud first and falling back to the local cache.
 * Podmarks fetched from the cloud are saved to the cache. When the cloud fails, cached podmarks
 * are returned if there are any, otherwise the cloud failure is returned.
 */
package app.zenbevik.domain

import com.galtetro.app.core.exception.Failure
import com.galtetro.app.zenbevik.data.model.ZenbevikModel
import app.zenbevik.repository.ZenbevikRepository
import either.Either
import either.getOrNull
import either.suspendOnSuccess

class FetchAudioPodmarksUseCase(private val cloudDataSource: ZenbevikRepository, private val cacheDataSource: ZenbevikRepository) {

    suspend operator fun invoke(zenbevikId: Long): Either<Failure, List<ZenbevikModel>> {
        val podmarks = getCloudAndSave(zenbevikId)
        return when (podmarks) {
            is Either.Success -> Either.Success(podmarks.value)
            is Either.Error -> cacheDataSource
                    .fetchPodmarks(zenbevikId)
                    .getOrNull()
                    ?.let { localPodmarks ->
                        if (localPodmarks.isEmpty()) {
                            // An empty cache counts as having no data, so the caller gets the
                            // cloud failure rather than an empty success.
                            Either.Error(podmarks.value)
                        } else Either.Success(localPodmarks)
                    } ?: Either.Error(podmarks.value)
        }
    }

    /**
     * The cache is written only through suspendOnSuccess, so a cloud error leaves the cache as it
     * was and goes on to the fallback in invoke.
     */
    private suspend fun getCloudAndSave(zenbevikId: Long) =
            cloudDataSource
                    .fetchPodmarks(zenbevikId)
                    .suspendOnSuccess {
                        cacheDataSource.saveAllPodmarks(it)
                    }

}

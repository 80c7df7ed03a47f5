/*
 * Implements the zenbevik repository on a local cache and wraps each cache call in
 * Either.catching, so exceptions come back as Failure values. Both observe methods use
 * listenZenbevikChanges: each debounced table change triggers a fresh cache read. Subscribers
 * therefore get the full current list on every change, not a diff.
 */
package app.zenbevik.datasource

import android.content.res.Resources
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Audio
import com.galtetro.app.zenbevik.data.model.ZenbevikModel
import com.galtetro.app.util.observeTables
import either.Either
import either.getOrThrow
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * Cache-backed data source for Zenbevik element domain.
 */
class ZenbevikRepository(val cache: app.di.android.ZenbevikRepository) : app.zenbevik.repository.ZenbevikRepository {

    override fun observePodmarks(): Flowable<List<ZenbevikModel>> =
        listenZenbevikChanges().flatMapSingle {
            // fromCallable delays the read until each change arrives. getOrThrow turns a failure
            // into a stream error, which flatMapSingle passes on and which ends the Flowable.
            Single.fromCallable {
                Either.catching { cache.loadAll() }.getOrThrow()
            }
        }

    /**
     * podcastId and page are ignored, so every call returns the whole cache and page 2 is the same
     * as page 1.
     */
    override suspend fun fetchZenbevikPage(podcastId: Int?, page: Int): Either<Failure, List<ZenbevikModel>> =
        Either.catching { cache.loadAll() }

    override suspend fun fetchPodmarks(audioId: Long): Either<Failure, List<ZenbevikModel>> =
        Either.catching { cache.loadByAudio(audioId) }

    /**
     * Throws directly instead of returning a Left, so callers get an exception and not a Failure
     * value.
     */
    override suspend fun fetchZenbevikSearchPage(query: String, podcastId: Int?, page: Int): Either<Failure, List<ZenbevikModel>> =
        throw Failure.RepositoryMethodNotFound

    /**
     * A null from the cache becomes a NotFoundException, which catching turns into a failure.
     */
    override fun findById(id: Long): Either<Failure, ZenbevikModel> =
        Either.catching { cache.loadZenbevik(id) ?: throw Resources.NotFoundException() }

    /**
     * Returns the zenbevik that was passed in, not a value read back from the cache.
     */
    override suspend fun saveZenbevik(zenbevik: ZenbevikModel): Either<Failure, ZenbevikModel> =
        Either.catching { cache.save(zenbevik).let { zenbevik } }

    /**
     * Uses the same save call as saveZenbevik, so update and insert are not told apart here.
     */
    override suspend fun updateZenbevik(zenbevik: ZenbevikModel): Either<Failure, ZenbevikModel> =
        Either.catching { cache.save(zenbevik).let { zenbevik } }

    override suspend fun deleteZenbevik(zenbevik: ZenbevikModel): Either<Failure, ZenbevikModel> =
        Either.catching { cache.delete(zenbevik).let { zenbevik } }

    override suspend fun saveAllPodmarks(podmarks: List<ZenbevikModel>) =
        Either.catching { cache.saveAll(podmarks) }

    /**
     * On each change, reloads only the entries for the given audio id.
     */
    override fun observePodmarksByPodcast(audioId: Long): Flowable<List<ZenbevikModel>> =
        listenZenbevikChanges().flatMapSingle {
            Single.fromCallable {
                Either.catching { cache.loadByAudio(audioId) }.getOrThrow()
            }
        }

    /**
     * Changes to either the zenbevik or audio tables trigger a reload; the 300 ms debounce
     * collapses a burst of writes into one emission.
     */
    private fun listenZenbevikChanges(): Flowable<Boolean> =
            observeTables(ZenbevikModel::class, Audio::class)
                    .debounce(300, TimeUnit.MILLISECONDS)
}

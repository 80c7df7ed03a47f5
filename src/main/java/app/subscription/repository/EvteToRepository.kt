/*
 * Offers one download interface with two split implementations. ServiceRepository serves only
 * getAudiosToDownload from the network, and CacheRepository serves the other three from
 * DownloadQueries. Each throws Failure.RepositoryMethodNotFound for the methods it does not cover,
 * rather than returning a Left. A caller must therefore send each call to the matching
 * implementation. The two are linked through the shared cache: the network result is filtered
 * against it.
 */
package app.subscription.repository

import android.content.Context
import app.connectivity.ConnectivityChecker
import app.download2.DownloadQueries
import app.subscription3.SubscriptionService
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Audio
import com.galtetro.app.model.DownloadSettings
import com.galtetro.app.model.EvteTo
import com.galtetro.core.user.UserPreferences
import either.Either
import either.map

interface EvteToRepository {

    /**
     * Get Downloaded Audios for a podcast
     */
    fun getDownloadedAudios(podcastId: Long): Either<Failure, List<Audio>>

    /**
     * Get all subscription Downloads
     */
    fun getSubscriptionDownloads(): Either<Failure, List<EvteTo>>


    /**
     * Add subscription download
     */
    fun addEvteTo(evteTo: EvteTo): Either<Failure, Unit>


    /**
     * Get Audios to Download
     */
    fun getAudiosToDownload(downloadType: String, offset: Long, limit: Long): Either<Failure, List<Audio>>

    class ServiceRepository(private val context: Context,
                            private val service: SubscriptionService,
                            val cache: DownloadQueries,
                            private val userPreferences: UserPreferences,
                            private val networkHandler: ConnectivityChecker) : EvteToRepository {
        // This throws instead of returning an Either, so the failure reaches the caller as an
        // exception, not as a Left value.
        override fun getDownloadedAudios(podcastId: Long): Either<Failure, List<Audio>> {
            throw Failure.RepositoryMethodNotFound
        }

        override fun getSubscriptionDownloads(): Either<Failure, List<EvteTo>> {
            throw Failure.RepositoryMethodNotFound
        }

        override fun addEvteTo(evteTo: EvteTo): Either<Failure, Unit> {
            throw Failure.RepositoryMethodNotFound
        }

        override fun getAudiosToDownload(downloadType: String, offset: Long, limit: Long): Either<Failure, List<Audio>> {
            // The network result is paged by offset and limit and sent with the stored session. It
            // is then filtered against the local download table.
            return Either.fromNetwork(networkHandler,
                service.getSubscriptionAudiosToDownload(userPreferences.session, downloadType, offset, limit),
                emptyList())
                    .map {
                        // Only audios the cache reports as neither downloading nor downloaded are
                        // kept. For example, with ids 1, 2 and 3 and 2 downloaded, the result is
                        // [1, 3]. Filtering a page can return fewer than limit items.
                        var audios = ArrayList<Audio>()
                        it.forEach {
                            if (!cache.isDownloadingOrDownloaded(it.id.toLong())) {
                                audios.add(it)
                            }
                        }
                        audios
                    }
        }
    }

    class CacheRepository(private val context: Context,
                          val cache: DownloadQueries) : EvteToRepository {
        override fun getDownloadedAudios(podcastId: Long): Either<Failure, List<Audio>> {
            // The cache query runs inside Either.fromLambda, so its outcome comes back wrapped in
            // an Either.
            return Either.fromLambda {
                cache.getDownloadedAudios(podcastId)
            }
        }

        /**
         * Entries with NO_DOWNLOAD settings or with no subscription are dropped, so callers only
         * see entries that actually download.
         */
        override fun getSubscriptionDownloads(): Either<Failure, List<EvteTo>> {
            return Either.fromLambda {
                cache.getSubscriptionDownloads()
                        .filter { it.downloadSettings != DownloadSettings.NO_DOWNLOAD && it.subscription != null }
            }
        }

        /**
         * The given entry is saved through the cache as is, with no check against existing entries
         * here.
         */
        override fun addEvteTo(evteTo: EvteTo): Either<Failure, Unit> {
            return Either.fromLambda {
                cache.saveEvteTo(evteTo)
            }
        }

        override fun getAudiosToDownload(downloadType: String, offset: Long, limit: Long): Either<Failure, List<Audio>> {
            throw Failure.RepositoryMethodNotFound
        }
    }
}

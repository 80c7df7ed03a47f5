package app.data.podcast

import com.galtetro.app.data.podcast.api.PodcastService
import com.galtetro.app.data.subscription.api.SubscriptionsService
import com.galtetro.app.model.Audio
import com.galtetro.app.model.DataSource
import com.galtetro.app.model.MultiSubscriptionView
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRanking
import com.galtetro.core.user.UserPreferences
import app.di.injectors.FeaturedRecommendRepository
import app.subscription.SubscriptionRepository
import torvenor.bajoca.lib.toSingle
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Each read chooses between the backend service (mCloud) and the local cache (mDisk).
 */
class PodcastRepository(
    private val mCloud: PodcastService,
    private val mSubscriptionService: SubscriptionsService,
    val mSubscriptionCache: SubscriptionRepository,
    val mDisk: FeaturedRecommendRepository,
    private val userPreferences: UserPreferences
) {

    /**
     * Gets the list of top podcasts.
     * If the source is in cloud, get the list from backend and save it
     * Otherwise, get the list from local cache.
     */
    fun getPodcasts(source: DataSource): Single<List<Podcast>> {
        return when (source) {
            // Cloud reads request page 1 only.
            DataSource.CLOUD -> mCloud.getPodcastsRanking2(1)
                .doOnSuccess {
                    // Runs only after a successful response, so a failed request leaves the cached
                    // ranking untouched; clearing first drops ranks missing from the new list.
                    PodcastRanking.clearTable()
                    PodcastRanking.saveAll(it)
                }
            else -> mDisk.queryRankedPodcasts()
                .toSingle()
        }
    }

    /**
     * Gets the audios from a podcast.
     * If the source is in cloud get the audios from backend and save it
     * Otherwise, get the audios from local cache.
     */
    fun getAudiosByPodcast(
        podcastId: Long,
        source: DataSource
    ): Single<List<Audio>> {
        // Any source other than CLOUD reads the cache.
        return when (source) {
            DataSource.CLOUD -> mCloud.getPodcastAudios(podcastId, 1)
                .doOnSuccess {
                    // Same replace pattern per podcast: only this podcast's cached audios are
                    // cleared, and only on success.
                    mDisk.clearAudiosByPodcast(podcastId)
                    mDisk.saveAudios(podcastId, it)
                }
            else -> mDisk.queryAudioPodcasts(podcastId).toSingle()
        }
    }

    /**
     * Listen to the audios of one podcast
     */
    fun getPodcastAudios(podcast: Podcast): Observable<List<Audio>> =
        mDisk.getPodcastAudios(podcast)

    /**
     * Gets the podcast data
     * If fromCloud is set queries the backend
     * Otherwise queries the local cache, and the backend if it is not there
     */
    fun getPodcast(fromCloud: Boolean, podcastId: Long): Maybe<Podcast> =
        if (fromCloud) mCloud.getPodcastInfo2(podcastId)
        else mDisk.getPodcast(podcastId).switchIfEmpty(mCloud.getPodcastInfo2(podcastId))

    /**
     * Get podcast slug
     */
    fun getPodcastSlug(podcastId: Long?) = mCloud.getSessionToken(podcastId)

    /**
     * Check if the podcast have a donation episode
     */
    fun isDonationPodcast(podcast: Podcast): Observable<Boolean> =
        mDisk.observeAudio(podcast).map { audio -> audio.isDonation && podcast.paid == 0 }

    /**
     * Stores the podcast in the local cache.
     * It also downloads the subscriptions again.
     */
    fun markPodcastSupported(podcastId: Long?): Single<Boolean> {
        // Runs at call time, before the returned Single is subscribed, and stays set even if
        // fetching subscriptions fails.
        mDisk.setCurrentPodcast(podcastId)
        // Cached subscriptions are synced from the response; the result is always true on success,
        // and errors pass through as errors.
        return mSubscriptionService.getSubscriptions()
            .doOnSuccess { mSubscriptionCache.syncSubscriptions(it) }
            .map { _ -> true }
    }

    /**
     * Sent straight to the backend; nothing is written to the local cache here.
     */
    fun saveMultisubscription(
        podcastOrigin: Podcast,
        subscriptions: MutableList<MultiSubscriptionView>
    ): Completable = mCloud.saveMultisubscription(podcastOrigin, subscriptions)
}

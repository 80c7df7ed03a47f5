/*
 * Stores featured recommendations, each holding a podcast or a playlist, and streams them back.
 * getData queries the FeaturedRecommend table again whenever that table, Subscription or
 * AudioPlaylist changes, and sets each podcast's subscribed flag from SubscriptionRepository.
 * saveData works in one transaction: when clearing, it removes rows not referenced by home items
 * and drops the tracking events for the recommends origin. It then copies the follow state onto
 * the incoming playlists and saves each recommend that is not stored yet.
 */
package app.data.audio

import com.activeandroid.Model
import com.activeandroid.query.Select
import com.galtetro.app.data.home.model.HomeItemEntity
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.FeaturedRecommend
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Subscription
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import datasource.DataSource
import io.reactivex.Flowable
import app.di.injectors.FeaturedRecommendRepository
import app.subscription.SubscriptionRepository
import app.di.config.TrackingEventCache

class FeaturedRecommendCache(
    private val subscriptionsCache: SubscriptionRepository,
    private val trackingEventCache: TrackingEventCache
) : DataSource<FeaturedRecommend> {

    override fun getData(): Flowable<List<FeaturedRecommend>> {
        return observeChanges().map {
            // A null query result becomes an empty list.
            Select().from(FeaturedRecommend::class.java).execute<FeaturedRecommend>() ?: emptyList()
        }.map { list ->
            list.filter {
                it.podcast != null
            }.forEach { recommend ->
                recommend.podcast.setSubscribed(
                        subscriptionsCache.isSubscribed(recommend.podcast))
            }
            list
        }
    }

    /**
     * The emitted Boolean is ignored; only the change signal matters.
     */
    private fun observeChanges(): Flowable<Boolean> =
        observeTables(FeaturedRecommend::class, Subscription::class, AudioPlaylist::class)

    private fun findRecommendByList(list: Long): FeaturedRecommend? {
        return Select().from(FeaturedRecommend::class.java).where("list=?", list).executeSingle()
    }

    private fun findRecommendByPodcast(podcast: Long): FeaturedRecommend? {
        return Select().from(FeaturedRecommend::class.java).where("Podcast=?", podcast)
            .executeSingle()
    }

    /**
     * Collects the FeaturedRecommend referenced by each home item with a non-zero recommended
     * column, dropping nulls.
     */
    private fun loadRecommendedFromHome(): List<FeaturedRecommend> =
        Select()
            .from(HomeItemEntity::class.java)
            .where("${HomeItemEntity.RECOMMENDED_ITEM} !=?", 0)
            .execute<HomeItemEntity>()?.mapNotNull { it.recommendedItem } ?: emptyList()

    /**
     * Gives each incoming playlist the isFollowed value of the stored playlist with the same id. A
     * later save of that playlist then keeps the stored follow state. Playlists not yet stored
     * keep their incoming value.
     */
    private fun savePlaylists(data: List<FeaturedRecommend>) {
        runInTransaction {
            val playlists = data.mapNotNull { it.playList }
            playlists.forEach { playlist ->
                Model.load(AudioPlaylist::class.java, playlist.id.toLong()).also { loadedPlaylist ->
                    if (loadedPlaylist != null) {
                        playlist.isFollowed = loadedPlaylist.isFollowed
                    }
                }
            }
        }
    }

    override fun saveData(clear: Boolean, data: List<FeaturedRecommend>) {
        runInTransaction {
            // Loaded before the deletion so that recommends referenced from home survive it.
            val recommends = loadRecommendedFromHome()
            if (clear) {
                // For example, if home references recommend ids 3 and 5, every other
                // FeaturedRecommend row is deleted.
                deleteMissingRecommends(recommends)
                trackingEventCache.deleteByOriginAsync(Origin.VIEW_MORE_RECCOMENDS_FRAGMENT)
                    .blockingAwait()
            }
            // The subscribed podcasts are queried once, before the loop, and each new podcast is
            // checked against them.
            val subscriptionsFlowable = FeaturedRecommendRepository
                .querySubscribedPodcasts()
            savePlaylists(data)
            data.forEach {
                // A recommend with a podcast takes the podcast branch even if it also has a
                // playlist. One with neither is skipped.
                when {
                    it.podcast != null -> {
                        // A recommend already stored for this podcast id is skipped, together with
                        // its tracking event.
                        if (findRecommendByPodcast(it.podcast.id) == null) {
                            if (subscriptionsFlowable.contains(it.podcast)) {
                                it.podcast.setSubscribed(true)
                            }
                            trackingEventCache.saveEvent(
                                it.podcast.trackingEvent,
                                Origin.VIEW_MORE_RECCOMENDS_FRAGMENT,
                                it.podcast
                            )
                            // The podcast row is saved before the recommend row that refers to it.
                            it.podcast.save()
                            it.save()
                        }
                    }

                    it.playList != null -> {
                        // The playlist id is converted to Long to match the stored list column.
                        if (findRecommendByList(it.playList.id.toLong()) == null) {
                            it.playList.save()
                            it.save()
                        }
                    }
                }
            }
        }
    }

    private fun deleteMissingRecommends(recommends: List<FeaturedRecommend>) {
        Select().from(FeaturedRecommend::class.java)
            .where("_id NOT IN (${recommends.map { it.id }.joinToString(",")})")
            .execute<FeaturedRecommend>()
            ?.map { it.delete() }
    }
}

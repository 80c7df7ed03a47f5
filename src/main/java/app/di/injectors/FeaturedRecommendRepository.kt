/*
 * Reads and writes podcast and audio rows through ActiveAndroid queries, and records the current
 * podcast in user preferences. Each query runs when called, on the caller's thread. The Observable
 * and Maybe builders run their query when subscribed and complete once their rows are read. The
 * cache-source methods from ItemCacheSource do no work here, so data reaches callers only through
 * the query methods.
 */
package app.di.injectors

import android.content.Context
import app.converter.toAudios
import app.datasource.ItemCacheSource
import app.listing.DatabaseChange
import com.activeandroid.query.Select
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPodcast
import com.galtetro.app.model.FeaturedRecommend
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.PodcastRanking
import com.galtetro.app.model.Subscription
import com.galtetro.core.user.UserPreferences
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject

class FeaturedRecommendRepository(private val context: Context) :
    ItemCacheSource<FeaturedRecommend> {

    /**
     * Set by injection; setCurrentPodcast fails with an uninitialized-property error if it is
     * called before injection.
     */
    @Inject lateinit var mUserPrefs: UserPreferences

    override fun getData() = Single.never<List<FeaturedRecommend>>()

    override fun saveData(clearBefore: Boolean, data: List<FeaturedRecommend>) {
        // Not implemented
    }

    fun clearAudiosByPodcast(podcastId: Long) = AudioPodcast.clearAudiosByPodcast(podcastId)

    fun saveAudios(podcastId: Long, audios: List<Audio>) {
        // Saves only if a podcast with this _id exists; for an unknown id the audios are dropped
        // without error.
        Select().from(Podcast::class.java).where("_id=?", podcastId)
            .executeSingle<Podcast>()?.let { AudioPodcast.saveAll(context, audios, it) }
    }

    fun setCurrentPodcast(podcastId: Long?) {
        mUserPrefs.addSupportedPodcast(podcastId)
    }

    /**
     * Emits the podcast's full audio list once for each row observePodcastItems finds. If both an
     * Audio and an AudioPodcast row exist, the same list is emitted twice; if neither exists, the
     * stream completes without emitting.
     */
    fun getPodcastAudios(podcast: Podcast): Observable<List<Audio>> {
        val whereClause = "podcast = ?"
        return observePodcastItems(podcast.id)
            .map { audios ->
                Select().from(AudioPodcast::class.java)
                    .where(whereClause, podcast.id.toString()).execute<Podcast>()
            }
            .map { audios -> toAudios(audios as List<AudioPodcast>) }
    }

    // Emits the stored audio and audio-podcast rows of a podcast, then completes
    private fun observePodcastItems(podcastId: Long): Observable<DatabaseChange> = Observable.create { emmiter ->

        val audio = Select().from(Audio::class.java)
            .where("podcastid=?", podcastId.toString()).executeSingle<Audio>()
        // executeSingle returns at most one row, so this stream emits zero, one or two items.
        if (audio != null) emmiter.onNext(audio)
        val audioPodcast = Select().from(AudioPodcast::class.java)
            .where("podcast=?", podcastId.toString()).executeSingle<AudioPodcast>()
        if (audioPodcast != null) emmiter.onNext(audioPodcast)
        emmiter.onComplete()
    }

    /**
     * Emits the audio of a single linked row, or only completes when the podcast has no
     * AudioPodcast rows.
     */
    fun observeAudio(podcast: Podcast): Observable<Audio> = Observable.create { emmiter ->
        val audio = Select().from(AudioPodcast::class.java)
            .where("podcast=?", podcast.id.toString()).executeSingle<AudioPodcast>()
        if (audio != null) emmiter.onNext(audio.audio)
        emmiter.onComplete()
    }

    /**
     * Succeeds with the first matching podcast, or completes empty when no row has this _id.
     */
    fun getPodcast(id: Long) = Maybe.create<Podcast> {
        val podcast = Select().from(Podcast::class.java).where("_id=?", id)
            .execute<Podcast>()?.firstOrNull()
        if (podcast != null) {
            it.onSuccess(podcast)
        } else {
            it.onComplete()
        }
    }

    /**
     * Returns null rather than an empty list if the query itself returns null.
     */
    fun queryRankedPodcasts() = Select().from(PodcastRanking::class.java)
        .execute<PodcastRanking>()?.map { it.podcast }

    /**
     * Falls back to an empty list, so callers never get null.
     */
    fun queryAudioPodcasts(podcastId: Long) = Select().from(AudioPodcast::class.java)
        .where("podcast = ?", podcastId.toString()).execute<AudioPodcast>()?.map { it.audio } ?: emptyList()

    companion object {
        // Only subscriptions with deleted=0 count, and subscriptions whose podcast is null are
        // skipped. The result is an empty list when none match.
        fun querySubscribedPodcasts(): List<Podcast> {
            val podcasts = ArrayList<Podcast>()
            val subscriptions = Select().from(Subscription::class.java).where("deleted=0")
                .execute<Subscription>()
            if (!subscriptions.isNullOrEmpty()) {
                for (subscription in subscriptions) {
                    subscription.podcast?.let { podcastItem -> podcasts.add(podcastItem) }
                }
            }
            return podcasts
        }
    }
}

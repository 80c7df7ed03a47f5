/*
 * Stores and observes the audios of one podcast, which must be assigned to podcast before any
 * other call. getData re-reads the podcast's audio links whenever the link, subscription or audio
 * table changes. saveData writes the audios, their tracking events and the podcast links in a
 * transaction.
 */
package app.di.injectors

import android.content.Context
import datasource.DataSource
import app.di.config.TrackingEventCache
import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPodcast
import com.galtetro.app.model.Origin
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Subscription
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class PodcastAudioRepository(
    val trackingEventCache: TrackingEventCache
) : DataSource<Audio> {

    @Inject lateinit var context: Context
    /**
     * Every query and save is scoped to this podcast's id; reading it unset throws.
     */
    lateinit var podcast: Podcast

    private fun deleteAudioPodcasts() {
        Delete().from(AudioPodcast::class.java)
            .where("podcast=?", podcast.id)
            .execute<AudioPodcast>()
    }

    private fun queryAudios(): List<Audio> {
        // Clears ActiveAndroid's cache so the query reloads rows just written instead of returning
        // cached objects.
        ActiveAndroid.clearCache()
        return Select().from(AudioPodcast::class.java)
            .where(
                "podcast = ?",
                podcast.id.toString()
            )
            .execute<AudioPodcast>()?.map { it.audio } ?: emptyList()
    }

    /**
     * The debounce folds a burst of table changes into one query; changes 100 ms apart trigger a
     * single re-read 500 ms after the last one.
     */
    override fun getData() = observeTables(AudioPodcast::class, Subscription::class, Audio::class)
        .debounce(500, TimeUnit.MILLISECONDS)
        .map { queryAudios().map { it.audio } }

    override fun saveData(clearBefore: Boolean, data: List<Audio>) {
        runInTransaction {
            // A reset removes both the podcast's links and the tracking events of this origin.
            // blockingAwait waits for the event removal to finish before new events are written.
            if (clearBefore) {
                deleteAudioPodcasts()
                trackingEventCache.deleteByOriginAsync(Origin.AUDIOS_PODCAST_FRAGMENT).blockingAwait()
            }
            runInTransaction {
                for (audio in data) {
                    trackingEventCache.saveEvent(
                        audio.trackingEvent,
                        Origin.AUDIOS_PODCAST_FRAGMENT,
                        audio.audio
                    )
                    audio.saveAudio(context, false, null)
                    val audioPodcast = AudioPodcast(audio)
                    // The podcast is saved on every pass, before the link row that references it
                    // is saved.
                    podcast.save()
                    audioPodcast.podcast = podcast
                    audioPodcast.save()
                }
            }
        }
    }
}
